/*
 * Dialog button listener that, for any button, only writes a firmware-update debug line under the
 * IpCameraSetting log tag.
 */
package com.dorlavia.dvr.ui;

import android.content.DialogInterface;
import android.util.Log;

class FirmwareUpdateClickListener implements DialogInterface.OnClickListener {
    final IpCameraSetting ipCameraSetting;

    FirmwareUpdateClickListener(IpCameraSetting ipCameraSetting) {
        this.ipCameraSetting = ipCameraSetting;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Log.d("IpCameraSetting", "firmware_update...");
    }
}
