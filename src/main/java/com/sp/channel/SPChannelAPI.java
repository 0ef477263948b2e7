/*
 * Connects the game's channel interface to the MiCommplatform SDK for login and payment, and to
 * the MiMo ad SDK for reward videos. onCreate stores the activity and config, reports init success
 * at once, and then starts the ad SDK. login runs miLogin, checks the account with
 * MasterAPI.platformLogin and keeps the session the server returns. pay asks MasterAPI for an
 * order using the role from setGameData and that session, then hands an approved order to
 * miUniPay. Results reach the game through callbacks kept in fields, and mGameActivity, refreshed
 * by onCreate and every lifecycle hook, is the activity the later SDK calls use.
 */
package com.sp.channel;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.sp.sdk.core.MainSDK;
import com.sp.sdk.core.MasterAPI;
import com.sp.sdk.core.callback.AccLogoutCallback;
import com.sp.sdk.core.callback.CertificationInfoCallback;
import com.sp.sdk.core.callback.ExitListener;
import com.sp.sdk.core.callback.ExtendCallback;
import com.sp.sdk.core.callback.InitCallback;
import com.sp.sdk.core.callback.LoginCallback;
import com.sp.sdk.core.callback.LogoutCallback;
import com.sp.sdk.core.callback.PayCallback;
import com.sp.sdk.core.callback.RewardVideoCallback;
import com.sp.sdk.entity.CPParams;
import com.sp.sdk.entity.ConfigParams;
import com.sp.sdk.entity.GameData;
import com.sp.sdk.entity.LoginResult;
import com.sp.sdk.entity.PayOrder;
import com.sp.sdk.logic.Constant;
import com.sp.sdk.master.IChannelAPI;
import com.sp.sdk.utils.ToastUtils;
import com.sp.sdk.utils.XDeviceManager;
import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.internal.config.IMediationConfigInitListener;
import com.xiaomi.ad.mediation.mimonew.MIMOAdSdkConfig;
import com.xiaomi.ad.mediation.mimonew.MiMoNewSdk;
import com.xiaomi.ad.mediation.rewardvideoad.MMAdReward;
import com.xiaomi.ad.mediation.rewardvideoad.MMAdRewardVideo;
import com.xiaomi.ad.mediation.rewardvideoad.MMRewardVideoAd;
import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.OnExitListner;
import com.xiaomi.gamecenter.sdk.OnLoginProcessListener;
import com.xiaomi.gamecenter.sdk.OnPayProcessListener;
import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 自定义渠道类
 */
public class SPChannelAPI implements IChannelAPI {
    /**
     * 游戏Activity
     */
    private Activity mGameActivity;

    /**
     * 松鼠Config配置,初始化时传入给实例
     */
    private ConfigParams mConfigParams;

    /**
     * SDK初始化回调,返回初始化参数结果
     */
    private InitCallback mChInitCallback;

    /**
     * 渠道是否初始化
     */
    private boolean isChannelInit = false;

    /**
     * 初始化中,接口实现回调,供登录回调用,渠道返回扩展信息
     */
    private LoginCallback mChLoginCallback;


    /**
     * 初始化中,接口实现回调,供退出账号回调用,渠道退出账号扩展调用
     */
    private LogoutCallback mChLogoutCallback;

    private static final int RES_CODE = 1552;

    /**
     * 初始化中,接口实现回调,供支付回调用,渠道返回支付扩展信息
     */
    private PayCallback mChPayCallback;
    private Map<String, Long> mOrderCache = new HashMap<String, Long>();

    /**
     * 角色数据上传,用于游戏角色提交,接口实现
     */
    private GameData mXGameData;
    /**
     * 登陆成功存储session id,用于登陆成功后角色登陆提交（首次,升级）
     */
    private String sessionId;


    /**
     * Created on the first login call and reused by every later miLogin, so it always reports
     * through whatever mChLoginCallback holds when a result arrives.
     */
    private OnLoginProcessListener mOnLoginProcessListener;

