/*
 * Closes the ShowBigImage screen by calling finish() on it when the attached view is clicked.
 */
package com.dorlavia.dvr.ui;

import android.view.View;

class CloseImageClickListener implements View.OnClickListener {
    final ShowBigImage showBigImage;

    CloseImageClickListener(ShowBigImage showBigImage) {
        this.showBigImage = showBigImage;
    }

    @Override
    public void onClick(View view) {
        this.showBigImage.finish();
    }
}
