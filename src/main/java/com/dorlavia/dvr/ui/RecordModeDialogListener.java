/*
 * Maps a record-mode dialog choice to a command sent over the setting screen's socket service:
 * index 0 sends Front, 1 sends Rear and 2 sends Double.
 */
package com.dorlavia.dvr.ui;

import android.content.DialogInterface;

class RecordModeDialogListener implements DialogInterface.OnClickListener {
    final IpCameraSetting setting;
    RecordModeDialogListener(IpCameraSetting setting) {
        this.setting = setting;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch(which) {
            case 0: {
                this.setting.mSocketService.sendCommand("CMD_ARGSETTINGRecordMode:Front", false);
                break;
            }
            case 1: {
                this.setting.mSocketService.sendCommand("CMD_ARGSETTINGRecordMode:Rear", false);
                break;
            }
            case 2: {
                this.setting.mSocketService.sendCommand("CMD_ARGSETTINGRecordMode:Double", false);
            }
            // Any other index sends no command.
            default:
                break;
        }
    }
}
