/*
 * Waits five seconds on the thread that runs it, then asks the update manager to fetch app update
 * information.
 */
package com.dorlavia.dvr.ui;

import com.dorlavia.dvr.qx709.AppUpdateManager;
import android.util.Log;

public class AppUpdateCheckRunnable implements Runnable {
    final AppUpdateManager updater;

    public AppUpdateCheckRunnable(AppUpdateManager updater) {
        this.updater = updater;
    }

    @Override
    public void run() {
        Log.d("AppUpdate", "run: ======== check app update");

        try {
            // An interrupt only prints a stack trace, and the fetch still runs.
            Thread.sleep(5000L);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        this.updater.fetchAppUpdateInfo();
    }
}
