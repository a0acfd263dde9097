/*
 * Dialog click listener for an IpCameraSettingDv that only writes a firmware_update debug log
 * line; it sends no command and changes no state.
 */
package com.dorlavia.dvr.ui;

import android.content.DialogInterface;
import android.util.Log;

class IpCameraSettingDvFirmwareListener implements DialogInterface.OnClickListener {
    final IpCameraSettingDv ipCameraSettingDv;

    IpCameraSettingDvFirmwareListener(IpCameraSettingDv ipCameraSettingDv) {
        this.ipCameraSettingDv = ipCameraSettingDv;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Log.d("IpCameraSettingDv", "firmware_update...");
    }
}
