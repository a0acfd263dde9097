package com.dorlavia.dvr.ui;

import java.util.Comparator;

class GalleryItemComparator implements Comparator<int[]> {

    final GalleryView galleryView;

    GalleryItemComparator(GalleryView galleryView) {

        this.galleryView = galleryView;
    }

    /**
     * Sorts by descending absolute value of element 1; equal values keep their order.
     */
    public int compare(int[] a, int[] b) {
        return Integer.compare(Math.abs(b[1]), Math.abs(a[1]));
    }

}
