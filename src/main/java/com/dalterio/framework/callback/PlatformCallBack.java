/*
 * Declares the events a game receives from a channel adapter: a success and a failure result for
 * init, login, account switch and pay, plus logout and exit notices.
 */
package com.dalterio.framework.callback;

import android.os.Bundle;

/**
 * The game's callback, handed to PlatformCore.setPlatformCallBack.
 */
public interface PlatformCallBack {

    void onInitSuccess();

    void onInitFail(String msg);

    void onLoginSuccess(Bundle data);

    void onLoginFail(String msg);

    void onSwitchAccountSuccess(Bundle data);

    void onSwitchAccountFail(String msg);

    void onPaySuccess(Bundle data);

    void onPayFail(String msg);

    void onLogoutSuccess();

    void onExitGameSuccess();
}
