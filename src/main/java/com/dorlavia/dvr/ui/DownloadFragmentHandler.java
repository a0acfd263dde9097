/*
 * Handler for the download fragment's status messages. It redraws the fragment's adapter when a
 * load or file load finishes, and re-runs refresh with the fragment's current download type when a
 * list refresh is requested.
 */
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
        switch (msg.what) {
            case DownloadFragment.MSG_LOAD_FINISH:
                this.fragment.mDownloadAdapter.notifyDataSetChanged();
                return;
            // Delete and image completion messages, and any unknown code, are consumed with no UI
            // change.
            case DownloadFragment.MSG_DELETE_FINISH:
                return;
            case DownloadFragment.MSG_IMAGE_FINISH:
                return;
            case DownloadFragment.MSG_FILELOAD_FINISH:
                this.fragment.mDownloadAdapter.notifyDataSetChanged();
                return;
            case DownloadFragment.MSG_REFRESH_LIST:
                this.fragment.refresh(this.fragment.mDownLoadType);
                return;
            default:
                return;
        }
    }
}
