/*
 * Asks the device to resend its settings with CMD_GET_ARGSETTING, passing false, on any dialog
 * button press. The button index plays no part.
 */
package com.dorlavia.dvr.ui;

import android.content.DialogInterface;

class ReloadSettingClickListener implements DialogInterface.OnClickListener {
    final IpCameraSetting ipCameraSetting;

    ReloadSettingClickListener(IpCameraSetting ipCameraSetting) {
        this.ipCameraSetting = ipCameraSetting;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.ipCameraSetting.mSocketService.sendCommand("CMD_GET_ARGSETTING", false);
    }
}
