package com.xiaomi.ad.mediation.rewardvideoad;

import android.app.Activity;

import com.xiaomi.ad.mediation.MMAdError;

/**
 * Stand-in for the ad SDK (not served by any registry; shows no real ad): a loaded reward video.
 * Shown, it is watched to its end: shown, complete, reward, closed. Only a test's own call makes
 * the viewer skip it instead: shown, skipped, closed.
 */
public class MMRewardVideoAd {
    public interface RewardVideoAdInteractionListener {
        void onAdShown(MMRewardVideoAd ad);

        void onAdClosed(MMRewardVideoAd ad);

        void onAdError(MMRewardVideoAd ad, MMAdError error);

        void onAdVideoSkipped(MMRewardVideoAd ad);

        void onAdClicked(MMRewardVideoAd ad);

        void onAdVideoComplete(MMRewardVideoAd ad);

        void onAdReward(MMRewardVideoAd ad, MMAdReward reward);
    }

    private static boolean viewerSkips = false;
    private RewardVideoAdInteractionListener listener;

    /** For tests only: whether the viewer skips the next videos. */
    public static void setViewerSkips(boolean skips) {
        viewerSkips = skips;
    }

    public void setInteractionListener(RewardVideoAdInteractionListener listener) {
        this.listener = listener;
    }

    public void showAd(Activity activity) {
        listener.onAdShown(this);
        if (viewerSkips) {
            listener.onAdVideoSkipped(this);
        } else {
            listener.onAdVideoComplete(this);
            listener.onAdReward(this, new MMAdReward());
        }
        listener.onAdClosed(this);
    }
}
