/*
 * Shrinks the video player's time labels when the total time text is cut off with an ellipsis. It
 * runs after being posted to totalTimeText. A null layout, meaning the label has not been laid out
 * yet, leaves the sizes unchanged.
 */
package com.dorlavia.dvr.ui;

import android.text.Layout;

class TextSizeAdjustRunnable implements Runnable {
    final int width;
    final VideoLayoutChangeListener listener;

    TextSizeAdjustRunnable(VideoLayoutChangeListener listener, int width) {
        this.listener = listener;
        this.width = width;
    }

    @Override
    public void run() {
        Layout layout = this.listener.activity.totalTimeText.getLayout();
        if (layout != null) {
            int lineCount = layout.getLineCount();
            // shrink the text only when its last line is ellipsized
            if (lineCount > 0 && layout.getEllipsisCount(lineCount - 1) > 0) {
                if (this.listener.activity.lastWidth > this.width) {
                    // Both labels get the same size, so total and remaining time stay matched.
                    this.listener.activity.totalTimeText.setTextSize(10.0F);
                    this.listener.activity.remainTimeText.setTextSize(10.0F);
                } else {
                    this.listener.activity.totalTimeText.setTextSize(12.0F);
                    this.listener.activity.remainTimeText.setTextSize(12.0F);
                }
            }

        }
    }
}
