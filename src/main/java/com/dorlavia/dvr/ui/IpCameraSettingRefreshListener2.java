/*
 * Any dialog click asks the device for its settings by sending CMD_GET_ARGSETTING through
 * IpCameraSetting's socket service.
 */
package com.dorlavia.dvr.ui;

import android.content.DialogInterface;

class IpCameraSettingRefreshListener2 implements DialogInterface.OnClickListener {
    final IpCameraSetting setting;

    IpCameraSettingRefreshListener2(IpCameraSetting setting) {
        this.setting = setting;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.setting.mSocketService.sendCommand("CMD_GET_ARGSETTING", false);
    }
}
