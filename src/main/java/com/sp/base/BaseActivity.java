/*
 * Base for the app's activities; by default exitGame just finishes the current one.
 */
package com.sp.base;

import android.app.Activity;

/**
 * Base of the app's own screens.
 */
public class BaseActivity extends Activity {

    /**
     * Leaves the game; the game screen hands this on to its engine.
     */
    public void exitGame() {
        finish();
    }
}
