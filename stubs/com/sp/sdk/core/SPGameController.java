package com.sp.sdk.core;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.sp.sdk.core.callback.CertificationCallback;
import com.sp.sdk.core.callback.CertificationInfoCallback;
import com.sp.sdk.core.callback.ExitListener;
import com.sp.sdk.core.callback.InitCallback;
import com.sp.sdk.core.callback.LoginCallback;
import com.sp.sdk.core.callback.LogoutCallback;
import com.sp.sdk.core.callback.PayCallback;
import com.sp.sdk.core.callback.RewardVideoCallback;
import com.sp.sdk.entity.ConfigParams;
import com.sp.sdk.entity.GameData;
import com.sp.sdk.master.IChannelAPI;

/**
 * Stand-in for the SP SDK (not served by any registry): the game's entry point. It loads the
 * channel class by name and hands every call on to it.
 */
public class SPGameController {
    private static final String CHANNEL_CLASS = "com.sp.channel.SPChannelAPI";
    private static SPGameController sInstance;
    private IChannelAPI mChannelAPI;

    private SPGameController() {
        try {
            mChannelAPI = (IChannelAPI) Class.forName(CHANNEL_CLASS).getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("channel class " + CHANNEL_CLASS + " can't be loaded", e);
        }
    }

    public static synchronized SPGameController getInstance() {
        if (sInstance == null) {
            sInstance = new SPGameController();
        }
        return sInstance;
    }

    public void onCreate(Activity activity, Bundle savedInstanceState, int orientation, InitCallback callback) {
        MasterAPI.getInstance().mActivity = activity;
        MainController.getInstance().mGameActivity = activity;
        mChannelAPI.onCreate(activity, savedInstanceState, new ConfigParams(MainSDK.getGameConfig()), callback);
    }

    public void login(LoginCallback callback) {
        mChannelAPI.login(callback);
    }

    public void logout() {
        mChannelAPI.logout();
    }

    public void setLogoutListener(LogoutCallback callback) {
        mChannelAPI.setLogoutListener(callback);
    }

    /** The game's extend info goes to the channel as its trade code, the price as the amount. */
    public void pay(String price, String extendInfo, String productId, String productName, PayCallback callback) {
        mChannelAPI.pay(extendInfo, productId, price, productName, callback);
    }

    public void setGameData(GameData data, int dataType) {
        mChannelAPI.setGameData(data);
    }

    /** The age the channel reports is kept for the certification screen's answer. */
    public void getCertificationInfo(final CertificationInfoCallback callback) {
        mChannelAPI.getCertificationInfo(new CertificationInfoCallback() {
            @Override
            public void onResult(int state, int age, String msg) {
                MasterAPI.getInstance().setAge(age);
                callback.onResult(state, age, msg);
            }
        });
    }

    public void showCertification(CertificationCallback callback) {
        MasterAPI.getInstance().showCertification(callback);
    }

    public void validUser(String type, int code) {
        MasterAPI.getInstance().validUser(type, code);
    }

    public void getRewardVideo(RewardVideoCallback callback) {
        mChannelAPI.getRewardVideo(callback);
    }

    public void exit(ExitListener callback) {
        mChannelAPI.exit(callback);
    }

    public void onStart(Activity activity) {
        mChannelAPI.onStart(activity);
    }

    public void onResume(Activity activity) {
        mChannelAPI.onResume(activity);
    }

    public void onPause(Activity activity) {
        mChannelAPI.onPause(activity);
    }

    public void onStop(Activity activity) {
        mChannelAPI.onStop(activity);
    }

    public void onRestart(Activity activity) {
        mChannelAPI.onRestart(activity);
    }

    public void onDestroy(Activity activity) {
        mChannelAPI.onDestroy(activity);
    }

    public void onNewIntent(Activity activity, Intent intent) {
        mChannelAPI.onNewIntent(activity, intent);
    }

    public void onBackPressed(Activity activity) {
        mChannelAPI.onBackPressed(activity);
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        mChannelAPI.onActivityResult(activity, requestCode, resultCode, data);
    }

    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] results) {
        mChannelAPI.onRequestPermissionsResult(activity, requestCode, permissions, results);
    }
}
