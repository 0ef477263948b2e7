package com.sp.sdk.core.callback;

/** Stand-in for the SP SDK (not served by any registry): events of a reward video (result 0 is the reward). */
public interface RewardVideoCallback {
    void onResult(int result, String msg);

    void onAdClose(String msg);

    void onError(int code, String msg);
}
