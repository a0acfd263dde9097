/*
 * Shrinks the total time label to 10 sp once its last line shows an ellipsis. With no layout yet,
 * or no ellipsis, the size stays as it is.
 */
package com.dorlavia.dvr.ui;

import android.text.Layout;

class VideoTitleEllipsisRunnable implements Runnable {
    final VideoPlayerActivity activity;

    VideoTitleEllipsisRunnable(VideoPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        Layout layout = this.activity.totalTimeText.getLayout();
        if (layout != null) {
            int lineCount = layout.getLineCount();
            if (lineCount > 0 && layout.getEllipsisCount(lineCount - 1) > 0) {
                this.activity.totalTimeText.setTextSize(10.0F);
            }

        }
    }
}
