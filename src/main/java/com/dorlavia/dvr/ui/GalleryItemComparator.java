package com.dorlavia.dvr.ui;

import java.util.Comparator;

class GalleryItemComparator implements Comparator<int[]> {

    final GalleryView galleryView;

    GalleryItemComparator(GalleryView galleryView) {

        this.galleryView = galleryView;
    }

    /**
     * Sorts by descending absolute value of element 1. It never returns 0, even for equal values.
     */
    public int compare(int[] a, int[] b) {
        if (Math.abs(b[1]) <= Math.abs(a[1]))
            return -1;
        else
            return 1;
    }

}
