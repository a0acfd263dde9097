package com.dorlavia.dvr.ui;

import android.view.ViewGroup;

/**
 * Lays out the player views after the screen size is known; height is the base offset for the
 * overlay views' top margins.
 */
class PlayerLayoutTask implements Runnable {
    final VideoPlayerActivity activity;
    final int height;
    final float density;

    PlayerLayoutTask(VideoPlayerActivity videoPlayerActivity, int i, float f) {
        this.activity = videoPlayerActivity;
        this.height = i;
        this.density = f;
    }

    @Override
    public void run() {
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) activity.videoLayout.getLayoutParams();
        layoutParams.width = activity.displayMetrics.widthPixels;
        // Keeps the video area at 16:9 of the screen width, for example 1080 px wide gives 1080 *
        // 9 / 16 = 607 px (truncated).
        layoutParams.height = (layoutParams.width * 9) / 16;
        activity.videoLayout.setLayoutParams(layoutParams);
        ViewGroup.MarginLayoutParams layoutParams2 = (ViewGroup.MarginLayoutParams) activity.middleView.getLayoutParams();
        // Offsets are dp values scaled by density, for example density 2.0 puts this view 86 px
        // below height.
        layoutParams2.topMargin = (int) (((float) this.height) + (this.density * 43.0f));
        activity.middleView.setLayoutParams(layoutParams2);
        layoutParams2 = (ViewGroup.MarginLayoutParams) activity.topLeftView.getLayoutParams();
        layoutParams2.topMargin = (int) (((float) this.height) + (this.density * 13.0f));
        activity.topLeftView.setLayoutParams(layoutParams2);
        layoutParams2 = (ViewGroup.MarginLayoutParams) activity.bottomView.getLayoutParams();
        layoutParams2.topMargin = (int) (((float) this.height) + (this.density * 86.0f));
        activity.bottomView.setLayoutParams(layoutParams2);
        layoutParams2 = (ViewGroup.MarginLayoutParams) activity.topRightView.getLayoutParams();
        layoutParams2.topMargin = (int) (((float) this.height) + (this.density * 13.0f));
        activity.topRightView.setLayoutParams(layoutParams2);
    }
}
