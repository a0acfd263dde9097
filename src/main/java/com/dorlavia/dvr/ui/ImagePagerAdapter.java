/*
 * Supplies ViewPager pages of zoomable images taken from ShowBigImage, decoding each file lazily
 * into a shared bitmap array and recycling it when the page is destroyed. The pager calls
 * instantiateItem to add a page and destroyItem to remove it, so a decoded bitmap is held only
 * while its page is in the pager.
 */
package com.dorlavia.dvr.ui;

import android.graphics.BitmapFactory;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.io.File;

class ImagePagerAdapter extends PagerAdapter {
    final ShowBigImage image;

    ImagePagerAdapter(ShowBigImage image) {
        this.image = image;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // zoomViews, imagePaths and bitmaps are all indexed by page position.
        container.removeView(this.image.zoomViews.get(position));
        // The bitmap is recycled to free its pixels, and the slot is cleared so that a later
        // instantiateItem decodes the file again instead of showing a recycled bitmap.
        if (this.image.bitmaps[position] != null) {
            this.image.bitmaps[position].recycle();
            this.image.bitmaps[position] = null;
        }

    }

    @Override
    public int getCount() {
        // bitmaps and imagePaths must be at least as long as zoomViews.
        return this.image.zoomViews.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ZoomImageView view = this.image.zoomViews.get(position);
        view.setScaleType(ImageView.ScaleType.FIT_CENTER);
        File file = new File(this.image.imagePaths.get(position));
        // A path that is not a regular file leaves the view with whatever image it already had.
        if (file.isFile()) {
            if (this.image.bitmaps[position] == null) {
                // decodeFile returns null when the file cannot be decoded, so the slot stays empty
                // and decoding is tried again next time.
                this.image.bitmaps[position] = BitmapFactory.decodeFile(file.getPath());
            }

            view.setImageBitmap(this.image.bitmaps[position]);
        }

        container.addView(view);
        return view;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the view itself as the page key, so an identity check is enough.
        return object == view;
    }
}
