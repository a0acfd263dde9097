package com.dorlavia.dvr.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Gallery;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The player's thumbnail strip: a Gallery whose items nearest its centre are drawn last, so they
 * lie on top of their neighbours.
 */
public class GalleryView extends Gallery {
    public GalleryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setChildrenDrawingOrderEnabled(true);
    }

    @Override
    protected int getChildDrawingOrder(int childCount, int i) {
        int centre = getWidth() / 2;
        List<int[]> order = new ArrayList<>();
        for (int child = 0; child < childCount; child++) {
            int offset = (getChildAt(child).getLeft() + getChildAt(child).getRight()) / 2 - centre;
            order.add(new int[]{child, offset});
        }
        Collections.sort(order, new GalleryItemComparator(this));
        return order.get(i)[0];
    }
}
