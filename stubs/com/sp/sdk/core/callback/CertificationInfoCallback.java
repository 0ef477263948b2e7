package com.sp.sdk.core.callback;

/** Stand-in for the SP SDK (not served by any registry): certification state (9 not certified, 10 and 11 certified) and age. */
public interface CertificationInfoCallback {
    void onResult(int state, int age, String msg);
}
