/*
 * Switches the download list to the BEHIND tab. If that tab is not already active, it sets mMode
 * and mIsChange, grays the FRONT tab label and hides its underline, highlights the BEHIND label in
 * colorAccent and shows its underline, then posts MSG_REFRESH_LIST to the fragment's handler.
 */
package com.dorlavia.dvr.ui;

import android.view.View;

class BackTabClickListener implements View.OnClickListener {
        final DownloadFragment downloadFragment;

        BackTabClickListener(DownloadFragment downloadFragment) {
            this.downloadFragment = downloadFragment;
        }

        @Override
        public void onClick(View v) {
            // Tapping the tab that is already active does nothing, so no extra refresh is posted.
            if(downloadFragment.mMode != DownloadFragment.BEHIND) {
                downloadFragment.mMode = DownloadFragment.BEHIND;
                downloadFragment.mIsChange = true;
                downloadFragment.mFrontTextColor.setTextColor(downloadFragment.mFrontTextColor.getResources().getColor(R.color.gray));
                downloadFragment.mFrontUnderLine.setVisibility(View.GONE);
                downloadFragment.mBehindTextColor.setTextColor(downloadFragment.mBehindTextColor.getResources().getColor(R.color.colorAccent));
                downloadFragment.mBehindUnderLine.setVisibility(View.VISIBLE);
                downloadFragment.mHandler.sendEmptyMessage(DownloadFragment.MSG_REFRESH_LIST);
            }
        }
    }
