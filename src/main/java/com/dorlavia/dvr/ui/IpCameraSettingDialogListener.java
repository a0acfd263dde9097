package com.dorlavia.dvr.ui;

import android.content.DialogInterface;

/**
 * Holds an IpCameraSetting reference and takes no action on a dialog click, whichever button or
 * item was chosen.
 */
class IpCameraSettingDialogListener implements DialogInterface.OnClickListener {
    final IpCameraSetting ipCameraSetting;

    IpCameraSettingDialogListener(IpCameraSetting ipCameraSetting) {
        this.ipCameraSetting = ipCameraSetting;
    }

    public void onClick(DialogInterface dialog, int which) {
    }
}
