package com.sp.sdk.logic;

/**
 * Stand-in for the SP SDK (not served by any registry): the test environment's URL decoding.
 * It decodes nothing and gives an empty string.
 */
public class InitSdkUrl {
    public static String Decrypt(String data, String key) {
        return "";
    }
}
