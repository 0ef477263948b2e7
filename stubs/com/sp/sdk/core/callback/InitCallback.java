package com.sp.sdk.core.callback;

/** Stand-in for the SP SDK (not served by any registry): result of the SDK init (1 success). */
public interface InitCallback {
    void onResult(int errorCode, String msg);
}
