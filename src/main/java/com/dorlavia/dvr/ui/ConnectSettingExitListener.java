/*
 * Dialog button listener that ends the whole process with System.exit(0) when clicked, whichever
 * button or dialog fired it.
 */
package com.dorlavia.dvr.ui;

import android.content.DialogInterface;

class ConnectSettingExitListener implements DialogInterface.OnClickListener {
    final ConnectSetting connectSetting;

    ConnectSettingExitListener(ConnectSetting connectSetting) {
        this.connectSetting = connectSetting;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        System.exit(0);
    }
}
