/*
 * Dialog button listener that, on any click, asks the camera for its argument settings by sending
 * "CMD_GET_ARGSETTING" through the IpCameraSettingDv's socket service.
 */
package com.dorlavia.dvr.ui;

import android.content.DialogInterface;

class IpCameraSettingDvGetArgsListener implements DialogInterface.OnClickListener {
    final IpCameraSettingDv ipCameraSettingDv;

    IpCameraSettingDvGetArgsListener(IpCameraSettingDv ipCameraSettingDv) {
        this.ipCameraSettingDv = ipCameraSettingDv;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        ipCameraSettingDv.mSocketService.sendCommand("CMD_GET_ARGSETTING", false);
    }
}
