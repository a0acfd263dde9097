/*
 * Sends the request for the camera's argument settings over the setting screen's socket service
 * when a dialog button is clicked, whatever its index.
 */
package com.dorlavia.dvr.ui;

import android.content.DialogInterface;

class ArgSettingDialogListener implements DialogInterface.OnClickListener {
    final IpCameraSetting setting;

    ArgSettingDialogListener(IpCameraSetting setting) {
        this.setting = setting;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        setting.mSocketService.sendCommand("CMD_GET_ARGSETTING", false);
    }
}
