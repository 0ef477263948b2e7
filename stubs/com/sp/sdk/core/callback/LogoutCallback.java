package com.sp.sdk.core.callback;

/** Stand-in for the SP SDK (not served by any registry): told when the account logs out. */
public interface LogoutCallback {
    void onResult();
}
