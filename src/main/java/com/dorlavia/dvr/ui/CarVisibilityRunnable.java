/*
 * When run, makes the car view of the adapter's owning fragment visible, so it must run on the UI
 * thread.
 */
package com.dorlavia.dvr.ui;

import android.view.View;

class CarVisibilityRunnable implements Runnable {
  final CameraFragment.CameraAdapter adapter;

  CarVisibilityRunnable(CameraFragment.CameraAdapter adapter) {
    this.adapter = adapter;
  }

  @Override
  public void run() {
    adapter.fragment.mCar.setVisibility(View.VISIBLE);
  }
}
