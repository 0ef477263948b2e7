/*
 * Shows the launch layout with the existing screen settings applied. After 1000 ms it opens
 * LoadingActivity with no transition animation, and it swallows the back key so the splash cannot
 * be left early.
 */
package com.sp.base;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;

import com.cytetor.util.Util;
import com.sp.sdkmake.R;

public class LaunchActivity extends BaseActivity {

    public static final String TAG = LaunchActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Util.HideNotch(this);// 设置全面屏
        Util.NavigationBarStatusBar(this, true);// 隐藏虚拟按键
        Util.KeepScreenOn(this);// 设置屏幕常亮

        setContentView(R.layout.activity_launch);
        // Handler() binds to the looper of the calling thread, which is the main thread because
        // onCreate runs there, so the delayed start happens on the UI thread.
        new Handler().postDelayed(new Runnable() {
            public void run() {

                Intent intent = new Intent(LaunchActivity.this, LoadingActivity.class);
                LaunchActivity.this.startActivity(intent);

                // Passing 0 for both animations replaces the default activity transition with
                // none.
                LaunchActivity.this.overridePendingTransition(0, 0);
            }
        }, 1000);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes back presses before the default handling can close the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
