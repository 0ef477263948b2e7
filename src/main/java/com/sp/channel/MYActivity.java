/*
 * Shows a screen whose layout is looked up by the name "activity_myactivity" through
 * XResourceUtil, and does no other setup.
 */
package com.sp.channel;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.sp.sdk.utils.XResourceUtil;

public class MYActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(XResourceUtil.getLayoutId(this, "activity_myactivity"));

    }
}
