/*
 * When the hosting activity is MainActivity, a click marks the camera fragment as a download click
 * of type 2 and asks the device for its SD card status.
 */
package com.dorlavia.dvr.ui;

import android.view.View;

class SdcardDownloadClickListener implements View.OnClickListener {
    final CameraFragment.CameraAdapter adapter;

    SdcardDownloadClickListener(CameraFragment.CameraAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View view) {
        if (adapter.fragment.getActivity() instanceof MainActivity) {
            adapter.fragment.mDownloadType = 2;

            // Both fields are set before the status request is sent, so they already hold these
            // values when any reply is handled.
            adapter.fragment.mIsDownloadClick = true;
            adapter.fragment.mSocketService.sendCommand("CMD_GET_Sdcard_Status", false);
        }
    }
}
