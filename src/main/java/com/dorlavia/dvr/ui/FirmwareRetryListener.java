/*
 * Dialog click handler that retries the firmware update. It sends CMD_OTA_Upload_FileCRC, followed
 * by the value from firmware_update_getcrc32, through the screen's socket service.
 */
package com.dorlavia.dvr.ui;

import android.content.DialogInterface;
import android.util.Log;

class FirmwareRetryListener implements DialogInterface.OnClickListener {

    final IpCameraSettingDv ipCameraSettingDv;

    FirmwareRetryListener(IpCameraSettingDv ipCameraSettingDv) {

        this.ipCameraSettingDv = ipCameraSettingDv;
    }

    public void onClick(DialogInterface dialog, int which) {

        Log.d("IpCameraSettingDv", "firmware_update again");
        ipCameraSettingDv.mSocketService.sendCommand("CMD_OTA_Upload_FileCRC:" + ipCameraSettingDv.firmware_update_getcrc32(), false);
    }

}
