/*
 * Tests SPChannelAPI directly, without the game screen: each test gets a fresh channel created on
 * an MYActivity with the game config. Login and pay results are read through one-element arrays
 * that the callbacks fill in. The codes come from the MiCommplatform singleton, which the test
 * sets before each call.
 */
package com.sp.channel;

import static org.junit.Assert.assertEquals;

import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.sp.TestSupport;
import com.sp.sdk.core.MainSDK;
import com.sp.sdk.core.MasterAPI;
import com.sp.sdk.entity.ConfigParams;
import com.sp.sdk.entity.GameData;
import com.sp.sdk.entity.LoginResult;
import com.sp.sdk.entity.PayOrder;
import com.xiaomi.gamecenter.sdk.MiCommplatform;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SPChannelAPITest {
    private MYActivity activity;
    private SPChannelAPI channel;

    @Before
    public void setUp() throws Exception {
        TestSupport.newProcess();
        activity = Robolectric.buildActivity(MYActivity.class).setup().get();
        // mActivity is set first because the game config is read from assets through MasterAPI's
        // activity; without it the getGameConfig call on the next lines has no context to read
        // from.
        MasterAPI.getInstance().mActivity = activity;
        channel = new SPChannelAPI();
        // The init callback is ignored; the tests only need the channel set up.
        channel.onCreate(activity, null, new ConfigParams(MainSDK.getGameConfig()), (code, msg) -> { });
    }

    @Test
    public void myActivityOpensItsLayout() {
        ViewGroup content = activity.findViewById(android.R.id.content);
        assertEquals(FrameLayout.class, content.getChildAt(0).getClass());
    }

    @Test
    public void failedStoreAndServerLoginsReport404WithTheirMessage() {
        // Each pair is a login code from the store and the message the channel reports for it;
        // every one of them gives status 404.
        String[][] cases = {{"-102", "登录失败 错误码: -102"}, {"-12", "取消登录 错误码: -12"},
                {"-18006", "登录操作 错误码: -18006"}, {"-7", "登录失败 错误码: -7"}};
        for (String[] c : cases) {
            MiCommplatform.getInstance().setLoginCode(Integer.parseInt(c[0]));
            // Callbacks cannot assign a local variable, so the result goes into the first cell of
            // an array.
            LoginResult[] result = {null};
            channel.login(r -> result[0] = r);
            assertEquals(404, result[0].getStatus());
            assertEquals(c[1], result[0].getMsg());
        }
        MiCommplatform.getInstance().setLoginCode(0);
        // The store login now succeeds, but without appid in the shared game config the platform
        // login refuses, and the channel reports that refusal as 404 with the platform's message.
        MainSDK.getGameConfig().remove("appid");
        LoginResult[] refused = {null};
        channel.login(r -> refused[0] = r);
        assertEquals("404 appId missing", refused[0].getStatus() + " " + refused[0].getMsg());
    }

    @Test
    public void payWithoutLoginIsRefusedAndPayCodesBecomeTheOrderResultAndMinus18006GivesNothing() {
        channel.setGameData(new GameData());
        PayOrder[] refused = {null};
        // There is no session before login, so the platform refuses the order before the store is
        // asked.
        channel.pay("ext", "p6", "6.00", "gems", o -> refused[0] = o);
        assertEquals("404 no session: log in first", refused[0].getStatus() + " " + refused[0].getMsg());
        // Only the session this login leaves behind matters; its result is not checked.
        channel.login(r -> { });
        // Each pair is a store pay code and the expected "status message" of the order; -18006
        // makes the channel call back not at all, so the result cell stays null.
        String[][] cases = {{"-18004", "404 取消购买 错误码:-18004"}, {"-18003", "404 购买失败 错误码:-18003"},
                {"0", "1 支付成功"}, {"42", "404 购买失败 错误码:42"}, {"-18006", null}};
        for (String[] c : cases) {
            MiCommplatform.getInstance().setPayResult(Integer.parseInt(c[0]));
            PayOrder[] result = {null};
            channel.pay("ext", "p6", "6.00", "gems", o -> result[0] = o);
            assertEquals(c[1], result[0] == null ? null : result[0].getStatus() + " " + result[0].getMsg());
        }
    }
}
