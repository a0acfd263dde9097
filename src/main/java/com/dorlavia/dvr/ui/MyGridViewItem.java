package com.dorlavia.dvr.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class MyGridViewItem extends LinearLayout
{
    public MyGridViewItem(Context context)
    {
        super(context);
    }

    public MyGridViewItem(Context context, AttributeSet attributeset)
    {
        super(context, attributeset);
    }

    // keeps the item at a 16:9 ratio of its width
    protected void onMeasure(int i, int j)
    {
        // 0x40000000 is EXACTLY. A width of 1600 gives a height of 900; 1000 gives 562, as the
        // division rounds down.
        setMeasuredDimension(getDefaultSize(0, i), getDefaultSize(0, j));
        int k = getMeasuredWidth();
        int l = (k * 9) / 16;
        int i1 = android.view.View.MeasureSpec.makeMeasureSpec(k, 0x40000000);
        int j1 = android.view.View.MeasureSpec.makeMeasureSpec(l, 0x40000000);
        super.onMeasure(i1, j1);
    }
}
