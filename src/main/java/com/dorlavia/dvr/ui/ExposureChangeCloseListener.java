/*
 * Closes the ExposureChange screen by calling its finish method when the attached view is clicked.
 */
package com.dorlavia.dvr.ui;

import android.view.View;

class ExposureChangeCloseListener implements View.OnClickListener {
    final ExposureChange change;

    ExposureChangeCloseListener(ExposureChange change) {
        this.change = change;
    }

    @Override
    public void onClick(View view) {
        this.change.finish();
    }
}
