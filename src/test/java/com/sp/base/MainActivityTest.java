/*
 * Drives the game screen, MainActivity, under Robolectric and checks how it answers the commands
 * its game engine sends from JavaScript. Each test builds the activity with start(), sends
 * commands through js() and reads the reply the engine last received on the command's "-js"
 * channel. The state the assertions read back lives in singletons (MasterAPI, UserDataManager,
 * MiCommplatform, the game config) that the same activity changes. Tests that need a failing
 * channel call RefusingChannel.install() before start(), because the channel is used while the
 * activity is being created.
 */
package com.sp.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.ImageView;

import com.sp.TestSupport;
import com.sp.channel.RefusingChannel;
import com.sp.sdk.core.MainSDK;
import com.sp.sdk.core.MasterAPI;
import com.xiaomi.ad.mediation.rewardvideoad.MMRewardVideoAd;
import com.xiaomi.gamecenter.sdk.MiCommplatform;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Role data for DSUpdateGameDate; the pay test sends it before DSPay so that the order is
     * placed for a known role.
     */
    private static final String ROLE = "{\"dataType\":1,\"diamond\":\"10\",\"level\":\"3\",\"guildname\":\"g\",\"time\":1700000000,"
            + "\"createtime\":1690000000,\"userId\":\"u1\",\"name\":\"hero\",\"roleType\":\"1\",\"serverid\":\"s1\",\"serverName\":\"S1\",\"vip\":\"0\"}";
    /**
     * Both fields are set only by start(), so a test must call it before it uses either one.
     */
    private ActivityController<MainActivity> controller;
    private EgretNativeAndroid engine;

    /**
     * Runs before every test, so a test body that installs RefusingChannel does so after it and
     * before the activity exists.
     */
    @Before
    public void setUp() throws Exception {
        TestSupport.newProcess();
    }

    /**
     * setup() takes the activity through create, start and resume, so the engine already has its
     * config, URL and channel init when this returns.
     */
    private void start() {
        controller = Robolectric.buildActivity(MainActivity.class,
                new Intent(Intent.ACTION_MAIN).putExtra("clearCache", true)).setup();
        // The engine sits in a private field, so it is read by name with reflection; renaming
        // nativeAndroid in MainActivity breaks every test here.
        engine = ReflectionHelpers.getField(controller.get(), "nativeAndroid");
    }

    /** JS sends a command; the reply it gets on "command-js". */
    private String js(String command, String data) {
        engine.callFromJS(command, data);
        shadowOf(Looper.getMainLooper()).idle();
        return engine.lastMessageTo(command + "-js");
    }

    @Test
    public void startHandsTheEngineItsConfigAndGameUrlAndInitsTheSdk() {
        start();
        // The clearCache extra given in start() ends up in the engine config.
        assertTrue(engine.config.clearCache);
        assertTrue(engine.config.preloadPath.endsWith("/Android/data/com.sp.cytpw.mi/preload/"));
        // statusBarHeight and lang depend on the device Robolectric emulates, so only their shape
        // is checked: digits, then lowercase letters.
        assertTrue(engine.getGameUrl().matches("http://127\\.0\\.0\\.1:8765/game/index\\.html\\?lbt=5&openGuide=true"
                + "&statusBarHeight=\\d+&lang=[a-z]+&servertype=release&application=3"));
        // The background image is the first child of the root layout until DSHideBackground runs;
        // afterwards the layout has no children at all.
        assertTrue(engine.getRootFrameLayout().getChildAt(0) instanceof ImageView);
        assertEquals("1009", js("DSGetGameID", ""));

        engine.callFromJS("DSHideBackground", "");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, engine.getRootFrameLayout().getChildCount());
    }

    @Test
    public void failedSdkInitLeavesGameIdUnknown() {
        RefusingChannel.install();
        start();
        assertEquals("-1", js("DSGetGameID", ""));
    }

    @Test
    public void loginSignsInCertifiesAndSendsThePayload() throws Exception {
        start();
        // A login reply holds the whole user payload as JSON: errorCode 0, a "cytpw_" username, a
        // 32-character hex token, and certification with age 18.
        JSONObject payload = new JSONObject(js("DSLoginSP", ""));
        assertEquals(0, payload.getInt("errorCode"));
        assertTrue(payload.getString("username").startsWith("cytpw_"));
        assertTrue(payload.getString("token").matches("[0-9a-f]{32}"));
        assertTrue(payload.getBoolean("isRealAuth"));
        assertEquals(18, payload.getInt("age"));

        // Sets the login code of the store singleton, so the next login fails with -12; the reply
        // then carries errorCode 2 and the message built from that code.
        MiCommplatform.getInstance().setLoginCode(-12);
        payload = new JSONObject(js("DSLoginSP", ""));
        assertEquals(2, payload.getInt("errorCode"));
        assertEquals("取消登录 错误码: -12", payload.getString("msg"));
    }

    @Test
    public void failedCertificationAnswersErrorCodeOne() throws Exception {
        RefusingChannel.install();
        start();
        JSONObject payload = new JSONObject(js("DSLoginSP", ""));
        assertEquals(1, payload.getInt("errorCode"));
        assertEquals("实名认证失败", payload.getString("msg"));
        assertFalse(MasterAPI.getInstance().isRealAuth);
    }

    @Test
    public void logoutAnswersAndTheSdkNoticeResetsTheUser() throws Exception {
        start();
        js("DSLoginSP", "");
        // DSLogout answers with an empty string, and the SDK's logout notice also sends an empty
        // string to DSLogoutFromSP-js.
        assertEquals("", js("DSLogout", ""));
        assertEquals("", engine.lastMessageTo("DSLogoutFromSP-js"));
        // After logout the username and token are present but empty.
        JSONObject data = new JSONObject(UserDataManager.getInstance().getData());
        assertEquals("", data.getString("username"));
        assertEquals("", data.getString("token"));
    }

    @Test
    public void payOrdersAndTheStoreAnswersUnpaidWhileAMissingKeyGivesError100() throws Exception {
        start();
        js("DSLoginSP", "");
        assertEquals("", js("DSUpdateGameDate", ROLE));
        // The store answers unpaid, so the reply is still "success" while the current order
        // records status 404 and a message that ends in MiCommplatform.UNPAID.
        assertEquals("success", js("DSPay", "{\"extend_info\":\"ext-1\",\"price\":\"6.00\",\"productid\":\"p6\",\"productName\":\"60 gems\"}"));
        assertEquals("ext-1", MasterAPI.getInstance().getPayOrder().getExtendInfo());
        assertEquals("6.00", MasterAPI.getInstance().getPayOrder().getMoney());
        assertEquals(404, MasterAPI.getInstance().getPayOrder().getStatus());
        assertEquals("购买失败 错误码:" + MiCommplatform.UNPAID, MasterAPI.getInstance().getPayOrder().getMsg());

        // Without productName the command answers error_100, and no new order is made: the current
        // order keeps ext-1.
        assertEquals("error_100", js("DSPay", "{\"extend_info\":\"ext-2\",\"price\":\"6.00\",\"productid\":\"p6\"}"));
        assertEquals("ext-1", MasterAPI.getInstance().getPayOrder().getExtendInfo());
    }

    @Test
    public void rewardVideoAnswersSuccessClosedWithoutRewardOrError() {
        start();
        // Three outcomes in a row: a watched video gives "success", a skipped one "error_1", and
        // with POS_ID removed from the game config "error_0".
        assertEquals("success", js("DSWatchVideo", ""));
        MMRewardVideoAd.setViewerSkips(true);
        assertEquals("error_1", js("DSWatchVideo", ""));
        MainSDK.getGameConfig().remove("POS_ID");
        assertEquals("error_0", js("DSWatchVideo", ""));
    }

    @Test
    public void otherCommandsAnswerAsTheirHandlersSay() {
        start();
        engine.callFromJS("sendToNative", "hi");
        // sendToNative does not use the "-js" pattern; it echoes its text prefixed on sendToJS.
        assertEquals("Get message: hi", engine.lastMessageTo("sendToJS"));
        assertEquals("3", js("DSGetVersionCode", ""));
        assertEquals("", js("DSValidUser", "7"));
        assertEquals("1:7", MasterAPI.getInstance().getValidUser());
        // "x" is not a number, so validUser is not called and the value stored from "7" stays.
        assertEquals("", js("DSValidUser", "x"));
        assertEquals("1:7", MasterAPI.getInstance().getValidUser());

        assertEquals("", js("DSCopyToClipboard", "code-42"));
        ClipboardManager clipboard = (ClipboardManager) controller.get().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("code-42", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // The toast text is read from Robolectric's record of the latest toast.
        assertEquals("已复制到剪贴板", ShadowToast.getTextOfLatestToast());

        assertEquals("", js("DSOpenBrowser", "https://example.com/news"));
        Intent browser = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://example.com/news", browser.getDataString());
        assertEquals("", js("DSOpenGoogleStore", ""));
        Intent store = shadowOf(controller.get()).getNextStartedActivity();
        // The store link is built from the package name, and the intent is pinned to the store
        // app's package.
        assertEquals("market://details?id=com.sp.cytpw.mi", store.getDataString());
        assertEquals("com.android.vending", store.getPackage());

        // These commands only answer with an empty string; the command name is the assertion
        // message, so a failure says which one.
        for (String command : new String[]{"DSReport", "DSUserId", "DSGetDistinctId", "DSSubscribeToTopic"}) {
            assertEquals(command, "", js(command, ""));
        }
        // DSGetNotificationsToken sends no reply, so lastMessageTo gives null.
        assertNull(js("DSGetNotificationsToken", ""));
    }

    @Test
    public void lifecyclePausesAndResumesTheEngineAndBackExitsThroughTheChannel() {
        start();
        controller.pause();
        assertTrue(engine.isPaused());
        controller.resume();
        assertFalse(engine.isPaused());
        assertFalse(ShadowProcess.wasKilled(android.os.Process.myPid()));
        // Back goes through the channel's exit, which ends the process; Robolectric only records
        // the kill, so the test carries on and can tear the activity down.
        controller.get().onBackPressed();
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
        controller.pause().stop().destroy();
    }
}
