/*
 * Loads and shows a MiMo rewarded video ad and reports the outcome through a RewardVideoCallback.
 * A caller gets the shared instance with its current Activity, then calls initRdVideo. That call
 * stores the callback, creates a fresh ad object, builds the interaction listener and requests the
 * ad; a successful load shows it at once on the stored Activity. Reward, dismissal and failure
 * events become onResult, onAdClose and onError calls, while the other events only log.
 */
package com.sp.manager;

import android.app.Activity;
import android.util.Log;

import com.miui.zeus.mimo.sdk.RewardVideoAd;
import com.sp.sdk.core.MainSDK;
import com.sp.sdk.core.MasterAPI;
import com.sp.sdk.core.callback.RewardVideoCallback;

public class MiMoRewardManager {

    private static final String TAG = "TTRewardVideo";
    private static MiMoRewardManager sInstance;

    private Activity activity;
    private String mAdUnitId;
    private int orientation = 0;
    private boolean mLoadSuccess;
    /**
     * Stored by initRdVideo before any load starts. Every interaction and load listener reports
     * through it.
     */
    private RewardVideoCallback rewardVideoCallback;


    private RewardVideoAd mRewardVideoAd;
    private RewardVideoAd.RewardVideoInteractionListener mRewardVideoInteractionListener;

    /**
     * Each call hands the manager the caller's Activity, so ads show on the live one.
     */
    public static MiMoRewardManager getInstance(Activity activity) {
        if (sInstance == null) {
            sInstance = new MiMoRewardManager(activity);
        }
        sInstance.activity = activity;
        return sInstance;
    }

    /**
     * Public, so code can also build a separate manager that getInstance does not track.
     */
    public MiMoRewardManager(Activity activity) {
        this.activity = activity;
    }

    /**
     * Each call replaces the callback and the ad object and starts a new load. initListener must
     * run before initAdLoader, because a successful load calls showRewardAd, which passes
     * mRewardVideoInteractionListener to showAd.
     */
    public void initRdVideo(RewardVideoCallback rewardVideoCallback) {

        this.rewardVideoCallback = rewardVideoCallback;
        mRewardVideoAd = new RewardVideoAd();

        initListener();
        initAdLoader();
    }

    public void initListener() {

         mRewardVideoInteractionListener = new RewardVideoAd.RewardVideoInteractionListener() {
             @Override
             public void onAdPresent() {
                 Log.i(TAG, "onAdPresent");
             }

             @Override
             public void onAdClick() {

                 Log.i(TAG, "onAdClick");
             }

             @Override
             public void onAdDismissed() {
                 Log.i(TAG, "onAdDismissed");
                 // Dismissal is reported as a close whether or not onReward fired first. A caller
                 // tells a rewarded close from an early one by whether onResult arrived.
                 rewardVideoCallback.onAdClose("广告页面已关闭");
             }

             @Override
             public void onAdFailed(String s) {
                 Log.i(TAG, "onAdFailed");
                 // Render failure uses error code -1, the same code as a load failure, so callers
                 // can tell them apart only by the message.
                 rewardVideoCallback.onError(-1,"渲染失败");
             }

             @Override
             public void onVideoStart() {
                 Log.i(TAG, "onVideoStart");
             }

             @Override
             public void onVideoPause() {
                 Log.i(TAG, "onVideoPause");
             }

             @Override
             public void onVideoSkip() {
                 Log.i(TAG, "onVideoSkip");
             }

             @Override
             public void onVideoComplete() {
                 Log.i(TAG, "onVideoComplete");
             }

             @Override
             public void onPicAdEnd() {
                 Log.i(TAG, "onPicAdEnd");
             }

             @Override
             public void onReward() {
                 Log.i(TAG, "onReward");
                 // Code 0 in onResult marks a completed view that earns the reward.
                 rewardVideoCallback.onResult(0, "视频观看完成");

             }
         };

    }

    public void initAdLoader() {

        // The slot id comes from the Csj section of the advertise config when present. Otherwise
        // it comes from the POS_ID entry of the game config, which the cast expects to be a
        // String.
        String posId = "";
        if(MasterAPI.getInstance().getAdvertiseConfig().getCsj() != null) {
            posId = MasterAPI.getInstance().getAdvertiseConfig().getCsj().getReward_video();


        }else {
            posId = (String) MainSDK.getGameConfig().get("POS_ID");

        }


        mRewardVideoAd.loadAd(posId, new RewardVideoAd.RewardVideoLoadListener() {
            @Override
            public void onAdRequestSuccess() {
                Log.i(TAG, "onAdRequestSuccess");
            }

            @Override
            public void onAdLoadSuccess() {
                Log.i(TAG, "onAdLoadSuccess");
                // The ad is shown as soon as loading succeeds, so every load is also a request to
                // display.
                showRewardAd();

            }

            @Override
            public void onAdLoadFailed(int i, String s) {
                Log.e(TAG, "onAdLoadFailed errorCode=" + i + ",errorMsg=" + s);
                // The SDK's own error code and message go into the message text, while the
                // callback code stays -1.
                rewardVideoCallback.onError(-1, "onAdLoadFailed errorCode=" + i + ",errorMsg=" + s);

            }
        });


    }

    /**
     * Uses the Activity most recently passed to getInstance.
     */
    private void showRewardAd() {
        mRewardVideoAd.showAd(activity, mRewardVideoInteractionListener);
    }

}
