/*
 * Runs a firmware update check for FirmwareUpdate on a background thread and reports the result as
 * one broadcast. After a 3 s pause it can demand working Wi-Fi, then asks AppUpdateManager whether
 * firmware can be updated and whether the version matches. With no update available, it reports
 * either an unchecked version or an unusable network.
 */
package com.dorlavia.dvr.ui;

import com.dorlavia.dvr.qx709.AppUpdateManager;
import android.content.Intent;

class UpdateCheckThread extends Thread {
    final FirmwareUpdate firmwareUpdate;
    final boolean needWifiCheck;

    UpdateCheckThread(FirmwareUpdate firmwareUpdate, boolean needWifiCheck) {
        super();
        this.firmwareUpdate = firmwareUpdate;
        this.needWifiCheck = needWifiCheck;
    }

    @Override
    public void run() {
        Intent intent = new Intent();
        try {
            // An interrupt skips the rest of this block, including the Wi-Fi check, and the
            // version check still runs.
            Thread.sleep(3000L);
            if (this.needWifiCheck && !this.firmwareUpdate.checkWifi()) {
                intent.setAction("ACTION_CHENKED_WIFI_CAN_NOT_USE");
                this.firmwareUpdate.sendBroadcast(intent);
                return;
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        if (this.firmwareUpdate.mAppUpdate.canUpdateFirmware()) {
            if (this.firmwareUpdate.mAppUpdate.isSameVersion()) {
                intent.setAction("ACTION_CHECKED_SAME_VERSION");
            } else {
                intent.setAction("ACTION_CHECKED_NEW_VERSION");
                // isNew is false when findPartialFirmware() reports a partial download and true
                // otherwise. The version extra below is attached for both the same-version and
                // new-version results.
                if (this.firmwareUpdate.mAppUpdate.findPartialFirmware()) {
                    intent.putExtra("isNew", false);
                } else {
                    intent.putExtra("isNew", true);
                }
            }
            intent.putExtra("version", this.firmwareUpdate.mAppUpdate.getFirmwareDescription());
            this.firmwareUpdate.sendBroadcast(intent);
            return;
        }

        // Reached only when canUpdateFirmware() is false. A working network gives
        // ACTION_UNCHECKED_NEW_VERSION, and no network gives the same Wi-Fi action as the early
        // check.
        if (AppUpdateManager.checkNetwork()) {
            intent.setAction("ACTION_UNCHECKED_NEW_VERSION");
        } else {
            intent.setAction("ACTION_CHENKED_WIFI_CAN_NOT_USE");
        }

        this.firmwareUpdate.sendBroadcast(intent);
    }
}
