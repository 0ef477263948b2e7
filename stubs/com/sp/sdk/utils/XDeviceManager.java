package com.sp.sdk.utils;

import android.content.Context;

/** Stand-in for the SP SDK (not served by any registry): facts of the device and app. */
public class XDeviceManager {
    public static String getAppName(Context context) {
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }
}
