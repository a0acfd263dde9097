/*
 * Sends text typed into a dialog field to the device as a command, then asks the device for its
 * settings again.
 */
package com.dorlavia.dvr.ui;

import android.content.DialogInterface;
import android.widget.EditText;

class CustomCommandClickListener implements DialogInterface.OnClickListener {
    final IpCameraSettingDv ipCameraSettingDv;
    final EditText inputField;

    CustomCommandClickListener(IpCameraSettingDv ipCameraSettingDv, EditText inputField) {
        this.ipCameraSettingDv = ipCameraSettingDv;
        this.inputField = inputField;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        String command = this.inputField.getText().toString();
        // The typed text is appended to a fixed prefix without checks, so an empty field sends the
        // prefix alone. The follow-up request passes true, unlike this call.
        this.ipCameraSettingDv.mSocketService.sendCommand("......" + command, false);
        this.ipCameraSettingDv.mSocketService.sendCommand("CMD_GET_ARGSETTING", true);
    }
}
