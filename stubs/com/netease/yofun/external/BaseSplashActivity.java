// Stand-in for the channel SDK's splash: it ends at once, and Back during it means the player quits.
package com.netease.yofun.external;

import android.app.Activity;
import android.os.Bundle;

public abstract class BaseSplashActivity extends Activity {

    public abstract void onSplashEnd();

    public abstract void onQuit();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        onSplashEnd();
    }

    @Override
    public void onBackPressed() {
        onQuit();
    }
}
