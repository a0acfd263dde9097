/*
 * If the fragment sits in a MainActivity, a click sets download type 2, raises the download-click
 * flag and sends the SD card status request over the fragment's socket service.
 */
package com.dorlavia.dvr.ui;

import android.view.View;

class SdcardStatusClickListener2 implements View.OnClickListener {
    final CameraFragment.CameraAdapter adapter;

    SdcardStatusClickListener2(CameraFragment.CameraAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View view) {
        // Clicks while the fragment is in any other activity change nothing and send no request.
        if (adapter.fragment.getActivity() instanceof MainActivity) {
            adapter.fragment.mDownloadType = 2;

            adapter.fragment.mIsDownloadClick = true;
            adapter.fragment.mSocketService.sendCommand("CMD_GET_Sdcard_Status", false);
        }
    }
}
