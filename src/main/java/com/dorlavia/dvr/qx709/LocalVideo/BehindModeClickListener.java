/*
 * Switches the owning VideoGridViewFragment to behind mode when its tab is clicked. It greys the
 * front tab and hides its underline, highlights the behind tab, then rescans through refreshInfo.
 */
package com.dorlavia.dvr.qx709.LocalVideo;

import android.view.View;

import com.dorlavia.dvr.ui.R;

class BehindModeClickListener implements View.OnClickListener {
    final VideoGridViewFragment owner;

    BehindModeClickListener(VideoGridViewFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View behindView) {
        // Acts only when the mode actually changes.
        if (owner.mMode != VideoGridViewFragment.BEHIND) {
            owner.mMode = VideoGridViewFragment.BEHIND;
            owner.mFrontTextColor.setTextColor(owner.mFrontTextColor.getResources().getColor(R.color.gray));
            owner.mFrontUnderLine.setVisibility(View.GONE);
            owner.mBehindTextColor.setTextColor(owner.mBehindTextColor.getResources().getColor(R.color.colorAccent));
            owner.mBehindUnderLine.setVisibility(View.VISIBLE);
            // refreshInfo clears the cached grids and rebuilds the date list for the new mode.
            owner.refreshInfo(owner.mMode);
        }
    }
}