    /**
     * Holds the most recently loaded reward ad; load sets it and showAd reads it, and a later load
     * replaces it.
     */
    private MMRewardVideoAd mRewardVideoAd;


    /**
     * 初始化游戏参数
     *
     * @param activity         游戏Activity
     * @param savedInstanceState
     * @param params           松鼠Config配置,初始化时传入给实例
     * @param callback         SDK初始化回调,返回初始化参数结果
     *                         <p>
     *                         注意:
     *                         在该方法中初始化松鼠需要的参数
     */
    @Override
    public void onCreate(Activity activity, Bundle savedInstanceState, ConfigParams params, InitCallback callback) {
        // mGameActivity must be set here before login, pay, exit or getRewardVideo run, because
        // they all read it.
        this.mGameActivity = activity;
        //初始化参数 ,参数已经ConfigParams 预留出来
        this.mConfigParams = params;
        //初始化回调
        this.mChInitCallback = callback;

        /**
         * 调用回调,通知游戏内用户已完成初始化操作,可调用登陆方法登陆
         * id : 1成功,0失败
         */
        callback.onResult(1,"初始化成功");

        // Records the user's agreement with MiCommplatform on startup; login repeats this call
        // before each miLogin.
        MiCommplatform.getInstance().onUserAgreed(activity);


        //广告初始化
        String mimo_appid = (String) MainSDK.getGameConfig().get("MiMo_AppId");


        // The MiMo app id read above comes from the game config key "MiMo_AppId" and is cast to
        // String, so a value of another type there throws ClassCastException.
        String appName = XDeviceManager.getAppName(mGameActivity);
        // 初始化广告配置
        MiMoNewSdk.init(mGameActivity, mimo_appid,
                appName, new MIMOAdSdkConfig.Builder().setDebug(true)
                        .setStaging(false) //内测开关
                        .build(), new IMediationConfigInitListener() {
                    @Override
                    public void onSuccess() {
                        // 初始化配置成功
                        Log.d("TAG", "mimo ad config init success");
                    }

                    @Override
                    public void onFailed(int code) {
                        // 初始化配置失败
                        Log.e("TAG", "mimo ad  config init failed");
                    }
                });

    }

