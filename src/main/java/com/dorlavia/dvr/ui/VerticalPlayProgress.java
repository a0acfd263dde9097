/*
 * PlayProgress subclass that adds no behaviour. Its three constructors forward to the matching
 * superclass ones, so it can be built in code or inflated from layout XML.
 */
package com.dorlavia.dvr.ui;

import android.content.Context;
import android.util.AttributeSet;

public class VerticalPlayProgress extends PlayProgress{

    public VerticalPlayProgress(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

    }

    public VerticalPlayProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VerticalPlayProgress(Context context) {
        super(context);
    }

}
