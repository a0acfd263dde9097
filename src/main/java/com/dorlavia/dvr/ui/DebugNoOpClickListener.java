/*
 * Dialog click handler that does nothing with any click. It only holds the debug screen it was
 * built with.
 */
package com.dorlavia.dvr.ui;

import android.content.DialogInterface;

class DebugNoOpClickListener implements DialogInterface.OnClickListener {
    final IpCameraDebug debug;

    DebugNoOpClickListener(IpCameraDebug value) {
        debug = value;
    }

    public void onClick(DialogInterface dialog, int which) {
    }
}
