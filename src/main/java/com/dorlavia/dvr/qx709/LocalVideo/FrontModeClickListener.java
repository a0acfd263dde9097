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
        // Acts only when the mode actually changes. "front" is the same interned literal as
        // VideoGridViewFragment.FRONT, so == matches.
        if (owner.mMode != "front") {
            owner.mMode = "front";
            owner.mBehidTextColor.setTextColor(owner.mBehidTextColor.getResources().getColor(R.color.gray));
            owner.mBehindUnderLine.setVisibility(View.GONE);
            owner.mFrontTextColor.setTextColor(owner.mFrontTextColor.getResources().getColor(R.color.colorAccent));
            owner.mFrontUnderLine.setVisibility(View.VISIBLE);
            owner.refreshInfo(owner.mMode);
        }
    }
}
