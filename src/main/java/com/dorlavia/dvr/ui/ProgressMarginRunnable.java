/*
 * Runnable that gives the video player's progress view fresh wrap-content layout params with a
 * left margin of statusBarHeight and zero elsewhere, replacing whatever params it had.
 */
package com.dorlavia.dvr.ui;

import android.widget.LinearLayout;

class ProgressMarginRunnable implements Runnable {
    final VideoPlayerActivity playerActivity;
    ProgressMarginRunnable(VideoPlayerActivity activity) {
        this.playerActivity = activity;
    }
    @Override
    public void run() {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(this.playerActivity.statusBarHeight, 0, 0, 0);
        this.playerActivity.playProgress.setLayoutParams(layoutParams);
    }
}
