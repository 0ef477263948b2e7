/*
 * Stores the running Application in a static field during onCreate, so getInstance returns null
 * before then; exit ends the process at once, without finishing activities.
 */
package com.sp.base;

import android.app.Application;

public class MainApplication extends Application {

    private static MainApplication sInstance;

    public static MainApplication getInstance() {
        return sInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;
    }

    /**
     * Ends the app's process.
     */
    public void exit() {
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}
