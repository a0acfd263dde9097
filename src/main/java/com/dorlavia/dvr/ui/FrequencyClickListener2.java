/*
 * Dialog list handler that maps the chosen item to a frequency command. Item 0 sends 50HZ, item 1
 * sends 60HZ, and any other index sends nothing.
 */
package com.dorlavia.dvr.ui;

import android.content.DialogInterface;

class FrequencyClickListener2 implements DialogInterface.OnClickListener {

    final IpCameraSetting setting;

    FrequencyClickListener2(IpCameraSetting ipCameraSetting) {

        this.setting = ipCameraSetting;
    }

    public void onClick(DialogInterface dialog, int which) {
        if (which == 0) {
            setting.mSocketService.sendCommand("CMD_ARGSETTINGFrequency:50HZ", false);
        } else if (which == 1) {
            setting.mSocketService.sendCommand("CMD_ARGSETTINGFrequency:60HZ", false);
        }

    }

}
