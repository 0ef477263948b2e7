package com.sp.sdk.core;

import android.app.Activity;

import com.sp.sdk.core.callback.CertificationCallback;
import com.sp.sdk.core.callback.LoginCallback;
import com.sp.sdk.core.callback.PayCallback;
import com.sp.sdk.entity.AdvertiseConfig;
import com.sp.sdk.entity.CPParams;
import com.sp.sdk.entity.ConfigParams;
import com.sp.sdk.entity.GameParams;
import com.sp.sdk.entity.LoginResult;
import com.sp.sdk.entity.PayOrder;
import com.sp.sdk.logic.MainModel;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Stand-in for the SP SDK (not served by any registry): the state the app reads back (screen,
 * config, certification, age, current order) and, with no network, its server's answers,
 * computed from what they are given.
 */
public class MasterAPI {
    private static MasterAPI sInstance;

    public Activity mActivity;
    public boolean isInitConfig = false;
    public int isOpenStartUpScheme = 0;
    public boolean isRealAuth = false;
    public MainModel mMainModel = new MainModel();

    private int orientation;
    private int age = 0;
    private PayOrder payOrder;
    private int orderCount = 0;
    private String validUser;

    public static synchronized MasterAPI getInstance() {
        if (sInstance == null) {
            sInstance = new MasterAPI();
        }
        return sInstance;
    }

    public void init(Activity activity, int orientation, boolean isStartUp) {
        this.mActivity = activity;
        this.orientation = orientation;
    }

    public GameParams getGameParams() {
        return new GameParams(new ConfigParams(MainSDK.getSdkBaseConfig()).getString("GAME_ID"));
    }

    public AdvertiseConfig getAdvertiseConfig() {
        return new AdvertiseConfig();
    }

    public int getAge() {
        return age;
    }

    void setAge(int age) {
        this.age = age;
    }

    public PayOrder getPayOrder() {
        return payOrder;
    }

    /**
     * The platform login: the store account becomes an SP account with a token and a session. Without
     * an appId it is refused (status 0).
     */
    public void platformLogin(CPParams params, LoginCallback callback) {
        if (params.get("appId") == null) {
            LoginResult refused = new LoginResult();
            refused.setMsg("appId missing");
            callback.onResult(refused);
            return;
        }
        String uid = params.get("uid");
        long timestamp = System.currentTimeMillis() / 1000;
        String token = md5(params.get("appId") + "|" + uid + "|" + params.get("session") + "|" + timestamp);
        callback.onResult(new LoginResult(params.getCpName() + "_" + uid, token, timestamp,
                params.get("session"), md5(uid + "|" + token)));
    }

    /**
     * A new order of the platform, ready to be paid in the store; it becomes the current order. Without
     * a session it is refused (status 404).
     */
    public void channelPayOrder(String tradecode, String productCode, String rmb, String remark,
                                String roleName, String sessionId, PayCallback callback) {
        if (sessionId == null) {
            PayOrder refused = new PayOrder(404, null, rmb, tradecode);
            refused.setMsg("no session: log in first");
            callback.onResult(refused);
            return;
        }
        orderCount++;
        payOrder = new PayOrder(7, "SP" + System.currentTimeMillis() + orderCount, rmb, tradecode);
        callback.onResult(payOrder);
    }

    /** Certification can't be done here: it always answers 404. */
    public void showCertification(CertificationCallback callback) {
        callback.onResult(404, "certification unavailable");
    }

    public void validUser(String type, int code) {
        this.validUser = type + ":" + code;
    }

    /** What validUser was last told, as "type:code"; null before. */
    public String getValidUser() {
        return validUser;
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
