package com.sp.sdk.core.callback;

/** Stand-in for the SP SDK (not served by any registry): result of the certification screen (1 certified, 404 not). */
public interface CertificationCallback {
    void onResult(int result, String msg);
}
