package com.dorlavia.dvr.ui;

import android.util.Log;

class AppUpdateCheckRunnable implements Runnable {
    final FirmwareUpdater updater;

    AppUpdateCheckRunnable(FirmwareUpdater updater) {
        this.updater = updater;
    }

    @Override
    public void run() {
        Log.d("AppUpdate", "run: ======== check app update");

        try {
            // Blocks the calling thread for 5 seconds, so this must not run on the UI thread. An
            // interrupt still goes on to the fetch.
            Thread.sleep(5000L);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        this.updater.fetchAppUpdateInfo();
    }
}
