/*
 * Shrinks remainTimeText to 10 sp when its last line is ellipsized, that is, when the text no
 * longer fits its view.
 */
package com.dorlavia.dvr.ui;

import android.text.Layout;

class TextEllipsizeRunnable implements Runnable {
    final VideoPlayerActivity videoPlayerActivity;

    TextEllipsizeRunnable(VideoPlayerActivity videoPlayerActivity) {
        this.videoPlayerActivity = videoPlayerActivity;
    }

    @Override
    public void run() {
        Layout layout = this.videoPlayerActivity.remainTimeText.getLayout();
        // A null layout means the view has not been laid out yet, and the text size stays as it
        // is.
        if (layout != null) {
            int linesCount = layout.getLineCount();
            if (linesCount > 0 && layout.getEllipsisCount(linesCount - 1) > 0) {
                this.videoPlayerActivity.remainTimeText.setTextSize(10.0F);
            }
        }
    }
}
