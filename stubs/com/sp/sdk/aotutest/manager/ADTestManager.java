package com.sp.sdk.aotutest.manager;

import android.app.Activity;

/** Stand-in for the SP SDK (not served by any registry): its automatic ad test cases; it runs none. */
public class ADTestManager {
    private static final ADTestManager sInstance = new ADTestManager();

    public static ADTestManager getInstance() {
        return sInstance;
    }

    public void startAutoTestCase(Activity activity) {
    }
}
