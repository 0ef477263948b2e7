package com.xiaomi.ad.mediation.rewardvideoad;

/** Stand-in for the ad SDK (not served by any registry; shows no real ad): the reward of a watched video. */
public class MMAdReward {
}
