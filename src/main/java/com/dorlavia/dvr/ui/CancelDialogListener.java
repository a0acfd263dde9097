/*
 * Dialog button handler that does nothing when clicked; it only keeps the settings screen it was
 * created for.
 */
package com.dorlavia.dvr.ui;

import android.content.DialogInterface;

class CancelDialogListener implements DialogInterface.OnClickListener {
    final IpCameraSettingDv settings;

    CancelDialogListener(IpCameraSettingDv ipCameraSettingDv) {
        this.settings = ipCameraSettingDv;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
