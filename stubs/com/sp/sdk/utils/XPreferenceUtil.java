package com.sp.sdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

/** Stand-in for the SP SDK (not served by any registry): its saved settings. */
public class XPreferenceUtil {
    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences("sp_sdk", Context.MODE_PRIVATE);
    }

    public static boolean getPreference(Context context, String key, boolean defValue) {
        return preferences(context).getBoolean(key, defValue);
    }

    public static void savePreference(Context context, String key, boolean value) {
        preferences(context).edit().putBoolean(key, value).apply();
    }
}
