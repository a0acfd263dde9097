/*
 * Dialog button handler that asks the device for its current debug settings, whichever button was
 * pressed.
 */
package com.dorlavia.dvr.ui;

import android.content.DialogInterface;

class DebugGetArgClickListener implements DialogInterface.OnClickListener {
    final IpCameraDebug debug;

    DebugGetArgClickListener(IpCameraDebug value) {
        debug = value;
    }

    public void onClick(DialogInterface dialog, int which) {
        debug.mSocketService.sendCommand("CMD_GET_DEBUG_ARGSETTING", false);
    }
}
