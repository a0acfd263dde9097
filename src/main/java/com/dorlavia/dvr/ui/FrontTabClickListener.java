/*
 * Switches the download list to the FRONT tab. If that tab is not already active, it sets mMode
 * and mIsChange, grays the BEHIND tab label and hides its underline, highlights the FRONT label in
 * colorAccent and shows its underline, then asks the fragment's handler to refresh.
 */
package com.dorlavia.dvr.ui;

import android.view.View;

class FrontTabClickListener implements View.OnClickListener {
    final DownloadFragment downloadFragment;

    FrontTabClickListener(DownloadFragment downloadFragment) {
        this.downloadFragment = downloadFragment;
    }

    @Override
    public void onClick(View v) {
        if(downloadFragment.mMode != DownloadFragment.FRONT) {
            downloadFragment.mMode = DownloadFragment.FRONT;
            downloadFragment.mIsChange = true;
            downloadFragment.mBehindTextColor.setTextColor(downloadFragment.mBehindTextColor.getResources().getColor(R.color.gray));
            downloadFragment.mBehindUnderLine.setVisibility(View.GONE);
            downloadFragment.mFrontTextColor.setTextColor(downloadFragment.mFrontTextColor.getResources().getColor(R.color.colorAccent));
            downloadFragment.mFrontUnderLine.setVisibility(View.VISIBLE);
            // The refresh is posted as a message, so the list reloads after this click returns
            // instead of during it.
            downloadFragment.mHandler.sendEmptyMessage(DownloadFragment.MSG_REFRESH_LIST);
        }
    }
}
