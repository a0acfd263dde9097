/*
 * A dialog click listener that ends the whole process with System.exit(0), whichever button was
 * pressed.
 */
package com.dorlavia.dvr.ui;

import android.content.DialogInterface;

class ExitDialogListener implements DialogInterface.OnClickListener {
    final IpCameraSetting setting;

    ExitDialogListener(IpCameraSetting setting) {
        this.setting = setting;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The stored setting screen is never consulted, since the process ends here without
        // finishing any activity first.
        System.exit(0);
    }
}
