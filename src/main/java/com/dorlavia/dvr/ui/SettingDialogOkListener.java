/*
 * Dialog button listener that keeps its SettingDialogHandler but has an empty click handler.
 */
package com.dorlavia.dvr.ui;

import android.content.DialogInterface;

class SettingDialogOkListener implements DialogInterface.OnClickListener {
    final SettingDialogHandler dialogHandler;

    SettingDialogOkListener(SettingDialogHandler handler) {
        this.dialogHandler = handler;
    }
    public void onClick(DialogInterface dialog, int which) {
    }
}
