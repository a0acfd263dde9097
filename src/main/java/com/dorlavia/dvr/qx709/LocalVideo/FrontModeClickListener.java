/*
 * Switches the owning VideoGridViewFragment to front mode when its tab is clicked. It greys the
 * behind tab and hides its underline, highlights the front tab, then rescans through refreshInfo.
 */
package com.dorlavia.dvr.qx709.LocalVideo;

import android.view.View;

import com.dorlavia.dvr.ui.R;

class FrontModeClickListener implements View.OnClickListener {
    final VideoGridViewFragment owner;

    FrontModeClickListener(VideoGridViewFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View frontView) {
        // Acts only when the mode actually changes.
        if (owner.mMode != VideoGridViewFragment.FRONT) {
            owner.mMode = VideoGridViewFragment.FRONT;
            owner.mBehindTextColor.setTextColor(owner.mBehindTextColor.getResources().getColor(R.color.gray));
            owner.mBehindUnderLine.setVisibility(View.GONE);
            owner.mFrontTextColor.setTextColor(owner.mFrontTextColor.getResources().getColor(R.color.colorAccent));
            owner.mFrontUnderLine.setVisibility(View.VISIBLE);
            // refreshInfo clears the cached grids and rebuilds the date list for the new mode.
            owner.refreshInfo(owner.mMode);
        }
    }
}
