/*
 * Dialog click handler that clears mUpdateFirmware on the given IpCameraSettingDv, whichever
 * button was pressed.
 */
package com.dorlavia.dvr.ui;

import android.content.DialogInterface;

class CancelUpdateListener implements DialogInterface.OnClickListener {

    final IpCameraSettingDv ipCameraSettingDv;

    CancelUpdateListener(IpCameraSettingDv ipCameraSettingDv) {

        this.ipCameraSettingDv = ipCameraSettingDv;
    }

    public void onClick(DialogInterface dialog, int which) {

        ipCameraSettingDv.mUpdateFirmware = false;
    }

}
