/*
 * Sends "CMD_GET_ARGSETTING" through the settings screen's socket service when any button of the
 * dialog is pressed, whichever button it is.
 */
package com.dorlavia.dvr.ui;

import android.content.DialogInterface;

class GetArgSettingClickListener implements DialogInterface.OnClickListener {
    final IpCameraSetting setting  ;
    GetArgSettingClickListener(IpCameraSetting ipCameraSetting){
        this.setting = ipCameraSetting;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.setting.mSocketService.sendCommand("CMD_GET_ARGSETTING", false);
    }

}
