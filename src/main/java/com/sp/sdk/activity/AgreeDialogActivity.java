/*
 * Shows the startup privacy agreement screen and launches the game activity once SDK configuration
 * has loaded and the user's consent is known. onCreate starts a config request chosen by the
 * ENVIRONMENT setting and binds the views. When that request succeeds, initConfigResult
 * initializes MasterAPI, then either starts the game directly or reveals the privacy box and waits
 * for onClick. startGame saves consent in preferences, so later launches skip the prompt.
 */
package com.sp.sdk.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sp.sdk.aotutest.manager.ADTestManager;
import com.sp.sdk.core.MainController;
import com.sp.sdk.core.MainSDK;
import com.sp.sdk.core.MasterAPI;
import com.sp.sdk.core.callback.InitConfigCallback;
import com.sp.sdk.entity.ConfigParams;
import com.sp.sdk.entity.ParamsGenerate;
import com.sp.sdk.logic.Constant;
import com.sp.sdk.logic.InitSdkUrl;
import com.sp.sdk.utils.LogUtil;
import com.sp.sdk.utils.ToastUtils;
import com.sp.sdk.utils.XCommUtil;
import com.sp.sdk.utils.XPreferenceUtil;
import com.sp.sdk.utils.XResourceUtil;
import com.sp.sdk.view.AlertDialog;

/**
 * 隐私协议
 */

public class AgreeDialogActivity extends Activity implements View.OnClickListener {

    private Button btnAgree;
    private Button btnRefuse;
    private MasterAPI instance;
    private Activity mActivity;
    private ConfigParams mConfigParams;
    /**
     * Consent saved by an earlier startGame, read once in onCreate.
     */
    private boolean isAgreeLoginScheme;
    private boolean isInitConfig = false;
    private LinearLayout spLlPrivacyBox;
    private TextView spTvPrivacyContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(XResourceUtil.getLayoutId(this, "sp_agreement_activity"));
        isAgreeLoginScheme = XPreferenceUtil.getPreference(this, Constant.IS_AGREE_LOGIN_SCHEME, false);
        instance = MasterAPI.getInstance();
        // Registers this screen as the current Activity in MasterAPI and MainController before any
        // request, so SDK code run from the callbacks works against it.
        instance.mActivity = this;
        MainController.getInstance().mGameActivity = this;
        mActivity = this;

        this.mConfigParams = new ConfigParams(MainSDK.getSdkBaseConfig());
        // 0 为测试环境
        if (mConfigParams.getInt("ENVIRONMENT") != 0) {
            // Non-test path: requestBaseUrl reports through the callback. Only onResult goes on to
            // initConfigResult; onFailure does not continue, so the game is not started from here.
            instance.mMainModel.requestBaseUrl(AgreeDialogActivity.this, new InitConfigCallback() {
                @Override
                public void onResult(int code, String msg) {
                    instance.isInitConfig = true;
                    initConfigResult();
                }

                @Override
                public void onFailure(int code, String msg) {

                    isInitConfig = false;
                }
            });
            //测试环境需要使用
        } else {
            LogUtil.e("SPSDK", "==============注意当前为测试环境，仅用于测试使用===========");
            ToastUtils.toastLong(mActivity, "注意当前为测试环境，仅用于测试使用");
            // Sets the base URL to SDK_TEST_URL, decrypted with the dec_domain_key string
            // resource, plus a trailing slash. It also takes the encryption key from a resource.
            // Both are static fields set before requestConfig, so that request uses them.
            Constant.BASE_URL = InitSdkUrl.Decrypt(mConfigParams.getString("SDK_TEST_URL"),
                    mActivity.getResources().getString(XResourceUtil.getStringId(mActivity, "dec_domain_key"))) + "/";

            ParamsGenerate.ENCRYPT_KEY = mActivity.getResources().getString(XResourceUtil.getStringId(mActivity, "pupu_test_client_id"));

            // Called with true; success leads to the same initConfigResult as the other path.
            instance.mMainModel.requestConfig(true, AgreeDialogActivity.this, new InitConfigCallback() {
                @Override
                public void onResult(int code, String msg) {
                    instance.isInitConfig = true;
                    initConfigResult();
                }

                @Override
                public void onFailure(int code, String msg) {
                }
            });
        }

