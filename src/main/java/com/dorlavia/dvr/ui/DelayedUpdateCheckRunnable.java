/*
 * Waits five seconds, then asks AppUpdateManager for update info. It starts the version check
 * thread only when that fetch returns false.
 */
package com.dorlavia.dvr.ui;

import com.dorlavia.dvr.qx709.AppUpdateManager;
import android.util.Log;

public class DelayedUpdateCheckRunnable implements Runnable {
    final AppUpdateManager firmwareUpdater;

    public DelayedUpdateCheckRunnable(AppUpdateManager firmwareUpdater) {
        this.firmwareUpdater = firmwareUpdater;
    }

    @Override
    public void run() {
        Log.d("AppUpdate", "run: ======== check app update");
        try {
            Thread.sleep(5000L);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        if (!this.firmwareUpdater.fetchAppUpdateInfo()) {
            this.firmwareUpdater.startVersionCheckThread();
        }
    }
}
