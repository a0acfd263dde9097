/*
 * Copies a download row's checkbox state into that row's model flag, so the model records whether
 * the row is selected.
 */
package com.dorlavia.dvr.ui;

import android.widget.CompoundButton;

class DownloadItemCheckListener implements CompoundButton.OnCheckedChangeListener {
    final LoadingShowFragment.DownloadListAdapter adapter;
    final DownLoadModel downloadModel;

    DownloadItemCheckListener(LoadingShowFragment.DownloadListAdapter adapter,  DownLoadModel downloadModel) {
        this.adapter = adapter;
        this.downloadModel = downloadModel;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Checking and unchecking both land here, and the flag is set to isChecked in either case.
        downloadModel.setFlag(isChecked);
    }

}
