/*
 * Dialog click listener that records the chosen font index on the setting screen and sends the
 * matching font command.
 */
package com.dorlavia.dvr.ui;

import android.content.DialogInterface;
import android.util.Log;

class FontSettingClickListener implements DialogInterface.OnClickListener {
  final IpCameraSetting ipCameraSetting;

  FontSettingClickListener(IpCameraSetting ipCameraSetting) {
    this.ipCameraSetting = ipCameraSetting;
  }

  @Override
  public void onClick(DialogInterface dialog, int id) {
    Log.d("IpCameraSetting", "dealFontCamMsg, onClick: " + String.valueOf(id));
    this.ipCameraSetting.font_index = id;
    // The command number is one-based: index 0 sends font1 and index 2 sends font3.
    this.ipCameraSetting.mSocketService.sendCommand("CMD_ARGSETTINGFont_camera:font" + (id + 1), false);
  }
}