    /**
     * 登录
     *
     * @param callback 接口实现回调,供登录回调用,渠道返回扩展信息
     */
    @Override
    public void login(LoginCallback callback) {
        //在这里调用小米SDK登陆

        this.mChLoginCallback = callback;

        MiCommplatform.getInstance().onUserAgreed(mGameActivity);

        // Building the listener once means the callback used is chosen at result time: two quick
        // login calls both report to the second callback.
        if (mOnLoginProcessListener == null)
        {
            mOnLoginProcessListener = new OnLoginProcessListener() {
                @Override
                public void finishLoginProcess(int code, MiAccountInfo accountInfo) {
                    // Only code 0 goes on to the server check. Every other code becomes a
                    // LoginResult with status 404 and a message that ends with the raw code.
                    switch (code) {
                        case 0: {
                           // Success handling is moved onto the UI thread of mGameActivity, so the
                           // server login call and any failure toast are started from there.
                           mGameActivity.runOnUiThread(new Runnable() {
                               @Override
                               public void run() {
                                   String uid = accountInfo.getUid();
                                   // This local hides the sessionId field; it carries the account
                                   // session into CPParams, while the field is set only from the
                                   // server reply below.
                                   String sessionId = accountInfo.getSessionId();

                                   // The CPParams are built from the game config key "CP_NAME",
                                   // and carry the configured "appid" plus the session and uid
                                   // from the account info.
                                   CPParams cpParams = new CPParams((String) MainSDK.getGameConfig().get("CP_NAME"));
                                   cpParams.put("appId", (String) MainSDK.getGameConfig().get("appid"));
                                   cpParams.put("session", sessionId);
                                   cpParams.put("uid", uid);
                                   // The server's LoginResult decides the outcome: status 1 passes
                                   // it to the game unchanged, and any other status is rewritten
                                   // to 404.
                                   MasterAPI.getInstance().platformLogin(cpParams, new LoginCallback() {
                                       @Override
                                       public void onResult(LoginResult loginResult) {
                                           //判断code
                                           if(loginResult.getStatus() == 1){
                                               // Only a successful server login replaces the
                                               // session that pay sends.
                                               SPChannelAPI.this.sessionId = loginResult.getSession_id();
                                               Constant.sessionId = loginResult.getSessionId();
                                               // 将登陆信息返回给游戏
                                               if(mChLoginCallback != null) mChLoginCallback.onResult(loginResult);
                                           }else{
                                               // A failed server login is shown and reaches the
                                               // game as a failed login (404).
                                               ToastUtils.clientToastLong(mGameActivity, ""+loginResult.getMsg());
                                               loginResult.setStatus(404);
                                               if(mChLoginCallback != null) mChLoginCallback.onResult(loginResult);
                                           }
                                       }

                                   });

                               }
                           });

                        } break;

                        // Codes -102, -12, -18006 and any other code differ only in the message
                        // prefix. For example, code -12 yields "取消登录 错误码: -12".
                        case -102: {
                            LoginResult loginResult = new LoginResult();
                            loginResult.setStatus(404);
                            loginResult.setMsg("登录失败 错误码: " + code);
                            if (mChLoginCallback != null) mChLoginCallback.onResult(loginResult);
                        } break;
                        case -12:
                            LoginResult loginResult = new LoginResult();
                            loginResult.setStatus(404);
                            loginResult.setMsg("取消登录 错误码: " + code);
                            if (mChLoginCallback != null) mChLoginCallback.onResult(loginResult);
                            break;
                        case -18006:
                            LoginResult loginResult2 = new LoginResult();
                            loginResult2.setStatus(404);
                            loginResult2.setMsg("登录操作 错误码: " + code);
                            if (mChLoginCallback != null) mChLoginCallback.onResult(loginResult2);
                            break;
                        default:
                            LoginResult loginResult3 = new LoginResult();
                            loginResult3.setStatus(404);
                            loginResult3.setMsg("登录失败 错误码: " + code);
                            if (mChLoginCallback != null) mChLoginCallback.onResult(loginResult3);
                    }
                }

            };
        }
        // The listener above receives the result of this call. Nothing in this method returns it
        // to the caller directly.
        MiCommplatform.getInstance().miLogin(mGameActivity, mOnLoginProcessListener);

    }

    /**
     * 渠道退出帐号
     */
    @Override
    public void logout() {
        // Makes no SDK call; it only forwards to the callback from setLogoutListener, and does
        // nothing if none is set.
        if (mChLogoutCallback != null) {
            mChLogoutCallback.onResult();
        }
    }


