package com.xiaomi.ad.mediation.mimonew;

/** Stand-in for the ad SDK (not served by any registry; shows no real ad): the SDK's settings. */
public class MIMOAdSdkConfig {
    private boolean debug;
    private boolean staging;

    public static class Builder {
        private final MIMOAdSdkConfig config = new MIMOAdSdkConfig();

        public Builder setDebug(boolean debug) {
            config.debug = debug;
            return this;
        }

        public Builder setStaging(boolean staging) {
            config.staging = staging;
            return this;
        }

        public MIMOAdSdkConfig build() {
            return config;
        }
    }
}
