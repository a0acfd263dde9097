/*
 * Dialog button listener that keeps its SettingDialogHandler but runs no code when clicked.
 */
package com.dorlavia.dvr.ui;

import android.content.DialogInterface;

class SettingDialogCancelListener implements DialogInterface.OnClickListener {
    final SettingDialogHandler dialogHandler;

    SettingDialogCancelListener(SettingDialogHandler handler) {
        this.dialogHandler = handler;
    }
    public void onClick(DialogInterface dialog, int which) {
    }
}
