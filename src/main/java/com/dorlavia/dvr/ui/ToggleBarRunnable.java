package com.dorlavia.dvr.ui;

class ToggleBarRunnable implements Runnable {
    final ShowBigImage image;

    ToggleBarRunnable(ShowBigImage image) {
        this.image = image;
    }

    @Override
    public void run() {
        // The tap count restarts on every run.
        this.image.tapCount = 0;
        // skipBarToggle suppresses exactly one toggle.
        if (this.image.skipBarToggle) {
            this.image.skipBarToggle = false;
        } else if (this.image.topBar.getVisibility() == 0) {
            this.image.topBar.setVisibility(8);
            this.image.bottomBar.setVisibility(8);
        } else if (8 == this.image.topBar.getVisibility()) {
            this.image.topBar.setVisibility(0);
            this.image.bottomBar.setVisibility(0);
        }

    }
}
