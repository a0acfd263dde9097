/*
 * Dialog button handler that, whichever button is pressed, sends its stored command over the
 * setting screen's socket service and then passes the same command to exitBuilder.
 */
package com.dorlavia.dvr.ui;

import android.content.DialogInterface;

class ConfirmClickListener implements DialogInterface.OnClickListener{
    final ConnectSetting setting;
    final String command;

    ConfirmClickListener(ConnectSetting setting, String command){
        this.setting = setting;
        this.command = command;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        setting.mSocketService.sendCommand(this.command,false);
        setting.exitBuilder(this.command);
    }
}
