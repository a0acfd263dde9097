package com.dorlavia.dvr.ui;

import android.view.View;

/**
 * Closes the TestSensitivity screen when the view is clicked.
 */
class FinishOnClickListener implements View.OnClickListener {
  final TestSensitivity sensitivity;

  FinishOnClickListener(TestSensitivity finish) {
    this.sensitivity = finish;
  }

  @Override
  public void onClick(View view) {
    this.sensitivity.finish();
  }
}
