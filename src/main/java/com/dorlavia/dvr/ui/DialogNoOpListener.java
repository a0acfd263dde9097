/*
 * Dialog click handler that takes no action on any click. The setting dialog handler it stores is
 * never read here.
 */
package com.dorlavia.dvr.ui;

import android.content.DialogInterface;

class DialogNoOpListener implements DialogInterface.OnClickListener {
    final SettingDialogHandler settingDialogHandler;

    DialogNoOpListener(SettingDialogHandler handler) {
        settingDialogHandler = handler;
    }

    public void onClick(DialogInterface dialog, int which) {
    }
}
