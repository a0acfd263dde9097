/*
 * Click listener that closes the AboutDevice screen by calling finish() on the activity it was
 * built with.
 */
package com.dorlavia.dvr.ui;

import android.view.View;

class AboutDeviceFinishListener implements View.OnClickListener {
  final AboutDevice aboutDevice;

  AboutDeviceFinishListener(AboutDevice aboutDevice) {
    this.aboutDevice = aboutDevice;
  }

  @Override
  public void onClick(View view) {
    this.aboutDevice.finish();
  }
}
