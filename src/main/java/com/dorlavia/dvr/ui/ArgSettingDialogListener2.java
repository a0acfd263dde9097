/*
 * Dialog click listener that, whichever button is pressed, asks the held settings screen's socket
 * service to send CMD_GET_ARGSETTING.
 */
package com.dorlavia.dvr.ui;

import android.content.DialogInterface;

class ArgSettingDialogListener2 implements DialogInterface.OnClickListener {

    final IpCameraSettingDv ipCameraSettingDv;

    ArgSettingDialogListener2(IpCameraSettingDv ipCameraSettingDv) {
        this.ipCameraSettingDv = ipCameraSettingDv;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        ipCameraSettingDv.mSocketService.sendCommand("CMD_GET_ARGSETTING", false);
    }
}
