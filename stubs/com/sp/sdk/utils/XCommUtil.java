package com.sp.sdk.utils;

import android.content.Context;
import android.util.Log;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Properties;

/** Stand-in for the SP SDK (not served by any registry): its common helpers. */
public class XCommUtil {
    /** The properties file of that name in assets; empty when it can't be read. */
    public static Properties getAssetPropConfig(Context context, String fileName) {
        Properties properties = new Properties();
        try (InputStream in = context.getAssets().open(fileName)) {
            properties.load(new InputStreamReader(in, "UTF-8"));
        } catch (IOException e) {
            Log.e("XCommUtil", "can't read " + fileName, e);
        }
        return properties;
    }

    public static void setStartUpPrivacyTv(Context context, TextView textView, String text) {
        textView.setText(text);
    }
}
