/*
 * Click listener that shows the device version in a HUD toast once five clicks fall within three
 * seconds.
 */
package com.dorlavia.dvr.ui;

import android.os.SystemClock;
import android.view.View;

class VersionToastClickListener implements View.OnClickListener {
  final AboutDevice aboutDevice;
  /**
   * Uptime stamps of the last five clicks, oldest first; each click shifts the array left by one.
   */
  long[] clickTimes = new long[5];

  VersionToastClickListener(AboutDevice aboutDevice) {
    this.aboutDevice = aboutDevice;
  }

  @Override
  public void onClick(View view) {
    // five clicks within three seconds reveal the device version
    System.arraycopy(this.clickTimes, 1, this.clickTimes, 0, this.clickTimes.length - 1);
    this.clickTimes[this.clickTimes.length - 1] = SystemClock.uptimeMillis();
    // Passes when the oldest of the five stamps is at most 3000 ms old; for example, clicks from
    // 10000 to 12500 pass at 12500.
    if (this.clickTimes[0] >= SystemClock.uptimeMillis() - 3000) {
      // The first reveal creates and shows the toast; later reveals call showHud instead.
      if (this.aboutDevice.toast == null) {
        this.aboutDevice.toast = HudToast.createHud(this.aboutDevice.getApplicationContext(), 0,
                this.aboutDevice.mDVRVersion, 100);
        this.aboutDevice.toast.show();
        return;
      }
      HudToast.showHud(this.aboutDevice.getApplicationContext(), 0, this.aboutDevice.mDVRVersion);
    }
  }
}
