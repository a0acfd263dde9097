/*
 * Dialog button listener that retries the firmware step: it logs the retry, then sends
 * "CMD_OTA_Upload_FileCRC:" followed by the value from firmware_update_getcrc32 through the
 * IpCameraSetting's socket service.
 */
package com.dorlavia.dvr.ui;

import android.content.DialogInterface;
import android.util.Log;

class IpCameraSettingFirmwareRetryListener implements DialogInterface.OnClickListener {
    final IpCameraSetting ipCameraSetting;

    IpCameraSettingFirmwareRetryListener(IpCameraSetting ipCameraSetting) {
        this.ipCameraSetting = ipCameraSetting;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Log.d("IpCameraSetting", "firmware_update again");
        ipCameraSetting.mSocketService.sendCommand("CMD_OTA_Upload_FileCRC:" + ipCameraSetting.firmware_update_getcrc32(), false);
    }
}
