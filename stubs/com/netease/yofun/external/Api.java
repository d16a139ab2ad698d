// Stand-in for the channel SDK's Api. Sign-in and billing are not rebuilt: each method answers at
// once, on the calling thread, on every registered HubAction. Login signs a fresh guest in; pay
// always answers unpaid.
package com.netease.yofun.external;

import android.app.Activity;
import android.util.Log;

import com.netease.yofun.external.data.PayInfo;
import com.netease.yofun.external.data.UserInfo;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

public class Api {

    private static final Api INSTANCE = new Api();

    private final List<HubAction> mActions = new CopyOnWriteArrayList<>();

    public static Api getInstance() {
        return INSTANCE;
    }

    public void register(HubAction action) {
        mActions.add(action);
    }

    public void unregister(HubAction action) {
        mActions.remove(action);
    }

    public void init(Activity activity) {
        for (HubAction action : mActions) {
            action.onInit(0, "init ok");
        }
    }

    public void login(Activity activity) {
        String token = UUID.randomUUID().toString();
        UserInfo user = new UserInfo("guest_" + token.substring(0, 8), token);
        for (HubAction action : mActions) {
            action.onLogin(0, "guest login", user);
        }
    }

    public void pay(Activity activity, PayInfo payInfo) {
        for (HubAction action : mActions) {
            action.onPay(1, "unpaid: billing is a stand-in", payInfo);
        }
    }

    public void uploadGameEventInfo(Activity activity, GameEventInfo info) {
        Log.i("Api", "uploadGameEventInfo" + info);
    }

    public void quit(Activity activity) {
        for (HubAction action : mActions) {
            action.onQuit(true);
        }
    }
}
