/*
 * Measures the video view to the size its parent offers and gives the surface that same size, so
 * the picture fills the view whatever the video's shape.
 */
package com.dorlavia.dvr.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

public class MyVideoView extends VideoView
{
    public MyVideoView(Context context)
    {
        super(context);
    }

    public MyVideoView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public MyVideoView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    // fills the space given by the parent instead of keeping the video's aspect ratio
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        // getDefaultSize returns the spec size for EXACTLY and AT_MOST, and 0 for UNSPECIFIED.
        int width = getDefaultSize(0, widthMeasureSpec);
        int height = getDefaultSize(0, heightMeasureSpec);
        // The surface buffer is fixed to the measured size so that it matches the view.
        getHolder().setFixedSize(width, height);
        setMeasuredDimension(width, height);
    }
}
