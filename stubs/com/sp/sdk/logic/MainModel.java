package com.sp.sdk.logic;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.sp.sdk.core.MasterAPI;
import com.sp.sdk.core.callback.InitConfigCallback;

/**
 * Stand-in for the SP SDK's server requests (no network): the base URL and the config answer
 * on the UI thread, as a request would, and switch on the start-up privacy screen.
 */
public class MainModel {
    public void requestBaseUrl(Activity activity, InitConfigCallback callback) {
        requestConfig(false, activity, callback);
    }

    public void requestConfig(boolean isTest, Activity activity, final InitConfigCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                MasterAPI.getInstance().isOpenStartUpScheme = 1;
                callback.onResult(1, "success");
            }
        });
    }
}
