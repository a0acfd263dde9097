package com.dorlavia.dvr.ui;

import android.view.View;

class ImageClickListener implements View.OnClickListener {
    final ShowBigImage showBigImage;

    ImageClickListener(ShowBigImage showBigImage) {
        this.showBigImage = showBigImage;
    }

    @Override
    public void onClick(View view) {
        // Sets the flag first so shareImage() already sees it true.
        this.showBigImage.isSharing = true;
        this.showBigImage.shareImage();
    }
}
