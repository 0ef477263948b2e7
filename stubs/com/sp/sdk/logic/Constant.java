package com.sp.sdk.logic;

/** Stand-in for the SP SDK (not served by any registry): its shared keys and session. */
public class Constant {
    public static final String IS_AGREE_LOGIN_SCHEME = "is_agree_login_scheme";
    public static String BASE_URL = "";
    public static String sessionId = "";
}
