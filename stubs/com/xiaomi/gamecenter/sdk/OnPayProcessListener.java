package com.xiaomi.gamecenter.sdk;

/** Stand-in for the store SDK (not served by any registry; no real sign-in or payment): the result of a payment (0 paid). */
public interface OnPayProcessListener {
    void finishPayProcess(int result);
}
