package com.sp.sdk.core.callback;

/** Stand-in for the SP SDK (not served by any registry): result of the config request. */
public interface InitConfigCallback {
    void onResult(int code, String msg);

    void onFailure(int code, String msg);
}
