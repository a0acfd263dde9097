package com.dorlavia.dvr.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * A GridView that reports its full content height.
 */
public class MyGridView extends GridView
{
    public MyGridView(Context context)
    {
        super(context);
    }

    public MyGridView(Context context, AttributeSet attributeset)
    {
        super(context, attributeset);
    }

    public MyGridView(Context context, AttributeSet attributeset, int i)
    {
        super(context, attributeset, i);
    }

    // measure with an almost unbounded height so that all rows are shown
    public void onMeasure(int i, int j)
    {
        // 0x80000000 is AT_MOST, so the grid reports the height of all its rows and does not
        // scroll by itself.
        super.onMeasure(i, android.view.View.MeasureSpec.makeMeasureSpec(0x1fffffff, 0x80000000) + 50);
    }
}
