/*
 * Dialog button handler that, whichever button is pressed, sends CMD_GET_ARGSETTING over the
 * settings screen's socket service.
 */
package com.dorlavia.dvr.ui;

import android.content.DialogInterface;

class RefreshArgSettingListener implements DialogInterface.OnClickListener{
    final IpCameraSettingDv settingDv;

    RefreshArgSettingListener(IpCameraSettingDv settingDv){
        this.settingDv = settingDv;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        settingDv.mSocketService.sendCommand("CMD_GET_ARGSETTING",false);
    }
}
