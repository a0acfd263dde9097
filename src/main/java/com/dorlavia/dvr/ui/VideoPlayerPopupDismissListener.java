/*
 * When the popup closes, restores the activity's background to full brightness through
 * darkenBackground(1.0f) and then calls clearDimFlag.
 */
package com.dorlavia.dvr.ui;

import android.widget.PopupWindow;

class VideoPlayerPopupDismissListener implements PopupWindow.OnDismissListener {
    final VideoPlayerActivity activity;

    VideoPlayerPopupDismissListener(VideoPlayerActivity activity) {
        this.activity = activity;
    }

    //recover the background
    public void onDismiss() {
        activity.darkenBackground(1.0f);
        activity.clearDimFlag();
    }
}
