package com.dorlavia.dvr.ui;

import android.os.Handler;
import android.os.Message;

class DownloadFragmentHandler extends Handler {
    final DownloadFragment fragment;

    DownloadFragmentHandler(DownloadFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message msg) {
        // 0 and 3 redraw from the adapter's current data; 4 reloads for the current download type;
        // 1, 2 and any other code do nothing.
        switch (msg.what) {
            case 0:
                this.fragment.mDownloadAdapter.notifyDataSetChanged();
                return;
            case 1:
                return;
            case 2:
                return;
            case 3:
                this.fragment.mDownloadAdapter.notifyDataSetChanged();
                return;
            case 4:
                this.fragment.refresh(this.fragment.mDownLoadType);
                return;
            default:
                return;
        }
    }
}
