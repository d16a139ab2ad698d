/*
 * Adapts the framework's PlatformCore lifecycle to a channel SDK reached through the Api
 * singleton. mInit must run first: it stores the context as the Activity that every later Api call
 * uses, and it registers one HubAction listener before calling init. SDK results therefore arrive
 * asynchronously in that listener instead of as return values. Login and switch make the same Api
 * login call and differ only in the isUserSwitch flag, which the listener and the server-login
 * callback read later to choose the login or switch result callback. Payment parses a JSON order
 * string into PayInfo, and role events map string fields onto a GameEventInfo.
 */
package com.dalterio.msdk.platform;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;

import com.netease.yofun.external.Api;
import com.netease.yofun.external.GameEventInfo;
import com.netease.yofun.external.GameEventType;
import com.netease.yofun.external.HubAction;
import com.netease.yofun.external.data.PayInfo;
import com.netease.yofun.external.data.UserInfo;
import com.dalterio.framework.callback.RSCLoginCallback;
import com.dalterio.msdk.platform.api.PlatformCore;

import java.util.HashMap;

import org.json.JSONObject;

public class MuMuSDK extends PlatformCore {

    /**
     * Set by the latest mUserLogin or mUserSwitch and read later in asynchronous callbacks, so a
     * second request made before the first result arrives changes which callback reports that
     * first result.
     */
    private boolean isUserSwitch = false;
    private String CCH_name = "MuMu SDK--";
    private HubAction mAction;
    private Activity mActivity;

    @Override
    public void mInit(Context context){
        super.mInit(context);
        // Unchecked cast, so mInit requires an Activity context; any other Context type throws
        // ClassCastException here.
        mActivity = (Activity) context;
        sendLog(CCH_name+"初始化");
        sdkInit();
    }

    @Override
    public void mUserLogin(Context context){
        super.mUserLogin(context);
        sendLog(CCH_name+"登录");
        isUserSwitch = false;
        // Passes the stored Activity, not the context argument, so mInit must have run first; the
        // outcome arrives in HubAction.onLogin.
        Api.getInstance().login(mActivity);
    }

    @Override
    public void mUserSwitch(Context context){
        super.mUserSwitch(context);
        sendLog(CCH_name+"切换账号");
        isUserSwitch = true;
        Api.getInstance().login(mActivity);
    }


    @Override
    public void mUserPay(Context context, HashMap<String, String> data){
        super.mUserPay(context, data);
        sendLog(CCH_name+"支付");
        sdkPay(data);
    }

    @Override
    public void mRoleCreate(HashMap<String, String> data){
        super.mRoleCreate(data);
        submitRoleInfo(GameEventType.ROLE_CREATE_SUCCESS,data);
    }

    @Override
    public void mRoleEnterGame(HashMap<String, String> data){
        super.mRoleEnterGame(data);
        submitRoleInfo(GameEventType.LOGIN_SUCCESS,data);
    }

    @Override
    public void mRoleUpgrade(HashMap<String, String> data){
        super.mRoleUpgrade(data);
        submitRoleInfo(GameEventType.ROLE_UPGRADE,data);
    }

    @Override
    public void mExitGame(Context context){
        // Only asks the SDK to quit; exit success is reported from onQuit, and only when it
        // receives true.
        Api.getInstance().quit(mActivity);
    }

    @Override
    public void mOnDestroy(){
        // Null when mInit never ran, so there is nothing to unregister.
        if (mAction != null) {
            Api.getInstance().unregister(mAction);
        }
        super.mOnDestroy();
    }

