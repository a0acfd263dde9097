/*
 * Follows the full-screen image pager for ShowBigImage: it records the current page, shows the
 * file name as the title, and shows a toast when a swipe goes past the first or last image. The
 * isLoading flag, shared with ShowBigImage, carries scroll state between callbacks. swipeRight,
 * which this listener only reads, tells which end was hit.
 */
package com.dorlavia.dvr.ui;

import android.support.v4.view.ViewPager;

class ShowBigImagePageChangeListener implements ViewPager.OnPageChangeListener {
    final ShowBigImage image;

    ShowBigImagePageChangeListener(ShowBigImage image) {
        this.image = image;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // A drag clears isLoading and settling sets it.
        switch(state) {
            case ViewPager.SCROLL_STATE_IDLE:
                // a drag ended without settling on another page: the user hit an end of the list
                if (!this.image.isLoading) {
                    // For example, with three images, a right swipe at index 0 or a left swipe at
                    // index 2 shows a toast; a swipe at index 1 shows none.
                    if (this.image.swipeRight && this.image.currentIndex == 0) {
                        // The toast is created on the first edge hit, and later hits reuse it
                        // through showHud.
                        if (this.image.toast == null) {
                            this.image.toast = HudToast.createHud(this.image.getApplicationContext(), 0, this.image.getString(R.string.no_left_file), 100);
                            this.image.toast.show();
                        } else {
                            this.image.toast.showHud(this.image.getApplicationContext(), 0, this.image.getString(R.string.no_left_file));
                        }
                    } else if (!this.image.swipeRight && this.image.currentIndex == this.image.imagePaths.size() - 1) {
                        if (this.image.toast == null) {
                            this.image.toast = HudToast.createHud(this.image.getApplicationContext(), 0, this.image.getString(R.string.no_right_file), 100);
                            this.image.toast.show();
                        } else {
                            this.image.toast.showHud(this.image.getApplicationContext(), 0, this.image.getString(R.string.no_right_file));
                        }
                    }
                }

                // isLoading is set again after idle, so only a new drag can clear it before the
                // next edge check.
                this.image.isLoading = true;
                break;
            case ViewPager.SCROLL_STATE_DRAGGING:
                this.image.isLoading = false;
                break;
            case ViewPager.SCROLL_STATE_SETTLING:
                this.image.isLoading = true;
        }

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        this.image.currentIndex = position;
        // The title drops the folders and the extension. For example, "/p/clip.jpeg" gives "clip".
        this.image.mTitle.setText(this.image.imagePaths.get(position).substring(this.image.imagePaths.get(position).lastIndexOf('/') + 1, this.image.imagePaths.get(position).lastIndexOf('.')));
    }
}
