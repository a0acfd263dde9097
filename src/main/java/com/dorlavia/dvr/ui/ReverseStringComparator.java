/*
 * Sorts strings in descending natural order: compare swaps its arguments, so for "b" and "a" it
 * returns a negative value.
 */
package com.dorlavia.dvr.ui;

import java.util.Comparator;

class ReverseStringComparator implements Comparator<String> {
    final AlbumGridFragment albumGridFragment;

    ReverseStringComparator(AlbumGridFragment albumGridFragment) {
        this.albumGridFragment = albumGridFragment;
    }

    @Override
    public int compare(String p1, String p2) {
        return p2.compareTo(p1);
    }
}
