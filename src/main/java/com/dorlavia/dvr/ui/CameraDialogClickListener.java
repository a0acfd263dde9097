/*
 * Dialog button callback that holds a DialogOwner. Its onClick body is empty, so a press does
 * nothing here.
 */
package com.dorlavia.dvr.ui;

import android.content.DialogInterface;

class CameraDialogClickListener implements DialogInterface.OnClickListener {
  final DialogOwner owner;

  CameraDialogClickListener(DialogOwner owner) {
    this.owner = owner;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
  }
}
