/*
 * When clicked while the fragment's activity is a MainActivity, sets download type 3, flags a
 * download click and asks for SD-card status over the socket.
 */
package com.dorlavia.dvr.ui;

import android.content.Context;
import android.view.View;

class SdcardDownloadClickListener2 implements View.OnClickListener {
    final CameraFragment.CameraAdapter adapter;

    SdcardDownloadClickListener2(CameraFragment.CameraAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        Context context = this.adapter.fragment.getActivity();

        // getActivity returns null once the fragment is detached, and null fails instanceof, so
        // such clicks do nothing.
        if (context instanceof MainActivity) {
            this.adapter.fragment.mDownloadType = 3;
            this.adapter.fragment.mIsDownloadClick = true;
            this.adapter.fragment.mSocketService.sendCommand("CMD_GET_Sdcard_Status", false);
        }
    }
}
