/*
 * Dialog click listener that, whichever item was chosen, asks the device for its current settings
 * through the setting screen's socket service.
 */
package com.dorlavia.dvr.ui;

import android.content.DialogInterface;

class DvSettingRefreshListener implements DialogInterface.OnClickListener {
  final IpCameraSettingDv ipCameraSettingDv;

  DvSettingRefreshListener(IpCameraSettingDv ipCameraSettingDv) {
    this.ipCameraSettingDv = ipCameraSettingDv;
  }

  @Override
  public void onClick(DialogInterface dialog, int id) {
    this.ipCameraSettingDv.mSocketService.sendCommand("CMD_GET_ARGSETTING", false);
  }
}
