/*
 * Orders strings descending, so yyyyMMdd date keys sort newest first.
 */
package com.dorlavia.dvr.qx709.LocalVideo;

import java.util.Comparator;

class ReverseStringComparator implements Comparator<String> {   //视频时间大小比较，实现倒序
    final VideoGridViewFragment owner;

    ReverseStringComparator(VideoGridViewFragment owner) {
        this.owner = owner;
    }

    @Override
    public int compare(String lhs, String rhs) {
        // Swapping the operands reverses natural String order, so a later date key compares as
        // smaller and is placed first.
        return rhs.compareTo(lhs);
    }
}
