package com.xiaomi.ad.mediation.internal.config;

/** Stand-in for the ad SDK (not served by any registry; shows no real ad): the result of the SDK's init. */
public interface IMediationConfigInitListener {
    void onSuccess();

    void onFailed(int code);
}
