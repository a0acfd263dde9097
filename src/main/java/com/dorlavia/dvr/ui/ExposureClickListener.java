/*
 * Turns a choice from a five-item exposure list into an exposure command and sends it over the
 * socket service.
 */
package com.dorlavia.dvr.ui;

import android.content.DialogInterface;

class ExposureClickListener implements DialogInterface.OnClickListener {
	final IpCameraSettingDv ipCameraSetting;
	
	ExposureClickListener(final IpCameraSettingDv ipCameraSetting){
		this.ipCameraSetting = ipCameraSetting;
	}
	
	@Override
    public void onClick(DialogInterface dialog, int which) {
        // The exposure value is the index minus three, so index 2 sends
        // "CMD_ARGSETTINGExposure:-1". Any other value of which, such as a dialog button code,
        // sends nothing.
        if (which == 0) {// -3
            ipCameraSetting.mSocketService.sendCommand("CMD_ARGSETTINGExposure:-3", false);
        } else if (which == 1) {// -2
            ipCameraSetting.mSocketService.sendCommand("CMD_ARGSETTINGExposure:-2", false);
        } else if (which == 2) {// -1
            ipCameraSetting.mSocketService.sendCommand("CMD_ARGSETTINGExposure:-1", false);
        } else if (which == 3) {// 0
            ipCameraSetting.mSocketService.sendCommand("CMD_ARGSETTINGExposure:0", false);
        } else if (which == 4) {// 1
            ipCameraSetting.mSocketService.sendCommand("CMD_ARGSETTINGExposure:1", false);
        };
    }
}
