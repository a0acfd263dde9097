/*
 * Sends a frequency setting to the socket service when an item of a two-item dialog is picked:
 * item 0 sends the 50 Hz command, item 1 the 60 Hz command, and any other index sends nothing.
 */
package com.dorlavia.dvr.ui;

import android.content.DialogInterface;

class FrequencyClickListener implements DialogInterface.OnClickListener {

	final IpCameraSettingDv settingDv;
	
	FrequencyClickListener(IpCameraSettingDv thatSettingDv) {
		settingDv = thatSettingDv;
    }

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (which == 0) {
			settingDv.mSocketService.sendCommand("CMD_ARGSETTINGFrequency:50HZ", false);
		} else if (which == 1) {
			settingDv.mSocketService.sendCommand("CMD_ARGSETTINGFrequency:60HZ", false);
		}
	}
	
}
