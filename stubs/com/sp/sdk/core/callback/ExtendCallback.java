package com.sp.sdk.core.callback;

/** Stand-in for the SP SDK (not served by any registry): result of a channel's extended method. */
public interface ExtendCallback {
    void onResult(int code, String msg);
}
