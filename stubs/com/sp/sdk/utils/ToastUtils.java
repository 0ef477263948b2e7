package com.sp.sdk.utils;

import android.content.Context;
import android.widget.Toast;

/** Stand-in for the SP SDK (not served by any registry): its toasts. */
public class ToastUtils {
    public static void toastLong(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
    }

    public static void clientToastLong(Context context, String msg) {
        toastLong(context, msg);
    }

    public static void clientToastShort(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}
