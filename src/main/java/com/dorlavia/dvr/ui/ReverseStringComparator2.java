/*
 * Sorts strings in descending natural order by swapping the operands of compareTo, so "b" comes
 * before "a". A null element throws.
 */
package com.dorlavia.dvr.ui;

import java.util.Comparator;

class ReverseStringComparator2 implements Comparator<String> {
    final ShowBigImage showBigImage;

    ReverseStringComparator2(ShowBigImage showBigImage) {
        this.showBigImage = showBigImage;
    }

    @Override
    public int compare(String lhs, String rhs) {
        return rhs.compareTo(lhs);
    }
}
