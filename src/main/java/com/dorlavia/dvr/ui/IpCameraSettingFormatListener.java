/*
 * Starts a format from a dialog click. It sends CMD_ARGSETTINGFormat:Format, shows the progress
 * bar and disables the settings screen through settingDisable. It then broadcasts
 * IPCAMERASETTING_DISABLE_UI so that other receivers can lock their UI too.
 */
package com.dorlavia.dvr.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

class IpCameraSettingFormatListener implements DialogInterface.OnClickListener {
    final IpCameraSetting ipCameraSetting;

    IpCameraSettingFormatListener(IpCameraSetting ipCameraSetting) {
        this.ipCameraSetting = ipCameraSetting;
    }

    public void onClick(DialogInterface dialog, int which) {
        ipCameraSetting.mSocketService.sendCommand("CMD_ARGSETTING" + "Format:" + "Format", false);
        ipCameraSetting.mProgressBar.setVisibility(View.VISIBLE);
        ipCameraSetting.settingDisable();
        Intent intent = new Intent("IPCAMERASETTING_DISABLE_UI");
        ipCameraSetting.getActivity().sendBroadcast(intent);
    }
}
