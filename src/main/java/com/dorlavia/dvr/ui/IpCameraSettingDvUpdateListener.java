/*
 * Starts a firmware update from a dialog click. It sets mUpdateFirmware on the IpCameraSettingDv
 * and then sends CMD_OTA_Upload_FileCRC: followed by whatever firmware_update_getcrc32 returns.
 * The flag is set before the command goes out.
 */
package com.dorlavia.dvr.ui;

import android.content.DialogInterface;
import android.util.Log;

class IpCameraSettingDvUpdateListener implements DialogInterface.OnClickListener {
    final IpCameraSettingDv ipCameraSettingDv;

    IpCameraSettingDvUpdateListener(IpCameraSettingDv ipCameraSettingDv) {
        this.ipCameraSettingDv = ipCameraSettingDv;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Log.d("IpCameraSettingDv", "firmware_update");
        ipCameraSettingDv.mUpdateFirmware = true;
        ipCameraSettingDv.mSocketService.sendCommand("CMD_OTA_Upload_FileCRC:" + ipCameraSettingDv.firmware_update_getcrc32(), false);
    }
}
