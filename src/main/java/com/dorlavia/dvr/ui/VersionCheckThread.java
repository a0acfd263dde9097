/*
 * Checks on a background thread whether firmware can be updated through the shared
 * AppUpdateManager, then broadcasts the version description through its static context. Nothing is
 * sent when canUpdateFirmware() is false.
 */
package com.dorlavia.dvr.ui;

import com.dorlavia.dvr.qx709.AppUpdateManager;
import android.content.Intent;
import android.util.Log;

public class VersionCheckThread extends Thread {
    final AppUpdateManager firmwareUpdater;

    public VersionCheckThread(AppUpdateManager firmwareUpdater) {
        super();
        this.firmwareUpdater = firmwareUpdater;
    }

    @Override
    public void run() {
        if (this.firmwareUpdater.canUpdateFirmware()) {
            Intent intent = new Intent();
            // The action is set only when the versions differ. With matching versions, the intent
            // is still broadcast, with no action and only the version extra.
            if (!this.firmwareUpdater.isSameVersion()) {
                Log.d("AppUpdate", "run: ======== is not same version");
                intent.setAction("ACTION_CAN_UPDATE_FIRMWARE");
                this.firmwareUpdater.findPartialFirmware();
            }
            Log.d("AppUpdate", "run: =========== version" + this.firmwareUpdater.getFirmwareDescription());
            intent.putExtra("version", this.firmwareUpdater.getFirmwareDescription());
            AppUpdateManager.mContext.sendBroadcast(intent);
        }
    }
}
