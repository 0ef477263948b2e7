package com.xiaomi.ad.mediation.rewardvideoad;

import android.content.Context;
import android.text.TextUtils;

import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;

/** Stand-in for the ad SDK (not served by any registry; shows no real ad): the loader of a reward video at a position; a load without a position id fails. */
public class MMAdRewardVideo {
    public interface RewardVideoAdListener {
        void onRewardVideoAdLoadError(MMAdError error);

        void onRewardVideoAdLoaded(MMRewardVideoAd ad);
    }

    private final String posId;

    public MMAdRewardVideo(Context context, String posId) {
        this.posId = posId;
    }

    public void onCreate() {
    }

    public void load(MMAdConfig config, RewardVideoAdListener listener) {
        if (TextUtils.isEmpty(posId)) {
            listener.onRewardVideoAdLoadError(new MMAdError(-100, "no position id"));
        } else {
            listener.onRewardVideoAdLoaded(new MMRewardVideoAd());
        }
    }
}
