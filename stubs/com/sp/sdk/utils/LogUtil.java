package com.sp.sdk.utils;

import android.util.Log;

/** Stand-in for the SP SDK (not served by any registry): its log. */
public class LogUtil {
    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
