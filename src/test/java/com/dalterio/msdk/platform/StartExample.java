/*
 * Runs one whole game session and prints each step: launcher start, init, login and switch through
 * the login server, the three role events, a pay with a complete order and one with a bare order,
 * then exit and destroy. Android logs also go to stdout through ShadowLog.stream. Unlike
 * MuMuSDKTest it asserts nothing and never starts LoginServer, so that server must already be
 * running for login to succeed.
 */
package com.dalterio.msdk.platform;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.dalterio.framework.callback.PlatformCallBack;

import java.lang.reflect.Proxy;
import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * Plays the game's part; kept out of the default test run by its name (see README).
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {

    @Test
    public void run() throws Exception {
        ShadowLog.stream = System.out;
        Activity app = Robolectric.buildActivity(Activity.class).setup().get();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity splash = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        System.out.println("launched " + splash.getClass().getName() + ", which started "
                + shadowOf(splash).getNextStartedActivity().getComponent().getClassName());

        MuMuSDK sdk = new MuMuSDK();
        // Prints every callback with its first argument; a Bundle prints through Bundle.toString.
        sdk.setPlatformCallBack((PlatformCallBack) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {PlatformCallBack.class}, (proxy, method, args) -> {
                    System.out.println(">>> game got " + method.getName() + (args == null ? "" : " " + args[0]));
                    return null;
                }));
        sdk.mInit(app);
        sdk.mUserLogin(app);
        // Without settle, the posted login result would not yet have run when mUserSwitch starts.
        settle();
        sdk.mUserSwitch(app);
        settle();

        HashMap<String, String> role = new HashMap<>();
        role.put("roleId", "1001");
        sdk.mRoleCreate(role);
        sdk.mRoleEnterGame(role);
        sdk.mRoleUpgrade(role);

        HashMap<String, String> order = new HashMap<>();
        order.put("order_cch_data", "{'orderId':'A100','goodsId':'g1','goodsName':'Gems','currency':'CNY','count':1,"
                + "'price':600,'orderPrice':600,'actualPrice':600,'callbackUrl':'http://127.0.0.1/cb'}");
        sdk.mUserPay(app, order);
        // This order has only an orderId, so the pay is reported as an order parse failure, as
        // MuMuSDKTest asserts for a missing price.
        order.put("order_cch_data", "{'orderId':'A101'}");
        sdk.mUserPay(app, order);

        sdk.mExitGame(app);
        sdk.mOnDestroy();
    }

    /** Lets the login server's answer arrive on the main looper. */
    private static void settle() throws InterruptedException {
        // A fixed 1 s wait rather than polling; an answer that comes later runs on a later idle
        // instead.
        Thread.sleep(1000);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
