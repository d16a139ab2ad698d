// Stand-in for the channel SDK's HubAction: the channel's answers, registered with Api.
package com.netease.yofun.external;

import com.netease.yofun.external.data.PayInfo;
import com.netease.yofun.external.data.UserInfo;

public interface HubAction {

    void onInit(int code, String msg);

    void onLogin(int code, String msg, UserInfo userInfo);

    void onPay(int code, String msg, PayInfo payInfo);

    void onLogout(int code);

    void onQuit(boolean quit);

    void onSplash();

    void onIsShowingSdkUi(boolean showing);
}