    private void sdkInit(){
        mAction=new HubAction() {
            @Override
            public void onInit(int code, String msg) {
                sendLog(CCH_name+"HubAction --> onInit --> code = " + code + ", msg = " + msg);
                // Only code 0 counts as success; any other code reports init failure with the SDK
                // message appended.
                if(code == 0) {
                    getPlatformCallBack().onInitSuccess();
                } else {
                    getPlatformCallBack().onInitFail("渠道SDK初始化失败： " + msg );
                }
            }

            @Override
            public void onLogin(int code, String msg, UserInfo userInfo) {
                sendLog(CCH_name+"HubAction --> onLogin --> code = " + code + ", msg = " + msg + ", userInfo = " + userInfo);

                if(code == 0) {
                    sendLog(CCH_name+"渠道登录成功： \nuserInfo = " + userInfo);
                    // The channel uid and token are forwarded under user_id and channel_token to
                    // the server login in mLogin. The game hears of a successful login only after
                    // that second stage succeeds.
                    HashMap<String,String> map = new HashMap<>();
                    map.put("user_id",userInfo.getUid());
                    map.put("channel_token",userInfo.getToken());
                    mLogin(map);
                } else {
                    // Whether this is reported as a login failure or a switch failure depends on
                    // isUserSwitch at the moment the callback runs.
                    handleLoginAndSwitchCallbackFail(isUserSwitch,"渠道登录失败：" +msg);
                }

            }

            @Override
            public void onPay(int code, String msg, PayInfo payInfo) {
                sendLog(CCH_name+"HubAction --> onPay --> code = " + code + ", msg = " + msg + ", payInfo = " + payInfo);
                if(code == 0) {
                    sendLog(CCH_name+"渠道支付成功");
                    getPlatformCallBack().onPaySuccess(new Bundle());
                } else {
                    // Code 9002 is reported with the fixed string "pay_cancel", so the game can
                    // tell a cancel apart from other failures, which carry the channel message
                    // instead.
                    if(9002 == code) {
                        sendLog(CCH_name+"用户取消支付： " + msg);
                        getPlatformCallBack().onPayFail("pay_cancel");
                    } else {
                        sendLog(CCH_name+"渠道支付失败： " + msg);
                        getPlatformCallBack().onPayFail("渠道支付失败："+msg);
                    }
                }
            }

            @Override
            public void onLogout(int code) {
                sendLog(CCH_name+"HubAction --> onLogout");
                getPlatformCallBack().onLogoutSuccess();
            }

            @Override
            public void onQuit(boolean quit) {
                // When quit is false, nothing is reported and the game keeps running.
                if(quit) {
                    getPlatformCallBack().onExitGameSuccess();
                }
            }

            @Override
            public void onSplash() {

            }

            @Override
            public void onIsShowingSdkUi(boolean showing) {

            }
        };
        // The listener is registered before init so that the onInit result has somewhere to go.
        Api.getInstance().register(mAction);
        Api.getInstance().init(mActivity);
    }


    /**
     * Second login stage: exchanges the channel credentials for the framework's own login result
     * and repacks only the token and uid keys from the server Bundle.
     */
    private void mLogin(HashMap<String, String> userInfo) {
        loginToServer(userInfo, new RSCLoginCallback() {
            @Override
            public void onSuccess(Bundle data) {
                sendLog(CCH_name+"登录成功："+data.toString());
                Bundle mData = new Bundle();
                mData.putString("token",data.getString("token"));
                mData.putString("uid",data.getString("uid"));
                handleLoginAndSwitchCallbackBundle(isUserSwitch,mData);
            }

            @Override
            public void onFail(String msg) {
                handleLoginAndSwitchCallbackFail(isUserSwitch,msg);
            }
        });
    }