    /**
     * 付款
     *
     * @param tradecode
     * @param productCode
     * @param rmb
     * @param remark
     * @param callback  支付的回调,返回参数信息
     */
    @Override
    public void pay(String tradecode, String productCode, String rmb, String remark, PayCallback callback) {
        // Each pay call replaces the stored callback, so if two payments overlap, both Mi results
        // are reported to the newer callback.
        mChPayCallback = callback;

        // setGameData must have been called first, or getRoleName throws a NullPointerException.
        // The sessionId is the one stored by the last successful server login, or null if none
        // has happened.
        MasterAPI.getInstance().channelPayOrder( tradecode,  productCode,  rmb,  remark,mXGameData.getRoleName(), sessionId, new PayCallback() {
            @Override
            public void onResult(PayOrder payOrder) {
                // Only status 7 goes on to Mi payment. Any other status shows a toast and goes to
                // the game's pay callback.
                if(payOrder.getStatus() == 7){
                    // This local rmb hides the method's rmb parameter. The order's money string is
                    // parsed as a double and cast, so "6.00" becomes 6 and any fractional part is
                    // dropped.
                    int rmb = (int)Double.parseDouble(payOrder.getMoney());


                    // The order id and the extend info come from the server's PayOrder. The count
                    // is fixed at 1, so the amount set here is the whole price.
                    final MiBuyInfo buyInfo = new MiBuyInfo();
                    //订单编号
                    buyInfo.setCpOrderId(payOrder.getOrderid());

                    //透传字段
                    buyInfo.setCpUserInfo(payOrder.getExtendInfo());

                    //支付金额
                    buyInfo.setAmount(rmb);

                    //购买数量
                    buyInfo.setCount(1);

                    // The pay listener reads mChPayCallback when the result arrives, not when
                    // miUniPay is called.
                    MiCommplatform.getInstance().miUniPay(mGameActivity, buyInfo, new OnPayProcessListener() {
                        @Override
                        public void finishPayProcess(int result) {
                            // Each reported result is the PayOrder from MasterAPI.getPayOrder()
                            // with its status and message overwritten: 0 gives status 1, and
                            // -18004, -18003 or any unlisted code gives status 404 with the code
                            // in the message.
                            switch (result) {
                                case -18004:
                                    //取消支付
                                    if(mChPayCallback != null){
                                        PayOrder order = MasterAPI.getInstance().getPayOrder();
                                        order.setStatus(404);
                                        order.setMsg("取消购买 错误码:"+result);
                                        mChPayCallback.onResult(order);
                                    }
                                    break;
                                case -18003:
                                    //支付失败
                                    if(mChPayCallback != null){
                                        PayOrder order = MasterAPI.getInstance().getPayOrder();
                                        order.setStatus(404);
                                        order.setMsg("购买失败 错误码:"+result);
                                        mChPayCallback.onResult(order);
                                    }
                                    break;
                                case 0:
                                    //支付成功
                                    if(mChPayCallback != null){
                                        PayOrder order = MasterAPI.getInstance().getPayOrder();
                                        order.setStatus(1);
                                        order.setMsg("支付成功");
                                        mChPayCallback.onResult(order);
                                    }
                                    break;
                                // Result -18006 ends here, and the game's pay callback is not
                                // called.
                                case -18006:
                                    break;
                                default:
                                    if(mChPayCallback != null){
                                        PayOrder order = MasterAPI.getInstance().getPayOrder();
                                        order.setStatus(404);
                                        order.setMsg("购买失败 错误码:"+result);
                                        mChPayCallback.onResult(order);
                                    }
                                    break;
                            }
                        }
                    });
                }else{
                    // The server's message is shown as a short toast, and the unchanged PayOrder
                    // is then passed to the game.
                    ToastUtils.clientToastShort(mGameActivity, ""+payOrder.getMsg());
                    if(mChPayCallback != null) mChPayCallback.onResult(payOrder);
                }
            }
        });

    }


    /**
     * 设置退出登录回调
     *
     * @param callback 退出登录回调
     */
    @Override
    public void setLogoutListener(LogoutCallback callback) {
        // Stored only; logout() is the sole reader of this callback.
        this.mChLogoutCallback = callback;
    }


    /**
     * 设置sdk角色数据上传,用于全渠道游戏角色提交,渠道实现
     *
     * @param data 角色数据
     */
    @Override
    public void setGameData(GameData data) {
        // pay reads the role name from this object, so setGameData must come before any pay call.
        this.mXGameData = data;
    }


    @Override
    public void getCertificationInfo(final CertificationInfoCallback callback) {
        if(callback!=null){
            // No SDK is asked; every call reports the same fixed values 11, 18 and "已成年".
            callback.onResult(11, 18, "已成年");
        }
    }

    /**
     * 退出游戏,如无退出接口不重写
     */
    @Override
    public void exit(ExitListener callback) {
        // Shows the SDK's exit flow on mGameActivity; the ExitListener passed in is not called
        // here.
        MiCommplatform.getInstance().miAppExit(mGameActivity, new OnExitListner() {
            @Override
            public void onExit(int code) {
                // Only exit code 10001 kills the current process; any other code leaves the app
                // running.
                if (code == 10001)
                {
                    android.os.Process.killProcess(android.os.Process.myPid());
                }
            }

        });
    }

