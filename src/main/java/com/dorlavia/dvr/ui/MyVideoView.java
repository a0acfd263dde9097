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

    public MyVideoView(Context context, AttributeSet attributeset)
    {
        super(context, attributeset);
    }

    public MyVideoView(Context context, AttributeSet attributeset, int i)
    {
        super(context, attributeset, i);
    }

    // fills the space given by the parent instead of keeping the video's aspect ratio
    protected void onMeasure(int i, int j)
    {
        // An UNSPECIFIED spec gives size 0 here, so the view measures as zero in that direction.
        int k = getDefaultSize(0, i);
        int l = getDefaultSize(0, j);
        // The surface buffer gets the same size as the view, so frames are stretched to fill it.
        getHolder().setFixedSize(k, l);
        setMeasuredDimension(k, l);
    }
}
