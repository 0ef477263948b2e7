package com.sp.sdk.core.callback;

/** Stand-in for the SP SDK (not served by any registry): told when the channel switches account. */
public interface AccLogoutCallback {
    void onResult();
}
