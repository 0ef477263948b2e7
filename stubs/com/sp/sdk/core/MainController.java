package com.sp.sdk.core;

import android.app.Activity;

/** Stand-in for the SP SDK (not served by any registry): holds the screen the SDK works on. */
public class MainController {
    private static final MainController sInstance = new MainController();
    public Activity mGameActivity;

    public static MainController getInstance() {
        return sInstance;
    }
}
