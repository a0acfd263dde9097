/*
 * On any dialog click, sends CMD_GET_ARGSETTING through the IpCameraSetting socket service to ask
 * for the settings again.
 */
package com.dorlavia.dvr.ui;

import android.content.DialogInterface;

class IpCameraSettingRefreshListener implements DialogInterface.OnClickListener {
    final IpCameraSetting ipCameraSetting;

    IpCameraSettingRefreshListener(IpCameraSetting ipCameraSetting) {
        this.ipCameraSetting = ipCameraSetting;
    }

    public void onClick(DialogInterface dialog, int which) {
        ipCameraSetting.mSocketService.sendCommand("CMD_GET_ARGSETTING", false);
    }
}