    /**
     * order_cch_data must be a JSON object with string keys orderId, goodsId, goodsName, currency
     * and callbackUrl, and int keys count, price, orderPrice and actualPrice. A missing key, a
     * wrong type or a null string throws, and the catch then reports onPayFail without calling
     * pay.
     */
    private void sdkPay(HashMap<String, String> data){
        String Cch_data = data.get("order_cch_data");

        try {
            JSONObject object = new JSONObject(Cch_data);
            String orderId = object.getString("orderId");
            String goodsId = object.getString("goodsId");
            String goodsName = object.getString("goodsName");
            String currency = object.getString("currency");
            int count = object.getInt("count");
            int price = object.getInt("price");
            int orderPrice = object.getInt("orderPrice");
            int actualPrice = object.getInt("actualPrice");
            String callbackUrl = object.getString("callbackUrl");
            String reserved = object.optString("reserved");

            sendLog(CCH_name+ " 支付数据：" + "\norderId = " + orderId + "\ngoodsId = " + goodsId
                    + "\ngoodsName = " + goodsName + "\ncurrency = "+currency + "\ncount = " + count
                    + "\nprice = "+price+ "\norderPrice = " + orderPrice + "\nactualPrice = " + actualPrice
                    + "\ncallbackUrl = " + callbackUrl + "\nreserved = " + reserved);

            PayInfo info = new PayInfo();
            info.setGameOrderId(orderId);
            info.setGoodsId(goodsId);
            info.setGoodsName(goodsName);
            info.setGoodsCount(count);
            info.setGoodsPrice(price);
            info.setOrderPrice(orderPrice);
            info.setActualPrice(actualPrice);
            info.setCurrency(currency);
            info.setNotifyUrl(callbackUrl);
            info.setReserved(TextUtils.isEmpty(reserved) ? orderId : reserved);


            // Runs alongside the payment and only writes log lines; it touches no payment state
            // and does not delay the pay call. publishProgress(i * 10, 100) makes onProgressUpdate
            // log i*10*100/100, giving 0%, 10% and so on up to 90% at one-second steps, followed
            // by the completion log.
            AsyncTask<String, Integer, Integer> task = new AsyncTask<String, Integer, Integer>() {

                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                    sendLog("这是测试的AsyncTask开始执行");

                }

                @Override
                protected Integer doInBackground(String... params) {
                    sendLog("这是测试的AsyncTask执行中");
                    for (int i = 0; i < 10; i++) {
                        this.publishProgress(i * 10, 100);
                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }

                    return 1;
                }

                @Override
                protected void onPostExecute(Integer result) {
                    super.onPostExecute(result);
                    sendLog("这是测试的AsyncTask执行完成");

                }

                @Override
                protected void onCancelled() {
                    super.onCancelled();
                    sendLog("这是测试的AsyncTask执行取消");

                }

                @Override
                protected void onProgressUpdate(Integer... values) {
                    super.onProgressUpdate(values);
                    sendLog("这是测试的AsyncTask执行j进度更新: " + values[0] * 100 / values[1]+"%");
                }

                @Override
                protected void onCancelled(Integer result) {
                    super.onCancelled(result);
                }
            };
            // Uses the thread pool executor so this task does not queue behind other AsyncTasks on
            // the serial executor.
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,"XXXXXXXXXX");
            // The payment outcome arrives in HubAction.onPay.
            Api.getInstance().pay(mActivity,info);
        } catch (Exception e) {
            sendLog("订单数据解析失败： " + e.getMessage());
            getPlatformCallBack().onPayFail("订单数据解析失败");

        }
    }


    /**
     * Missing or empty roleLevel, fightValue, vip or balance become 0, and a missing
     * roleProfession or partyName becomes "无". A non-numeric number string throws
     * NumberFormatException out of this method, so no event is uploaded. For example, roleLevel ""
     * with vip "3" sends level 0 and VIP 3.
     */
    private void submitRoleInfo(GameEventType type ,HashMap<String, String> data){
        GameEventInfo gameEventInfo = new GameEventInfo.GameEventInfoBuilder()
                .eventType(type)
                .roleId(data.get("roleId"))
                .roleName(data.get("roleName"))
                .roleLevel(TextUtils.isEmpty(data.get("roleLevel")) ? 0 : Integer.parseInt(data.get("roleLevel")))
                .serverId(data.get("serverId"))
                .serverName(data.get("serverName"))
                .roleType(TextUtils.isEmpty(data.get("roleProfession")) ? "无" : data.get("roleProfession"))
                .partyName(!TextUtils.isEmpty(data.get("partyName")) ? data.get("partyName"): "无")
                .powerNum(TextUtils.isEmpty(data.get("fightValue")) ? 0 : Integer.parseInt(data.get("fightValue")))
                .gameVipLevel(TextUtils.isEmpty(data.get("vip")) ? 0 : Integer.parseInt(data.get("vip")))
                .gameMoney(!TextUtils.isEmpty(data.get("balance")) ? Integer.parseInt(data.get("balance")) : 0)
                .build();
        Api.getInstance().uploadGameEventInfo(mActivity,gameEventInfo);
    }
}
