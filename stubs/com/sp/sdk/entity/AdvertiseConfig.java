package com.sp.sdk.entity;

/** Stand-in for the SP SDK (not served by any registry): the platform's ad positions; none for this channel. */
public class AdvertiseConfig {
    public static class Csj {
        private String reward_video;

        public String getReward_video() {
            return reward_video;
        }
    }

    public Csj getCsj() {
        return null;
    }
}
