/*
 * Closes the FirmwareUpdate screen by calling its finish method whenever the attached view is
 * clicked.
 */
package com.dorlavia.dvr.ui;

import android.view.View;

class FirmwareUpdateCloseListener implements View.OnClickListener {
    final FirmwareUpdate update;

    FirmwareUpdateCloseListener(FirmwareUpdate update) {
        this.update = update;
    }

    @Override
    public void onClick(View view) {
        this.update.finish();
    }
}
