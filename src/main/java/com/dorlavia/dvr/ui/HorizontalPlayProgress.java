/*
 * A PlayProgress subclass that adds no behaviour; its three constructors pass the context,
 * attributes and default style straight to the parent.
 */
package com.dorlavia.dvr.ui;

import android.content.Context;
import android.util.AttributeSet;

public class HorizontalPlayProgress extends PlayProgress {
    public HorizontalPlayProgress(Context context) {
        super(context);
    }

    public HorizontalPlayProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HorizontalPlayProgress(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
