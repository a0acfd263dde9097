/*
 * Runs the firmware and MCU downloads on a background thread and reports the outcome. It
 * broadcasts ACTION_UPDATE_FIRMWARE_DOWNLOAD_FINISHED with "type" set to success or failed through
 * AppUpdateManager.mContext. The firmwareUpdatable and mcuUpdatable flags it reads belong to the
 * shared AppUpdateManager.
 */
package com.dorlavia.dvr.ui;

import com.dorlavia.dvr.qx709.AppUpdateManager;
import android.content.Intent;

public class DownloadFinishedThread extends Thread {
    final AppUpdateManager firmwareUpdater;

    public DownloadFinishedThread(AppUpdateManager firmwareUpdater) {
        super();
        this.firmwareUpdater = firmwareUpdater;
    }

    @Override
    public void run() {
        boolean downloaded = false;
        // Firmware downloads first, and MCU only after firmware succeeded. If neither is
        // updatable, downloaded stays false and "failed" is broadcast.
        if (this.firmwareUpdater.firmwareUpdatable) {
            downloaded = this.firmwareUpdater.downloadFirmware();
            if (downloaded && this.firmwareUpdater.mcuUpdatable) {
                downloaded = this.firmwareUpdater.downloadMcuFirmware();
            }
        } else if (this.firmwareUpdater.mcuUpdatable) {
            downloaded = this.firmwareUpdater.downloadMcuFirmware();
        }
        if (downloaded) {
            // When only the MCU image was downloaded, nothing is broadcast here; message 1 goes to
            // mHandler after 500 ms instead. For example, firmware false, MCU true and a good
            // download give the delayed message and no broadcast.
            if (!this.firmwareUpdater.firmwareUpdatable && this.firmwareUpdater.mcuUpdatable) {
                this.firmwareUpdater.mHandler.sendEmptyMessageDelayed(1, 500L);
            } else {
                Intent intent = new Intent("ACTION_UPDATE_FIRMWARE_DOWNLOAD_FINISHED");
                intent.putExtra("type", "success");
                AppUpdateManager.mContext.sendBroadcast(intent);
            }
        } else {
            Intent intent = new Intent("ACTION_UPDATE_FIRMWARE_DOWNLOAD_FINISHED");
            intent.putExtra("type", "failed");
            AppUpdateManager.mContext.sendBroadcast(intent);
        }
    }
}
