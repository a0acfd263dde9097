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

    public MyGridViewItem(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    // keeps the item at a 16:9 ratio of its width
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        // A width of 1600 gives a height of 900; 1000 gives 562, as the division rounds down.
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
        int width = getMeasuredWidth();
        int height = (width * 9) / 16;
        int exactWidth = android.view.View.MeasureSpec.makeMeasureSpec(width, android.view.View.MeasureSpec.EXACTLY);
        int exactHeight = android.view.View.MeasureSpec.makeMeasureSpec(height, android.view.View.MeasureSpec.EXACTLY);
        super.onMeasure(exactWidth, exactHeight);
    }
}
