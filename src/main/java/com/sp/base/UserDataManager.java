/*
 * Holds the logged-in user's credentials and certification status in one shared instance. login
 * and certification fill it, getData serializes it as JSON for the game, and logout resets it.
 */
package com.sp.base;

import android.util.Log;

import com.sp.sdk.entity.LoginResult;

import org.json.JSONException;
import org.json.JSONObject;

public class UserDataManager {
    private static final String TAG = "UserDataManager";
    private static UserDataManager sInstance;

    private String username;
    private String timestamp;
    private String token;

    private Boolean isRealAuth = false;
    private int age = 0;

    /**
     * Created lazily with double-checked locking; the first caller creates the instance.
     */
    public static UserDataManager getInstance() {
        if (sInstance == null) {
            synchronized (UserDataManager.class) {
                if (sInstance == null) {
                    sInstance = new UserDataManager();
                }
            }
        }
        return sInstance;
    }

    public void login(LoginResult result) {

        this.username = result.getUsername();
        // The timestamp is stored in its string form through concatenation.
        this.timestamp = result.getTimestamp() + "";
        this.token = result.getToken();
    }

    public void certification(boolean isRealAuth, int age) {
        this.isRealAuth = isRealAuth;
        this.age = age;

    }

    /**
     * errorCode is always 0. Before any login, username, timestamp and token are null, and
     * JSONObject.put with null removes those keys. The method returns "" only if a put throws.
     */
    public String getData() {

        try {
            JSONObject loginEndJson = new JSONObject();
            loginEndJson.put("errorCode", 0);
            loginEndJson.put("username", this.username);
            loginEndJson.put("timestamp", this.timestamp);
            loginEndJson.put("token", this.token);
            loginEndJson.put("isRealAuth", this.isRealAuth);
            loginEndJson.put("age", this.age);


            return loginEndJson.toString();
        } catch (JSONException e) {
            Log.e(TAG, e.toString());
        }

        return "";
    }

    /**
     * Resets to empty strings rather than null, so getData after logout still includes those keys,
     * with empty values.
     */
    public void logout() {
        this.username = "";
        this.timestamp = "";
        this.token = "";
        this.isRealAuth = false;
        this.age = 0;

    }


}
