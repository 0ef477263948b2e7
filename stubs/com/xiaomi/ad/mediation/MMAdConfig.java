package com.xiaomi.ad.mediation;

import android.app.Activity;

/** Stand-in for the ad SDK (not served by any registry; shows no real ad): the settings of an ad request. */
public class MMAdConfig {
    public boolean supportDeeplink;
    public int imageHeight;
    public int imageWidth;
    public int viewWidth;
    public int viewHeight;
    public int rewardCount;
    private Activity rewardVideoActivity;

    public void setRewardVideoActivity(Activity activity) {
        this.rewardVideoActivity = activity;
    }
}
