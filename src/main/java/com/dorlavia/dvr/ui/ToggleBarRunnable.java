package com.dorlavia.dvr.ui;

class ToggleBarRunnable implements Runnable {
    final ShowBigImage image;

    ToggleBarRunnable(ShowBigImage image) {
        this.image = image;
    }

    @Override
    public void run() {
        // The tap count restarts on every run.
        this.image.touchCount = 0;
        // isSharing suppresses exactly one toggle.
        if (this.image.isSharing) {
            this.image.isSharing = false;
        } else if (this.image.topTab.getVisibility() == 0) {
            this.image.topTab.setVisibility(8);
            this.image.shareButton.setVisibility(8);
        } else if (8 == this.image.topTab.getVisibility()) {
            this.image.topTab.setVisibility(0);
            this.image.shareButton.setVisibility(0);
        }

    }
}