    /**
     * 回调OnActivityResult
     *
     * @param activity    游戏Activity
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // Like each lifecycle hook below, this only refreshes mGameActivity, so later SDK calls
        // use the latest activity the game passes in.
        this.mGameActivity = activity;
    }


    /**
     * 回调OnRequestPermissionsResult
     *
     * @param activity    游戏Activity
     * @param requestCode
     */
    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] results) {
        this.mGameActivity = activity;
    }


    /**
     * 切换账号，如无不重写
     */
    @Override
    public void accountLogout() {

    }

    /**
     * 回调onStart
     *
     * @param activity 游戏Activity
     */
    @Override
    public void onStart(Activity activity) {
        this.mGameActivity = activity;
    }


    /**
     * 回调onResume
     *
     * @param activity 游戏Activity
     */
    @Override
    public void onResume(Activity activity) {
        this.mGameActivity = activity;
    }

    /**
     * 回调onPause
     *
     * @param activity 游戏Activity
     */
    @Override
    public void onPause(Activity activity) {
        this.mGameActivity = activity;
    }

    /**
     * 回调onStop
     *
     * @param activity 游戏Activity
     */
    @Override
    public void onStop(Activity activity) {
        this.mGameActivity = activity;
    }

    /**
     * 回调onRestart
     *
     * @param activity 游戏Activity
     */
    @Override
    public void onRestart(Activity activity) {
        this.mGameActivity = activity;
    }

    /**
     * 回调onNewIntent
     *
     * @param activity 游戏Activity
     * @param intent
     */
    @Override
    public void onNewIntent(Activity activity, Intent intent) {
        this.mGameActivity = activity;
    }

    /**
     * 回调onBackPressed
     *
     * @param activity 游戏Activity
     */
    @Override
    public void onBackPressed(Activity activity) {
        this.mGameActivity = activity;
    }


    /**
     * 回调onDestroy
     *
     * @param activity 游戏Activity
     */
    @Override
    public void onDestroy(Activity activity) {
        this.mGameActivity = activity;
    }


    @Override
    public void getFullScreenVideo() {

    }

    @Override
    public void getUnifiedAD() {

    }

    @Override
    public void getDrawFeed() {

    }

    @Override
    public void getBanner(int position) {

    }


    @Override
    public void extendMethod(Activity mainActivity, String action, JSONObject param, ExtendCallback callback) {

    }

    /**
     * Chooses the ad position id and starts a load that, on success, shows the ad straight away.
     */
    @Override
    public void getRewardVideo(final RewardVideoCallback rewardVideoCallback) {
        String pos_id = "";
        // The reward_video id from the advertise config wins whenever getCsj() is non-null.
        // Otherwise the game config key "POS_ID" is used, cast to String.
        if(MasterAPI.getInstance().getAdvertiseConfig().getCsj() != null){
            pos_id = MasterAPI.getInstance().getAdvertiseConfig().getCsj().getReward_video();
        }else{
            pos_id = (String) MainSDK.getGameConfig().get("POS_ID");
        }
    // mGameActivity, not a new activity, is used both to load the ad and to host it.
    load(mGameActivity,pos_id , rewardVideoCallback);
    }

    @Override
    public void setAccLogoutListener(AccLogoutCallback accLogoutCallback) {

    }



    /**
     * Loads one reward video for posId and reports through rewardVideoCallback. A load error or an
     * empty fill calls onError(-1, ...), and a filled load goes straight to showAd.
     */
    public void load(Activity activity, String posId, final RewardVideoCallback rewardVideoCallback) {

        // Request settings use 1080 by 1920 for both the image size and the view size, with
        // deeplink support on.
        MMAdConfig adConfig = new MMAdConfig();
        // 创建广告请求参数AdConfig对象
        adConfig.supportDeeplink = true;  // 设置是否支持deeplink能力
        adConfig.imageHeight = 1920;   // 广告图片尺寸
        adConfig.imageWidth = 1080;
        adConfig.viewWidth = 1080;   // 广告view在屏幕上的宽度
        adConfig.viewHeight = 1920;  // 广告view在屏幕上的高度
        adConfig.rewardCount = 5;

        // The activity passed in is the one set to play the reward video.
        adConfig.setRewardVideoActivity(activity);

        // A new MMAdRewardVideo is created and its onCreate called on every load, so no ad loader
        // is reused between requests.
        MMAdRewardVideo mAdRewardVideo = new MMAdRewardVideo(activity, posId);
        // 创建激励视频广告实例
        mAdRewardVideo.onCreate();

        mAdRewardVideo.load(adConfig, new MMAdRewardVideo.RewardVideoAdListener() {
            @Override
            public void onRewardVideoAdLoadError(MMAdError mmAdError) {
       rewardVideoCallback.onError(-1, "广告加载失败"+mmAdError.toString());
                Log.d("MIMO_AD", "广告加载失败:" + mmAdError.toString());

            }


            @Override
            public void onRewardVideoAdLoaded(MMRewardVideoAd mmRewardVideoAd) {
                // The loaded ad is stored in mRewardVideoAd before showAd runs, because showAd
                // reads the field and returns early when it is null.
                if (mmRewardVideoAd != null) {
                    mRewardVideoAd = mmRewardVideoAd;
                    // Shows on mGameActivity rather than the activity parameter of load; the two
                    // are the same object when called from getRewardVideo.
                    showAd(mGameActivity,rewardVideoCallback);
                } else {
                    rewardVideoCallback.onError(-1, "广告请求成功，但无填充");
                    Log.d("MIMO_AD", "广告请求成功，但无填充");
                }
            }
        });
    }

    // note:: 调对应的广告loadAd成功之后才可以调该广告的showAd方法
    public void showAd(Activity activity , final RewardVideoCallback rewardVideoCallback) {
        //先判断广告数据是否存在
        if (mRewardVideoAd == null) {
            // Returning here calls no method of rewardVideoCallback, so the game gets no result
            // for this request.
            return;
        }
        // The listener must be set before showAd, since the callbacks below are how the game
        // learns the outcome.
        mRewardVideoAd.setInteractionListener(new MMRewardVideoAd.RewardVideoAdInteractionListener() {
            @Override
            public void onAdShown(MMRewardVideoAd mmRewardVideoAd) {
                // 广告开始展示的时候回调
            }

            // Closing maps to onAdClose whether or not a reward was given; a reward, if any,
            // arrives separately through onAdReward.
            @Override
            public void onAdClosed(MMRewardVideoAd mmRewardVideoAd) {
                // 广告关闭的时候回调
            rewardVideoCallback.onAdClose("广告关闭");
            }

            // Playback errors use the same code -1 as load errors, with the SDK error text
            // appended to tell them apart.
            @Override
            public void onAdError(MMRewardVideoAd mmRewardVideoAd, MMAdError mmAdError) {
                // 广告展示出错的时候回调
            rewardVideoCallback.onError(-1, "广告展示出现错误"+mmAdError.toString());
                Log.d("MIMO_AD", "广告展示出现错误:" + mmAdError.toString());
            }

            @Override
            public void onAdVideoSkipped(MMRewardVideoAd mmRewardVideoAd) {
                // 广告点击跳过按钮的时候回调
            }

            @Override
            public void onAdClicked(MMRewardVideoAd mmRewardVideoAd) {
                // 广告被点击的时候回调
            }

            @Override
            public void onAdVideoComplete(final MMRewardVideoAd mmRewardVideoAd) {
                // 广告播放完毕的时候回调
            }

            // Only this event calls onResult, with code 0, so a skipped or closed ad without a
            // reward never reports a result.
            @Override
            public void onAdReward(MMRewardVideoAd mmRewardVideoAd, MMAdReward mmAdReward) {
                // 广告视频播放成功，发放奖励
        rewardVideoCallback.onResult(0, "广告视频播放完成，发放奖励");
            }
        });
        // Plays the stored ad on the given activity. mRewardVideoAd keeps this ad until the next
        // successful load replaces it.
        mRewardVideoAd.showAd(activity);
    }
}
