/*
 * Broadcast receiver that asks the given ApkDownloader to check its download status on every
 * broadcast it receives. It ignores the intent's action and extras.
 */
package com.dorlavia.dvr.ui;

import com.dorlavia.dvr.qx709.AppUpdateManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class ActionReceiver extends BroadcastReceiver {

    final AppUpdateManager.ApkDownloader downloadManager;

    ActionReceiver(AppUpdateManager.ApkDownloader downloadManager) {

        this.downloadManager = downloadManager;
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        downloadManager.checkDownloadStatus();
    }

}
