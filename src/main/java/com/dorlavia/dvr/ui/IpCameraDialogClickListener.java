/*
 * Dialog button callback that keeps an IpCameraSetting reference. Its onClick has no body, so
 * presses have no effect.
 */
package com.dorlavia.dvr.ui;

import android.content.DialogInterface;

class IpCameraDialogClickListener implements DialogInterface.OnClickListener {
  final IpCameraSetting setting;

  IpCameraDialogClickListener(IpCameraSetting setting) {
    this.setting = setting;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
  }
}
