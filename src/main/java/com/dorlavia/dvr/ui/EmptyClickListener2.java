/*
 * Dialog click handler that does nothing when clicked. It only holds the SettingDialogHandler
 * passed in.
 */
package com.dorlavia.dvr.ui;

import android.content.DialogInterface;

class EmptyClickListener2 implements DialogInterface.OnClickListener {

    final SettingDialogHandler settingDialogHandler;

    EmptyClickListener2(SettingDialogHandler settingDialogHandler) {

        this.settingDialogHandler = settingDialogHandler;
    }

    public void onClick(DialogInterface dialog, int which) {

    }

}
