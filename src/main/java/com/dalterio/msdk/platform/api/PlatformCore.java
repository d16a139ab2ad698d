/*
 * Holds the Context and game callback that channel adapters share, and gives empty default bodies
 * for the game-facing m* calls, which a subclass may override. loginToServer reads the login URL
 * from the manifest of the Context that mInit stored. It posts the channel's account fields to
 * that server on a worker thread and hands the outcome back on the main looper. The handle*
 * methods then pass a result to either the login or the switch callback, by a flag the caller
 * chooses, so setPlatformCallBack has to run before them.
 */
package com.dalterio.msdk.platform.api;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.dalterio.framework.callback.PlatformCallBack;
import com.dalterio.framework.callback.RSCLoginCallback;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Scanner;

import org.json.JSONObject;

/**
 * Base of every channel adapter: the game hands in its PlatformCallBack and calls the m* methods.
 */
public abstract class PlatformCore {

    /**
     * Set only by mInit; loginToServer reads this package's manifest meta-data through it.
     */
    private Context mContext;
    /**
     * Null until setPlatformCallBack runs; both handle* methods call it directly.
     */
    private PlatformCallBack mCallBack;

    public void setPlatformCallBack(PlatformCallBack callBack){
        mCallBack = callBack;
    }

    public PlatformCallBack getPlatformCallBack(){
        return mCallBack;
    }

    /**
     * An override that does not call this leaves mContext null, so loginToServer's worker throws
     * and the exception reaches the caller as onFail.
     */
    public void mInit(Context context){
        mContext = context;
    }

    public void mUserLogin(Context context){
    }

    public void mUserSwitch(Context context){
    }

    public void mUserPay(Context context, HashMap<String, String> data){
    }

    public void mRoleCreate(HashMap<String, String> data){
    }

    public void mRoleEnterGame(HashMap<String, String> data){
    }

    public void mRoleUpgrade(HashMap<String, String> data){
    }

    public void mExitGame(Context context){
    }

    public void mOnDestroy(){
    }

    /**
     * Logs at info level under the tag PlatformCore, which MuMuSDKTest reads back through
     * ShadowLog.
     */
    public void sendLog(String msg){
        Log.i("PlatformCore", msg);
    }

    /**
     * POSTs the params to the manifest's login_url off the main thread; the callback runs on it.
     */
    public void loginToServer(HashMap<String, String> params, RSCLoginCallback callback){
        // Created on the calling thread but bound to the main looper, so onSuccess and onFail both
        // run on the main thread whichever thread called this.
        Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            String fail;
            try {
                // login_url is read again on every call; if the key is absent, url is null and new
                // URL(null) throws, which ends in onFail.
                String url = mContext.getPackageManager().getApplicationInfo(mContext.getPackageName(),
                        PackageManager.GET_META_DATA).metaData.getString("login_url");
                StringBuilder body = new StringBuilder();
                // Builds a form-encoded body in HashMap iteration order, which is not fixed; e.g.
                // {user_id=u 1, channel_token=t} may give user_id=u+1&channel_token=t. A null
                // value makes URLEncoder.encode throw, which is reported through onFail.
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    if (body.length() > 0) {
                        body.append('&');
                    }
                    body.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                            .append(URLEncoder.encode(entry.getValue(), "UTF-8"));
                }
                HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                // try-with-resources closes the request body stream before the response is read.
                try (OutputStream out = conn.getOutputStream()) {
                    out.write(body.toString().getBytes("UTF-8"));
                }
                // The \A delimiter matches only at the start of input, so next() returns the whole
                // response as one string. An empty body makes next() throw and an error status
                // makes getInputStream throw; both end in onFail.
                JSONObject answer = new JSONObject(new Scanner(conn.getInputStream(), "UTF-8").useDelimiter("\\A").next());
                // code 0 means the account was accepted; a missing code, uid or token makes getInt
                // or getString throw JSONException, which the catch turns into onFail.
                if (answer.getInt("code") == 0) {
                    Bundle data = new Bundle();
                    data.putString("uid", answer.getString("uid"));
                    data.putString("token", answer.getString("token"));
                    // The return skips the failure post below, so each call posts exactly one
                    // callback.
                    main.post(() -> callback.onSuccess(data));
                    return;
                }
                // optString gives an empty message instead of throwing when msg is absent.
                fail = answer.optString("msg");
            } catch (Exception e) {
                // getMessage may be null, so onFail can receive null.
                fail = e.getMessage();
            }
            // Copied into an effectively final local because the lambda cannot capture fail, which
            // is assigned on two paths.
            String msg = fail;
            main.post(() -> callback.onFail(msg));
        }).start();
    }

    /**
     * Sends an account Bundle to the switch callback when isSwitch is true, otherwise to the login
     * callback.
     */
    public void handleLoginAndSwitchCallbackBundle(boolean isSwitch, Bundle data){
        if (isSwitch) {
            mCallBack.onSwitchAccountSuccess(data);
        } else {
            mCallBack.onLoginSuccess(data);
        }
    }

    public void handleLoginAndSwitchCallbackFail(boolean isSwitch, String msg){
        if (isSwitch) {
            mCallBack.onSwitchAccountFail(msg);
        } else {
            mCallBack.onLoginFail(msg);
        }
    }
}
