/*
 * Splash screen built on the channel SDK's base splash activity. When the splash ends, it opens
 * SdkPrivateActivity and finishes itself. When the base reports a quit, it removes the app's tasks
 * and then ends the process.
 */
package com.dalterio.msdk.platform;

import android.app.ActivityManager;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import com.netease.yofun.external.BaseSplashActivity;
import com.nirvana.channelsdk.SdkPrivateActivity;

public class SplashActivity  extends BaseSplashActivity {

    @Override
    public void onSplashEnd() {
        Log.i("Mumu","onSplashEnd()");
        Intent intent = new Intent(this, SdkPrivateActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    public void onQuit() {
        //结束并移除本应用的所有任务后再退出进程
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            ActivityManager activityManager = (ActivityManager)getSystemService(ACTIVITY_SERVICE);
            if (activityManager != null) {
                // getAppTasks and finishAndRemoveTask need API 21, which is why the version check
                // is there; on older devices only System.exit runs.
                for (ActivityManager.AppTask task : activityManager.getAppTasks()) {
                    task.finishAndRemoveTask();
                }
            }
        }
        // Ends the process with status 0, whether or not the tasks were removed.
        System.exit(0);
    }
}
