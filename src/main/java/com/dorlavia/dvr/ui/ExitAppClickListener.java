/*
 * Ends the whole process with status 0 when the dialog button is pressed; the button index and the
 * stored activity are not used.
 */
package com.dorlavia.dvr.ui;

import android.content.DialogInterface;

class ExitAppClickListener implements DialogInterface.OnClickListener {
    final IpCameraSettingDv ipCameraSettingDv;

    ExitAppClickListener(IpCameraSettingDv ipCameraSettingDv) {
        this.ipCameraSettingDv = ipCameraSettingDv;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        System.exit(0);
    }
}
