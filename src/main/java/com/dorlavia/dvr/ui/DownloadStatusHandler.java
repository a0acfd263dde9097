/*
 * Message handler that calls the fragment's updateDownloadStatus for MSG_UPDATE_DOWNLOAD_STATUS
 * and ignores other codes.
 */
package com.dorlavia.dvr.ui;

import android.os.Handler;
import android.os.Message;

class DownloadStatusHandler extends Handler {
  final LoadingShowFragment fragment;

  DownloadStatusHandler(LoadingShowFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void handleMessage(Message msg) {
    int token = msg.what;
    // A what of 0 returns at once, before the switch.
    if (token == 0)
      return;
    switch (token) {
      default:
        break;
      case LoadingShowFragment.MSG_UPDATE_DOWNLOAD_STATUS:
        fragment.updateDownloadStatus();
        break;
    }
  }
}
