/*
 * Dialog button listener that clears the IpCameraSetting's mUpdateFirmware flag when clicked and
 * sends nothing to the camera.
 */
package com.dorlavia.dvr.ui;

import android.content.DialogInterface;

class IpCameraSettingFirmwareCancelListener implements DialogInterface.OnClickListener {
    final IpCameraSetting ipCameraSetting;

    IpCameraSettingFirmwareCancelListener(IpCameraSetting ipCameraSetting) {
        this.ipCameraSetting = ipCameraSetting;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        ipCameraSetting.mUpdateFirmware = false;
    }
}
