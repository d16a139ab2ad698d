/*
 * Robolectric tests that drive MuMuSDK from both sides: the game-facing m* calls, and the
 * channel's HubAction answers, reached by reading the private mAction field. A proxy
 * PlatformCallBack records every call in order, and each test asserts that exact sequence. The
 * first recorded call is the onInitSuccess produced by setUp's mInit, which most tests skip with
 * subList(1, ...). Login results go through the LoginServer that setUp starts on port 18080 and
 * arrive on the main looper, and await keeps idling that looper until enough calls exist.
 */
package com.dalterio.msdk.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;

import com.dalterio.framework.callback.PlatformCallBack;
import com.netease.yofun.external.Api;
import com.netease.yofun.external.HubAction;
import com.netease.yofun.external.data.UserInfo;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.net.BindException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import loginserver.LoginServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class MuMuSDKTest {

    /**
     * Every callback in arrival order, as name or name:arg; a Bundle argument is kept in bundle
     * and left out of the string.
     */
    private final List<String> calls = new ArrayList<>();
    private final MuMuSDK sdk = new MuMuSDK();
    private Bundle bundle;
    private Activity activity;
    private HubAction action;

    @Before
    public void setUp() throws Exception {
        // LoginServer binds a fixed port and nothing stops it, so each setUp after the first in
        // the same JVM gets BindException, which is ignored.
        try {
            LoginServer.main(new String[0]);
        } catch (BindException e) {
            // started by an earlier test
        }
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The game's callback records each call as "name:arg", keeping the last Bundle.
        sdk.setPlatformCallBack((PlatformCallBack) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {PlatformCallBack.class}, (proxy, method, args) -> {
                    // Bundle calls are recorded by name alone, e.g. onLoginSuccess, so the
                    // assertions do not depend on the random token.
                    if (args != null && args[0] instanceof Bundle) {
                        bundle = (Bundle) args[0];
                        args = null;
                    }
                    calls.add(method.getName() + (args == null ? "" : ":" + args[0]));
                    return null;
                }));
        sdk.mInit(activity);
        // Reading mAction by reflection lets tests feed channel answers straight into MuMuSDK,
        // without going through Api.
        Field field = MuMuSDK.class.getDeclaredField("mAction");
        field.setAccessible(true);
        action = (HubAction) field.get(sdk);
    }

    @After
    public void tearDown() {
        sdk.mOnDestroy();
    }

    /**
     * Polls every 20 ms for up to 5 s and idles the main looper each round so that posted login
     * results run, then returns the count-th call, counting from 1. If time runs out with fewer
     * calls, calls.get throws IndexOutOfBoundsException and the test fails.
     */
    private String await(int count) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 5000; calls.size() < count && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return calls.get(count - 1);
    }

    @Test
    public void loginThenSwitchReportServerCheckedAccounts() throws Exception {
        sdk.mUserLogin(activity);
        assertEquals("onLoginSuccess", await(2));
        String uid = bundle.getString("uid");
        // The guest_ prefix comes from Api.login's account; the token comes from the login
        // server's answer.
        assertTrue(uid.startsWith("guest_") && bundle.getString("token") != null);
        sdk.mUserSwitch(activity);
        assertEquals("onSwitchAccountSuccess", await(3));
        // Each Api.login makes a fresh UUID, so the switched account differs from the first.
        assertNotEquals(uid, bundle.getString("uid"));
    }

    @Test
    public void loginFailuresAreReportedOnce() throws Exception {
        // A channel failure, then a channel success whose empty uid the server rejects with code
        // 1. Both reach the game as onLoginFail, the second only after the server round trip,
        // hence await(3).
        action.onLogin(1, "denied", null);
        action.onLogin(0, "ok", new UserInfo("", "t"));
        await(3);
        assertEquals(Arrays.asList("onLoginFail:渠道登录失败：denied", "onLoginFail:user_id is empty"), calls.subList(1, 3));
        sdk.mUserSwitch(activity);
        // Call 4 is the switch result for Api's guest account; after it, channel answers go to the
        // switch callbacks.
        await(4);
        // An empty token passes the channel step, and the server answers it with code 2.
        action.onLogin(0, "ok", new UserInfo("u", ""));
        assertEquals("onSwitchAccountFail:channel_token is empty", await(5));
        // calls.get(5) is read without awaiting, so a channel failure is reported at once, with no
        // server call.
        action.onLogin(1, "denied", null);
        assertEquals("onSwitchAccountFail:渠道登录失败：denied", calls.get(5));
    }

    @Test
    public void payReportsChannelResultOrBadOrder() {
        // The order JSON lacks its closing brace. The first use adds price and closes it; the
        // second closes it without price, which MuMuSDK reports as an order parse failure.
        // org.json accepts the single-quoted strings.
        String order = "{'orderId':'A1','goodsId':'g','goodsName':'n','currency':'CNY','count':1,'orderPrice':6,"
                + "'actualPrice':6,'callbackUrl':'u'";
        HashMap<String, String> data = new HashMap<>();
        data.put("order_cch_data", order + ",'price':6}");
        sdk.mUserPay(activity, data);
        // Direct channel answers: code 0 gives onPaySuccess and 9002 gives onPayFail:pay_cancel.
        action.onPay(0, "ok", null);
        action.onPay(9002, "cancel", null);
        data.put("order_cch_data", order + "}");
        sdk.mUserPay(activity, data);
        assertEquals(Arrays.asList("onPayFail:渠道支付失败：unpaid: billing is a stand-in", "onPaySuccess",
                "onPayFail:pay_cancel", "onPayFail:订单数据解析失败"), calls.subList(1, calls.size()));
        // PayInfo keeps insertion order, and the logged order ends with reserved=A1, the game's
        // orderId.
        assertTrue(ShadowLog.getLogsForTag("PlatformCore").stream().anyMatch(l -> l.msg.endsWith("reserved=A1}")));
    }

    @Test
    public void roleEventsUploadDefaultsForEmptyFields() {
        HashMap<String, String> data = new HashMap<>();
        // An empty roleLevel and absent fields take defaults: 0 for numbers, 无 for role type and
        // party name, while serverId and serverName stay null.
        data.put("roleLevel", "");
        data.put("vip", "3");
        sdk.mRoleCreate(data);
        sdk.mRoleEnterGame(data);
        sdk.mRoleUpgrade(data);
        List<String> logs = new ArrayList<>();
        // The message is "uploadGameEventInfo" followed by " eventType=X ...", so splitting on
        // space or = puts X at index 2, e.g. ROLE_UPGRADE.
        ShadowLog.getLogsForTag("Api").forEach(l -> logs.add(l.msg.split("[ =]")[2]));
        assertEquals(Arrays.asList("ROLE_CREATE_SUCCESS", "LOGIN_SUCCESS", "ROLE_UPGRADE"), logs);
        assertTrue(ShadowLog.getLogsForTag("Api").get(0).msg.contains("roleLevel=0 serverId=null serverName=null "
                + "roleType=无 partyName=无 powerNum=0 gameVipLevel=3"));
    }

    @Test
    public void initExitLogoutAndDestroy() {
        // setUp already recorded onInitSuccess; a failing code here adds onInitFail with the
        // channel's message.
        action.onInit(-1, "down");
        sdk.mExitGame(activity);
        // Between mExitGame and onQuit(false), only one onExitGameSuccess is recorded.
        action.onQuit(false);
        action.onLogout(0);
        sdk.mOnDestroy();
        // After mOnDestroy, a new Api.init and a second adapter's destroy add nothing to this
        // callback, so the destroyed adapter no longer receives channel answers.
        Api.getInstance().init(activity);
        new MuMuSDK().mOnDestroy();
        assertEquals(Arrays.asList("onInitSuccess", "onInitFail:渠道SDK初始化失败： down",
                "onExitGameSuccess", "onLogoutSuccess"), calls);
    }
}
