/*
 * Sizes the player overlay to the full screen width at a 16:9 height, then places four views below
 * the given height, each at a fixed dp offset converted to pixels with density. Each view's layout
 * params must be MarginLayoutParams, or the casts throw.
 */
package com.dorlavia.dvr.ui;

import android.view.ViewGroup;

class PlayerLayoutTask implements Runnable {
    final VideoPlayerActivity activity;
    final int height;
    final float density;

    PlayerLayoutTask(VideoPlayerActivity videoPlayerActivity, int height, float density) {
        this.activity = videoPlayerActivity;
        this.height = height;
        this.density = density;
    }

    @Override
    public void run() {
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) activity.overlayLayout.getLayoutParams();
        layoutParams.width = activity.displayMetrics.widthPixels;
        // Width 1080 gives height 1080*9/16 = 607, as integer division drops the fraction.
        layoutParams.height = (layoutParams.width * 9) / 16;
        activity.overlayLayout.setLayoutParams(layoutParams);
        ViewGroup.MarginLayoutParams layoutParams2 = (ViewGroup.MarginLayoutParams) activity.fileSelectLayout.getLayoutParams();
        // Example: height 600 with density 3 puts the file selector at 600 + 129 = 729 pixels; the
        // status text and record icon share the 13dp offset, and the lower part sits at 86dp.
        layoutParams2.topMargin = (int) (((float) this.height) + (this.density * 43.0f));
        activity.fileSelectLayout.setLayoutParams(layoutParams2);
        layoutParams2 = (ViewGroup.MarginLayoutParams) activity.statusText.getLayoutParams();
        layoutParams2.topMargin = (int) (((float) this.height) + (this.density * 13.0f));
        activity.statusText.setLayoutParams(layoutParams2);
        layoutParams2 = (ViewGroup.MarginLayoutParams) activity.playDownPart.getLayoutParams();
        layoutParams2.topMargin = (int) (((float) this.height) + (this.density * 86.0f));
        activity.playDownPart.setLayoutParams(layoutParams2);
        layoutParams2 = (ViewGroup.MarginLayoutParams) activity.recordStatusImage.getLayoutParams();
        layoutParams2.topMargin = (int) (((float) this.height) + (this.density * 13.0f));
        activity.recordStatusImage.setLayoutParams(layoutParams2);
    }
}
