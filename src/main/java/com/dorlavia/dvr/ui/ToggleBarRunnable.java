/*
 * Shows or hides ShowBigImage's top bar and share button together, resetting the tap counter
 * first. Both views go GONE when the bar is visible and VISIBLE when it is GONE.
 */
package com.dorlavia.dvr.ui;

import android.view.View;

class ToggleBarRunnable implements Runnable {
    final ShowBigImage image;

    ToggleBarRunnable(ShowBigImage image) {
        this.image = image;
    }

    @Override
    public void run() {
        this.image.touchCount = 0;
        // isSharing suppresses exactly one toggle.
        if (this.image.isSharing) {
            this.image.isSharing = false;
        } else if (this.image.topTab.getVisibility() == View.VISIBLE) {
            this.image.topTab.setVisibility(View.GONE);
            this.image.shareButton.setVisibility(View.GONE);
        } else if (View.GONE == this.image.topTab.getVisibility()) {
            this.image.topTab.setVisibility(View.VISIBLE);
            this.image.shareButton.setVisibility(View.VISIBLE);
        }

    }
}