        // Views are bound after the requests start. initConfigResult reads spLlPrivacyBox, and
        // onClick needs the buttons.
        findViewById();
        setListener();
    }

    /**
     * 初始化
     */
    private void initConfigResult() {
        isInitConfig = true;
        // Passes this activity's requested orientation to MasterAPI.init, then starts the
        // automated test case before deciding whether to prompt.
        instance.init(mActivity, mActivity.getRequestedOrientation(), true);
        ADTestManager.getInstance().startAutoTestCase(AgreeDialogActivity.this);

        // 如果已经点击了同意登录协议了  初始化完成 直接启动游戏
        if (isAgreeLoginScheme) {
            startGame();
        } else {
            // 如果开启了启动页隐私
            if (instance.isOpenStartUpScheme == 1) {
                // 展示隐私内容
                spLlPrivacyBox.setVisibility(View.VISIBLE);
            }else  {// 如果没有开启启动页隐私
                // Any isOpenStartUpScheme value other than 1 skips the prompt, and startGame still
                // saves consent.
                startGame();
            }
        }
    }

    protected void findViewById() {
        spTvPrivacyContent = findViewById(XResourceUtil.getId(this, "sp_tv_privacy_content"));
        spLlPrivacyBox = findViewById(XResourceUtil.getId(this, "sp_ll_privacy_box"));
        // The text goes to XCommUtil.setStartUpPrivacyTv, which fills the TextView. It tells the
        // user that refusing exits the game, matching the refuse dialog.
        String textShow = "\n我们非常重视您的个人信息和隐私保护，为了更好地保障您的个人权益，请您在使用前，务必阅读用户协议以及隐私协议。\n" +
                "如果您同意上述协议，请点击“同意”，开始游戏。\n" +
                "点击“拒绝”将直接退出游戏。\n" +
                "为确保您的游戏体验,我们将在您使用我们服务的过程中申请以下权限:";

        XCommUtil.setStartUpPrivacyTv(this, spTvPrivacyContent, textShow);


        btnAgree = findViewById(XResourceUtil.getId(this, "btn_agree"));
        btnRefuse = findViewById(XResourceUtil.getId(this, "btn_refuse"));
    }

    @Override
    public void finish() {
        super.finish();
        // Zero enter and exit animations make the switch to the game activity immediate.
        overridePendingTransition(0, 0);
    }

    protected void setListener() {
        btnRefuse.setOnClickListener(this);
        btnAgree.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Ids are looked up by name on each click and compared with the clicked view's id.
        if (v.getId() == XResourceUtil.getId(this, "btn_agree")) {
            isInitConfig = true;
            startGame();
        }

        if (v.getId() == XResourceUtil.getId(this, "btn_refuse")) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            // The negative button is labelled confirm and ends the whole process via
            // System.exit(0). The positive button is labelled cancel and only closes the dialog.
            // cancelable(false) forces one of the two.
            builder.content("确定取消《用户协议》和《隐私协议》的授权吗，取消授权您将无法继续进行游戏，\n请确认是否取消授权并退出游戏。")
                    .cancelable(false)
                    .title("温馨提示")
                    .negativeText("确定")
                    .positiveText("取消")
                    .onNegative(new AlertDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(AlertDialog dialog, AlertDialog.DialogAction which) {
                            System.exit(0);
                        }
                    }).onPositive(new AlertDialog.SingleButtonCallback() {
                @Override
                public void onClick(AlertDialog dialog, AlertDialog.DialogAction which) {
                    dialog.dismiss();
                }
            });

            builder.show();
        }
    }

    /**
     * 启动游戏界面
     */
    private void startGame() {
        // 保存同意登录协议状态
        XPreferenceUtil.savePreference(this, Constant.IS_AGREE_LOGIN_SCHEME, true);
        // The game activity's fully qualified class name comes from GAME_ACTIVITY in the
        // game_config.properties asset.
        String activityCanonicalName = (String) XCommUtil.getAssetPropConfig(this, "game_config.properties").get("GAME_ACTIVITY");
        Log.i("activity=", activityCanonicalName);
        try {
            Class mClass = Class.forName(activityCanonicalName);
            Intent intent = new Intent(this, mClass);
            // Forwards startType from this activity's intent, defaulting to 0 when it is absent.
            intent.putExtra("startType",getIntent().getIntExtra("startType",0));
            startActivity(intent);
            // This screen finishes only after startActivity returns. If the class cannot be
            // loaded, the exception is printed and the user stays here, though consent is already
            // saved.
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
