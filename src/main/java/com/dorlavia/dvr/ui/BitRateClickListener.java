/*
 * Dialog choice handler for the debug screen. It records the chosen row in video_bit_index and
 * sends a debug setting that carries a per-pixel bit rate for that row.
 */
package com.dorlavia.dvr.ui;

import android.content.DialogInterface;

class BitRateClickListener implements DialogInterface.OnClickListener {
    final IpCameraDebug debug;

    BitRateClickListener(IpCameraDebug value) {
        debug = value;
    }

    /**
     * Rows 0 to 6 map to the values 1, 2, 4, 6, 8, 10 and 12. For example, row 3 stores index 3
     * and sends the prefix directly followed by debug_bit_rate_per_pixel:6. Any other row stores
     * nothing and sends nothing.
     */
    public void onClick(DialogInterface dialog, int which) {
        if (which == 0) {
            debug.video_bit_index = which;
            debug.mSocketService.sendCommand("CMD_DEBUG_ARGSETTING" + "debug_bit_rate_per_pixel:1", false);

        } else if (which == 1) {
            debug.video_bit_index = which;
            debug.mSocketService.sendCommand("CMD_DEBUG_ARGSETTING" + "debug_bit_rate_per_pixel:2", false);

        } else if (which == 2) {
            debug.video_bit_index = which;
            debug.mSocketService.sendCommand("CMD_DEBUG_ARGSETTING" + "debug_bit_rate_per_pixel:4", false);
        } else if (which == 3) {
            debug.video_bit_index = which;
            debug.mSocketService.sendCommand("CMD_DEBUG_ARGSETTING" + "debug_bit_rate_per_pixel:6", false);
        } else if (which == 4) {
            debug.video_bit_index = which;
            debug.mSocketService.sendCommand("CMD_DEBUG_ARGSETTING" + "debug_bit_rate_per_pixel:8", false);
        } else if (which == 5) {
            debug.video_bit_index = which;
            debug.mSocketService.sendCommand("CMD_DEBUG_ARGSETTING" + "debug_bit_rate_per_pixel:10", false);
        } else if (which == 6) {
            debug.video_bit_index = which;
            debug.mSocketService.sendCommand("CMD_DEBUG_ARGSETTING" + "debug_bit_rate_per_pixel:12", false);
        }
    }
}
