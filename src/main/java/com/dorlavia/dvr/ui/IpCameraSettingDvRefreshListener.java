/*
 * On any dialog click, sends CMD_GET_ARGSETTING through the IpCameraSettingDv socket service,
 * whichever button was pressed.
 */
package com.dorlavia.dvr.ui;

import android.content.DialogInterface;

class IpCameraSettingDvRefreshListener implements DialogInterface.OnClickListener {
    final IpCameraSettingDv ipCameraSettingDv;

    IpCameraSettingDvRefreshListener(IpCameraSettingDv ipCameraSettingDv) {
        this.ipCameraSettingDv = ipCameraSettingDv;
    }

    public void onClick(DialogInterface dialog, int which) {
        ipCameraSettingDv.mSocketService.sendCommand("CMD_GET_ARGSETTING", false);
    }
}
