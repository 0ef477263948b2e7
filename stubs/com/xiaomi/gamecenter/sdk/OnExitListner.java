package com.xiaomi.gamecenter.sdk;

/** Stand-in for the store SDK (not served by any registry; no real sign-in or payment): the result of the exit dialog (10001 exits). */
public interface OnExitListner {
    void onExit(int code);
}
