/*
 * Sends a request to refresh the argument settings over the shared socket service when its dialog
 * is clicked, whichever button was pressed.
 */
package com.dorlavia.dvr.ui;

import android.content.DialogInterface;

class ArgSettingRefreshListener implements DialogInterface.OnClickListener {
	final IpCameraSettingDv ipCameraSetting;

	ArgSettingRefreshListener(final IpCameraSettingDv ipCameraSetting) {
		this.ipCameraSetting = ipCameraSetting;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		ipCameraSetting.mSocketService.sendCommand("CMD_GET_ARGSETTING", false);
	}
}
