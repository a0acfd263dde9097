/*
 * Dialog button listener bound to one command string: a click first sends that command through the
 * ConnectSetting's socket service, then calls exitBuilder with the same string.
 */
package com.dorlavia.dvr.ui;

import android.content.DialogInterface;

class ConnectSettingSendCommandListener implements DialogInterface.OnClickListener {
    final ConnectSetting connectSetting;
    final String command;

    ConnectSettingSendCommandListener(ConnectSetting connectSetting, String command) {
        this.connectSetting = connectSetting;
        this.command = command;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        connectSetting.mSocketService.sendCommand(command, false);
        connectSetting.exitBuilder(command);
    }
}
