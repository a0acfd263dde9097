/*
 * Requests the current settings from the device with CMD_GET_ARGSETTING when the dialog button is
 * pressed. Which button was pressed is ignored.
 */
package com.dorlavia.dvr.ui;

import android.content.DialogInterface;

class RefreshSettingClickListener implements DialogInterface.OnClickListener {
    final IpCameraSetting ipCameraSetting;

    RefreshSettingClickListener(IpCameraSetting ipCameraSetting) {
        this.ipCameraSetting = ipCameraSetting;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.ipCameraSetting.mSocketService.sendCommand("CMD_GET_ARGSETTING", false);
    }
}
