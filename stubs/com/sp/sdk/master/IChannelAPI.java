package com.sp.sdk.master;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.sp.sdk.core.callback.AccLogoutCallback;
import com.sp.sdk.core.callback.CertificationInfoCallback;
import com.sp.sdk.core.callback.ExitListener;
import com.sp.sdk.core.callback.ExtendCallback;
import com.sp.sdk.core.callback.InitCallback;
import com.sp.sdk.core.callback.LoginCallback;
import com.sp.sdk.core.callback.LogoutCallback;
import com.sp.sdk.core.callback.PayCallback;
import com.sp.sdk.core.callback.RewardVideoCallback;
import com.sp.sdk.entity.ConfigParams;
import com.sp.sdk.entity.GameData;

import org.json.JSONObject;

/** Stand-in for the SP SDK (not served by any registry): what a store channel implements. */
public interface IChannelAPI {
    void onCreate(Activity activity, Bundle savedInstanceState, ConfigParams params, InitCallback callback);

    void login(LoginCallback callback);

    void logout();

    void pay(String tradecode, String productCode, String rmb, String remark, PayCallback callback);

    void setLogoutListener(LogoutCallback callback);

    void setGameData(GameData data);

    void getCertificationInfo(CertificationInfoCallback callback);

    void exit(ExitListener callback);

    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] results);

    void accountLogout();

    void onStart(Activity activity);

    void onResume(Activity activity);

    void onPause(Activity activity);

    void onStop(Activity activity);

    void onRestart(Activity activity);

    void onNewIntent(Activity activity, Intent intent);

    void onBackPressed(Activity activity);

    void onDestroy(Activity activity);

    void getFullScreenVideo();

    void getUnifiedAD();

    void getDrawFeed();

    void getBanner(int position);

    void extendMethod(Activity mainActivity, String action, JSONObject param, ExtendCallback callback);

    void getRewardVideo(RewardVideoCallback callback);

    void setAccLogoutListener(AccLogoutCallback callback);
}
