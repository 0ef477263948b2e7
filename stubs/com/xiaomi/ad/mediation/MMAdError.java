package com.xiaomi.ad.mediation;

/** Stand-in for the ad SDK (not served by any registry; shows no real ad): an ad error. */
public class MMAdError {
    private final int errorCode;
    private final String errorMessage;

    public MMAdError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    @Override
    public String toString() {
        return "MMAdError{errorCode=" + errorCode + ", errorMessage=" + errorMessage + "}";
    }
}
