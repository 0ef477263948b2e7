package com.sp.sdk.core.callback;

/** Stand-in for the SP SDK (not served by any registry): result of the exit dialog (1 exits). */
public interface ExitListener {
    void onExit(int errorCode, String msg);
}
