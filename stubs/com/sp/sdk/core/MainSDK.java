package com.sp.sdk.core;

import com.sp.sdk.utils.XCommUtil;

import java.util.Properties;

/**
 * Stand-in for the SP SDK (not served by any registry): its two settings files in assets, the
 * game's and the SDK's own, each read once.
 */
public class MainSDK {
    private static Properties gameConfig;
    private static Properties sdkBaseConfig;

    public static synchronized Properties getGameConfig() {
        if (gameConfig == null) {
            gameConfig = XCommUtil.getAssetPropConfig(MasterAPI.getInstance().mActivity, "game_config.properties");
        }
        return gameConfig;
    }

    public static synchronized Properties getSdkBaseConfig() {
        if (sdkBaseConfig == null) {
            sdkBaseConfig = XCommUtil.getAssetPropConfig(MasterAPI.getInstance().mActivity, "sp_sdk_config.properties");
        }
        return sdkBaseConfig;
    }
}
