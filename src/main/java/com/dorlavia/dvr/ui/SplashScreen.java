/*
 * Splash screen: shows its layout for two seconds, then opens MainActivity only if the splash is
 * still the top activity of the top running task, and finishes either way, so leaving during the
 * wait launches nothing.
 */
package com.dorlavia.dvr.ui;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import java.util.List;

public class SplashScreen extends Activity {
    public boolean isForeground(Activity context) {
        return isForeground(context, context.getClass().getName());
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splashscreen);
        new Handler().postDelayed(new LaunchRunnable(), 2000);
    }

    public boolean isForeground(Context context, String className) {
        if (context == null || TextUtils.isEmpty(className)) {
            return false;
        }
        // Only the most recent task is checked; a null or empty list, or a different top class,
        // gives false.
        List<ActivityManager.RunningTaskInfo> list = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getRunningTasks(1);
        if (list == null || list.size() <= 0 || !className.equals(list.get(0).topActivity.getClassName())) {
            return false;
        }
        return true;
    }

    class LaunchRunnable implements Runnable {
        /** 仍在前台时进入主界面，随后关闭启动页 */
        public void run() {
            if (SplashScreen.this.isForeground(SplashScreen.this)) {
                SplashScreen.this.startActivity(new Intent(SplashScreen.this.getApplication(), MainActivity.class));
            }
            SplashScreen.this.finish();
        }
    }
}
