/*
 * Hosts an Egret native player that loads a web game and connects it to the SPGameController SDK.
 * onCreate configures the player, registers the named commands the game's scripts call, loads the
 * game URL and then starts the SDK. Each command either runs an SDK action or replies through
 * send2JS under its own name with a "-js" suffix. Login runs as a chain: login stores the result
 * in UserDataManager, getCertificationInfo and goCertification settle the real-name status, and
 * loginEnd sends the collected user data back. GameID and isRewarded are shared between SDK
 * callbacks and script commands, and each lifecycle method is forwarded to the SDK controller.
 */
package com.sp.base;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.cytetor.util.Util;
import com.sp.cytpw.mi.R;
import com.sp.sdk.core.MasterAPI;
import com.sp.sdk.core.SPGameController;
import com.sp.sdk.core.callback.CertificationCallback;
import com.sp.sdk.core.callback.CertificationInfoCallback;
import com.sp.sdk.core.callback.ExitListener;
import com.sp.sdk.core.callback.InitCallback;
import com.sp.sdk.core.callback.LoginCallback;
import com.sp.sdk.core.callback.LogoutCallback;
import com.sp.sdk.core.callback.PayCallback;
import com.sp.sdk.core.callback.RewardVideoCallback;
import com.sp.sdk.entity.GameData;
import com.sp.sdk.entity.LoginResult;
import com.sp.sdk.entity.PayOrder;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.egret.runtime.launcherInterface.INativePlayer;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends BaseActivity {
    private final String TAG = MainActivity.class.getSimpleName();
    private EgretNativeAndroid nativeAndroid;
    private ImageView launchScreenImageView = null;
    /**
     * Set only when SDK init reports errorCode 1. It stays null before that or after a failed
     * init, so DSGetGameID answers "-1" in those cases.
     */
    private String GameID = null;
    /**
     * Cleared at the start of each reward video request and set by its onResult callback.
     * onAdClose reads it to choose the reply.
     */
    private boolean isRewarded = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Util.KeepScreenOn(this);
        Intent intent = getIntent();
        // Defaults to false when the launching intent carries no clearCache extra. The value is
        // passed straight to the player config below.
        boolean clearCache = intent.getBooleanExtra("clearCache", false);
        nativeAndroid = new EgretNativeAndroid(this);

        // Without OpenGL ES 2.0 the activity returns early. No content view is set, and neither
        // the SDK nor the logout listener is set up.
        if (!nativeAndroid.checkGlEsVersion()) {
            Toast.makeText(this, "This device does not support OpenGL ES 2.0.", Toast.LENGTH_LONG).show();
            return;
        }

        /**
         * 设置一些初始化的参数，请在initialize调用前进行设置。
         * please call these function before initialize.
         */
        nativeAndroid.config.showFPS = false;
        nativeAndroid.config.fpsLogTime = 60;
        nativeAndroid.config.disableNativeRender = true;
        nativeAndroid.config.clearCache = clearCache;
        nativeAndroid.config.loadingTimeout = 0;
        nativeAndroid.config.immersiveMode = true;
        nativeAndroid.config.useCutout = true;
        // The resource string is appended to the external files directory by plain string
        // concatenation, with no separator added between them.
        nativeAndroid.config.preloadPath =  Util.getExternalFilesDir(this) + getResources().getString(R.string.preloadPath);
        setExternalInterfaces();

        String url = getResources().getString(R.string.preload_game_url);
        // Query parameters pass layout and locale data to the game. For example, a status bar
        // height of 72 produces "...?lbt=5&openGuide=true&statusBarHeight=72&lang=..." followed by
        // the server type.
        String gameUrl = url+"?lbt=5&openGuide=true&statusBarHeight=" + Util.getStatusBarByTop(this) +"&lang="+Util.getLanguage(this)+"&servertype="+Util.getServerType()+"&application=3";
        // If initialize fails, the activity returns before it sets a content view or starts the
        // SDK.
        if (!nativeAndroid.initialize(gameUrl)) {

            Toast.makeText(this, "Initialize native failed.", Toast.LENGTH_LONG).show();
            return;
        }
        setContentView(nativeAndroid.getRootFrameLayout());

        // The launch image covers the player until the game sends DSHideBackground.
        showLoadingView();

        // The init result arrives through the callback. Only errorCode 1 reads the game id, and
        // any other code leaves GameID null.
        SPGameController.getInstance().onCreate(this, savedInstanceState, 1, new InitCallback() {
            @Override
            public void onResult(int errorCode, String msg) {
                Log.i(TAG, "SPGameController init  :" + msg);

                if (errorCode == 1) {

                    GameID = MasterAPI.getInstance().getGameParams().getGameId();

                }
            }
        });

        // On an SDK logout, local user data is cleared first. The game is then told through
        // DSLogoutFromSP-js with an empty payload.
        SPGameController.getInstance().setLogoutListener(new LogoutCallback() {
            @Override
            public void onResult() {
                UserDataManager.getInstance().logout();
                send2JS("DSLogoutFromSP-js","");
            }
        });
    }

    /**
     * Adds a full-screen, center-cropped launch image on top of the player's root layout. The
     * field keeps a reference so hideLoadingView can later remove this same view.
     */
    private void showLoadingView() {
        launchScreenImageView = new ImageView(this);
        Drawable loadingView = getResources().getDrawable(com.sp.sdk.R.drawable.launch_screen);
        launchScreenImageView.setImageDrawable(loadingView);
        launchScreenImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        nativeAndroid.getRootFrameLayout().addView(launchScreenImageView, layoutParams);
    }

    /**
     * The removal is posted to the UI thread because view changes belong there and the caller is a
     * script command. A second call finds the view no longer attached, and removeView then leaves
     * the layout unchanged.
     */
    private void hideLoadingView() {
        this.runOnUiThread(new Runnable() {
            public void run() {
                nativeAndroid.getRootFrameLayout().removeView(launchScreenImageView);
            }
        });
    }

    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Registers each command name the scripts can send. Most replies reach the game under the
     * command name plus "-js", and an empty payload serves as a bare acknowledgment.
     */
    private void setExternalInterfaces() {
        nativeAndroid.setExternalInterface("sendToNative", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                Log.d(TAG, "Get message: " + message);

                // Echoes the received text back through sendToJS, prefixed with "Get message: ".
                nativeAndroid.callExternalInterface("sendToJS", "Get message: " + message);
            }
        });

        // The three names starting with @ only log player state and errors, and they send no
        // reply.
        nativeAndroid.setExternalInterface("@onState", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                Log.i(TAG, "Get @onState: " + message);
            }
        });

        nativeAndroid.setExternalInterface("@onError", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                Log.i(TAG, "Get @onError: " + message);
            }
        });

        nativeAndroid.setExternalInterface("@onJSError", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                Log.i(TAG, "Get @onJSError: " + message);
            }
        });

        //底层分给游戏脚本命令(接收消息)
        nativeAndroid.setExternalInterface("DSHideBackground", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String dataFromJs) {
                hideLoadingView();
            }
        });

        // Starts the SDK login chain. The outcome reaches the game later as DSLoginSP-js, not as
        // an immediate reply.
        nativeAndroid.setExternalInterface("DSLoginSP", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String dataFromJs) {
                Log.d(TAG, "DSLoginSP " + dataFromJs);

                login();
            }
        });

        // The reply, DSWatchVideo-js, is sent when the ad closes or reports an error; see
        // getRewardVideo.
        nativeAndroid.setExternalInterface("DSWatchVideo", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String dataFromJs) {
                Log.d(TAG, "DSWatchVideo " + dataFromJs);

                getRewardVideo();
            }
        });


        nativeAndroid.setExternalInterface("DSUpdateGameDate", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String dataFromJs) {
                Log.d(TAG, "DSUpdateGameDate " + dataFromJs);

                updateGameDate(dataFromJs);
                // DSUpdateGameDate-js is sent with an empty payload whether or not updateGameDate
                // could parse the data.
                send2JS("DSUpdateGameDate-js","");

            }
        });

        nativeAndroid.setExternalInterface("DSReport", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String dataFromJs) {
                send2JS("DSReport-js","");

            }
        });

        //底层分给游戏脚本命令(支付协议)

        nativeAndroid.setExternalInterface("DSPay", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String dataFromJs) {
                Log.d(TAG, "DSPay " + dataFromJs);
                JSONObject data;
                try {
                    // Expects a JSON object with the string keys extend_info, price, productid and
                    // productName. Non-JSON text or a missing key throws, and the game gets
                    // error_100. For example, {"price":"6"} alone fails on extend_info.
                    data = new JSONObject(dataFromJs);
                    String extendInfo = data.getString("extend_info");
                    String price = data.getString("price");
                    String productid = data.getString("productid");
                    String productName = data.getString("productName");

                    // pay only posts the SDK request to the UI thread, so "success" here means the
                    // request was queued. The SDK's own pay result is only logged.
                    pay(extendInfo, price, productid,productName);

                    send2JS("DSPay-js","success");

                } catch (JSONException e) {
                    e.printStackTrace();

                    send2JS("DSPay-js","error_100");
                }

            }
        });

        //底层分给游戏脚本命令(信息获取)
        nativeAndroid.setExternalInterface("DSUserId", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String dataFromJs) {
                Log.d(TAG, "DSUserId " + dataFromJs);

                send2JS("DSUserId-js","");
            }
        });

        //获取分析包唯一标示
        nativeAndroid.setExternalInterface("DSGetDistinctId", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String dataFromJs) {
                Log.d(TAG, "DSGetDistinctId " + dataFromJs);
                send2JS("DSGetDistinctId-js","");
            }
        });



        nativeAndroid.setExternalInterface("DSCopyToClipboard", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String dataFromJs) {
                Log.d(TAG, "DSCopyToClipboard " + dataFromJs);
                // The script's string is copied unchanged, then a short toast shows the SDK's
                // "copied" message.
                Util.copyToClipboard(MainActivity.this,dataFromJs);
                Toast.makeText(getApplicationContext(), getResources().getString(com.sp.sdk.R.string.copied),
                        Toast.LENGTH_SHORT).show();

                send2JS("DSCopyToClipboard-js","");
            }
        });



        nativeAndroid.setExternalInterface("DSOpenBrowser", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String dataFromJs) {
                Log.d(TAG, "DSOpenBrowser " + dataFromJs);

                // The payload is passed directly to the browser helper as its target.
                Util.openBrowser(MainActivity.this,dataFromJs);

                send2JS("DSOpenBrowser-js","");
            }
        });

        // Only logs; this command sends no reply.
        nativeAndroid.setExternalInterface("DSGetNotificationsToken", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String dataFromJs) {
                Log.d(TAG, "DSGetNotificationsToken " + dataFromJs);
            }
        });

        nativeAndroid.setExternalInterface("DSSubscribeToTopic", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String dataFromJs) {
                Log.d(TAG, "DSSubscribeToTopic " + dataFromJs);

                send2JS("DSSubscribeToTopic-js","");
            }
        });

        nativeAndroid.setExternalInterface("DSOpenGoogleStore", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String dataFromJs) {
                Log.d(TAG, "DSOpenGoogleStore " + dataFromJs);

                // Opens the store page for this app's own package, targeting the
                // com.android.vending app.
                Util.launchAppDetail(MainActivity.this,Util.getPackName(MainActivity.this),"com.android.vending");

                send2JS("DSOpenGoogleStore-js","");
            }
        });



        nativeAndroid.setExternalInterface("DSGetVersionCode", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String dataFromJs) {
                Log.d(TAG, "DSGetVersionCode " + dataFromJs);
                // The version code is formatted as a decimal string, so 42 is sent as "42".
                send2JS("DSGetVersionCode-js",String.format("%d",Util.VersionCode(MainActivity.this)));
            }
        });

        nativeAndroid.setExternalInterface("DSValidUser", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String dataFromJs) {
                Log.d(TAG, "DSValidUser " + dataFromJs);

                // The reply is sent before parsing, so the game gets DSValidUser-js even when the
                // payload is not an integer. Input such as "12a" is only logged, and validUser is
                // skipped.
                send2JS("DSValidUser-js","");

                try {
                    int nRet = Integer.parseInt(dataFromJs);
                    validUser(nRet);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        });

        nativeAndroid.setExternalInterface("DSLogout", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String dataFromJs) {
                Log.d(TAG, "DSLogout " + dataFromJs);

                // The game is acknowledged before the SDK logout is queued. Local data is not
                // cleared here; that happens in the logout listener set in onCreate.
                send2JS("DSLogout-js","");
                logout();
            }
        });

        nativeAndroid.setExternalInterface("DSGetGameID", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String dataFromJs) {
                Log.d(TAG, "DSGetGameID " + dataFromJs);

                if(GameID!=null)
                {
                    send2JS("DSGetGameID-js",GameID);
                }else
                {
                    send2JS("DSGetGameID-js","-1");
                }
            }
        });
    }

    /**
     * Every reply to the game goes through this method as a call to the player's external
     * interface with the given name.
     */
    public void send2JS(String funcName,String json) {

        nativeAndroid.callExternalInterface(funcName,json);
    }

    @Override
    public void exitGame() {
        nativeAndroid.exitGame();
    }

    /**
     * Most lifecycle hooks call the SDK before the superclass. onRequestPermissionsResult is the
     * only one that calls the superclass first.
     */
    @Override
    protected void onDestroy() {
        SPGameController.getInstance().onDestroy(this);
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        SPGameController.getInstance().onActivityResult(MainActivity.this, requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        //SDK请求权限结果回调
        SPGameController.getInstance().onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @Override
    protected void onStart() {
        SPGameController.getInstance().onStart(this);
        super.onStart();
    }

    /**
     * The player is paused after both the SDK and the superclass have handled the pause. onResume
     * resumes it in the same order.
     */
    @Override
    protected void onPause() {
        SPGameController.getInstance().onPause(this);
        super.onPause();

        nativeAndroid.pause();
    }

    @Override
    protected void onResume() {
        SPGameController.getInstance().onResume(this);
        super.onResume();

        nativeAndroid.resume();
    }

    @Override
    protected void onStop() {
        SPGameController.getInstance().onStop(this);
        super.onStop();
    }

    @Override
    protected void onRestart() {
        SPGameController.getInstance().onRestart(this);
        super.onRestart();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        SPGameController.getInstance().onNewIntent(this, intent);
        super.onNewIntent(intent);
    }

    /**
     * super is never called, so back does not finish the activity by itself. Only an SDK exit
     * callback with errorCode 1 ends the application, and any other code keeps the game running.
     */
    @Override
    public void onBackPressed() {
        SPGameController.getInstance().onBackPressed(this);
        SPGameController.getInstance().exit(new ExitListener() {
            @Override
            public void onExit(int errorCode, String msg) {
                if (errorCode == 1) {
                    MainApplication.getInstance().exit();
                }
            }
        });
    }


    /**
     * The login outcome is handled on the UI thread. Status 1 moves on to certification, and
     * status 404 sends {"errorCode":2,"msg":...} to the game. Any other status is ignored, so the
     * game gets no reply.
     */
    private void login() {
        SPGameController.getInstance().login(new LoginCallback() {
            @Override
            public void onResult(final LoginResult result) {
                //登录回调
                MainActivity.this.runOnUiThread(new Runnable() {
                    public void run() {
                        switch (result.getStatus()) {
                            case 1:
                                // Credentials must be stored before certification, because
                                // loginEnd later serializes them from UserDataManager.
                                UserDataManager.getInstance().login(result);
                                getCertificationInfo();
                                break;
                            case 404:
                                //登录失败
                                try {
                                    JSONObject obj = new JSONObject();
                                    obj.put("errorCode", 2);
                                    obj.put("msg", result.getMsg());
                                    send2JS("DSLoginSP-js", obj.toString());
                                } catch (JSONException e) {
                                    Log.e(TAG, e.toString());
                                }

                                break;
                        }
                    }
                });
            }
        });
    }

    /**
     * Only asks the SDK to log out, on the UI thread. UserDataManager is not touched here.
     */
    private void logout()
    {
        this.runOnUiThread(new Runnable() {
            public void run() {
                SPGameController.getInstance().logout();
            }
        });
    }

    /**
     * The SDK takes the values in a different order: price, extendInfo, productid, productName.
     * Statuses 1, 7 and 404 are logged and others are ignored, and none of them is reported back
     * to the game.
     */
    private void pay(String extendInfo, String price, String productid,String productName) {
        this.runOnUiThread(new Runnable() {
            public void run() {
                SPGameController.getInstance().pay(price, extendInfo, productid,productName,new PayCallback() {
                    @Override
                    public void onResult(final PayOrder result) {
                        switch (result.getStatus()) {
                            case 1:
                                Log.i(TAG, "pay:" + result.getStatus() + "  " + result.toString());

                                break;
                            case 7:
                                Log.i(TAG, "pay:" + result.getStatus() + "  " + result.toString());
                                break;
                            case 404:
                                //支付错误
                                Log.i(TAG, "pay:" + result.getStatus() + "  MSG: " + result.getMsg());
                                break;
                        }
                    }
                });

            }
        });
    }

    /**
     * Checks real-name status after login. State 9 marks MasterAPI as not authenticated and opens
     * the certification form. States 10 and 11 both record the reported age and finish login. Any
     * other state ends the chain with no reply to the game.
     */
    private void getCertificationInfo() {
        this.runOnUiThread(new Runnable() {
            public void run() {
                SPGameController.getInstance().getCertificationInfo(new CertificationInfoCallback() {
                    @Override
                    public void onResult(int state, int age, String msg) {
                        switch (state) {
                            case 9:
                                MasterAPI.getInstance().isRealAuth = false;

                                //未实名认证 调出实名认证接口
                                goCertification();
                                break;
                            case 10:
                                UserDataManager.getInstance().certification(true, age);
                                MasterAPI.getInstance().isRealAuth = true;

                                loginEnd();
                                break;
                            case 11:
                                UserDataManager.getInstance().certification(true, age);
                                MasterAPI.getInstance().isRealAuth = true;

                                loginEnd();
                                break;
                            default:
                                break;
                        }
                    }
                });
            }
        });

    }

    /**
     * On result 1 the age is read from MasterAPI, because this callback does not carry one. On 404
     * the game gets errorCode 1 with a localized failure message, and other results send nothing.
     */
    private void goCertification() {

        this.runOnUiThread(new Runnable() {
            public void run() {
                SPGameController.getInstance().showCertification(new CertificationCallback() {
                    @Override
                    public void onResult(final int result, String msg) {
                        switch (result) {
                            case 1:
                                UserDataManager.getInstance().certification(true, MasterAPI.getInstance().getAge());
                                MasterAPI.getInstance().isRealAuth = true;

                                loginEnd();
                                break;
                            case 404:
                                //登录失败
                                try {
                                    JSONObject obj = new JSONObject();
                                    obj.put("errorCode", 1);
                                    obj.put("msg", getString(R.string.login_Certification_Failed));
                                    send2JS("DSLoginSP-js", obj.toString());
                                } catch (JSONException e) {
                                    Log.e(TAG, e.toString());
                                }
                                break;
                        }
                    }
                });
            }
        });


    }

    /**
     * Final step of a successful login. It sends the JSON built from the stored credentials and
     * certification data, or an empty string if that JSON could not be built.
     */
    private void loginEnd()
    {
        send2JS("DSLoginSP-js", UserDataManager.getInstance().getData());
    }

    /**
     * Each request clears isRewarded so an earlier reward cannot carry over. If result 0 arrives
     * before close, the game gets "success". If the ad closes without result 0, it gets "error_1",
     * and an SDK error sends "error_0".
     */
    private void getRewardVideo()
    {
        isRewarded = false;
        SPGameController.getInstance().getRewardVideo(new RewardVideoCallback() {

            @Override
            public void onResult(int result, String s) {
                switch (result) {
                    case 0:
                        isRewarded = true;
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onAdClose(String s) {
                send2JS("DSWatchVideo-js",isRewarded ? "success":"error_1");
            }

            @Override
            public void onError(int i, String s) {
                send2JS("DSWatchVideo-js","error_0");
            }


        });
    }


    /**
     * Builds the SDK role data from a JSON object. Every listed key must be present, and dataType,
     * time and createtime must be integers. The first failing key aborts the whole update, and
     * nothing reaches the SDK.
     */
    private void updateGameDate(String gameDataJson)
    {

        //创建数据对象
        try {

            JSONObject json = new JSONObject(gameDataJson);


            int dataType = json.getInt("dataType");
            GameData data = new GameData();
            data.setDataType(dataType);
            data.setGamemoney(json.getString("diamond"));//角色游戏币(钻石)
            data.setLevel(json.getString("level"));//角色等级
            data.setPartyName(json.getString("guildname"));
            data.setRolechangeTime(json.getInt("time"));//时间戳
            data.setRoleCTime(json.getInt("createtime"));//角色创建时间
            data.setRoleId(json.getString("userId"));
            data.setRoleName(json.getString("name"));
            data.setRoleType(json.getString("roleType"));
            data.setServerid(json.getString("serverid"));
            data.setServerName(json.getString("serverName"));
            data.setVip(json.getString("vip"));

            // dataType is passed both inside the GameData and as a separate argument.
            SPGameController.getInstance().setGameData(data,dataType);
        } catch (JSONException e) {
            e.printStackTrace();
        }


    }

    private void validUser(final int errorCode)
    {
        // The first argument is always the fixed string "1", and the integer parsed from the
        // script is passed as the second.
        SPGameController.getInstance().validUser("1",errorCode);
    }

}
