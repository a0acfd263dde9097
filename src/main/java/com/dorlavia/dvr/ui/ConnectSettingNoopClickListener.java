/*
 * Dialog button listener whose click runs no code; it only holds the ConnectSetting it was created
 * with.
 */
package com.dorlavia.dvr.ui;

import android.content.DialogInterface;

class ConnectSettingNoopClickListener implements DialogInterface.OnClickListener {
    final ConnectSetting connectSetting;

    ConnectSettingNoopClickListener(ConnectSetting connectSetting) {
        this.connectSetting = connectSetting;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

    }
}
