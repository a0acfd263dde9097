/*
 * Dialog button listener that sets mUpdateFirmware on the settings object and then sends
 * CMD_OTA_Upload_FileCRC, with the value of firmware_update_getcrc32 appended, through the control
 * link's sendCommand.
 */
package com.dorlavia.dvr.ui;

import android.content.DialogInterface;
import android.util.Log;

class FirmwareUpdateListener implements DialogInterface.OnClickListener {
    final IpCameraSetting ipCameraSetting;

    FirmwareUpdateListener(IpCameraSetting ipCameraSetting) {
        this.ipCameraSetting = ipCameraSetting;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Log.d("IpCameraSetting", "firmware_update");
        this.ipCameraSetting.mUpdateFirmware = true;
        this.ipCameraSetting.mSocketService.sendCommand("CMD_OTA_Upload_FileCRC:" + this.ipCameraSetting.firmware_update_getcrc32(), false);
    }
}
