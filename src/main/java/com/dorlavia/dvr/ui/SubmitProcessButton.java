/*
 * Progress button that draws its progress drawable as a full-height bar growing from the left
 * edge, with a width proportional to progress over max.
 */
package com.dorlavia.dvr.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import com.dd.processbutton.ProcessButton;

public class SubmitProcessButton extends ProcessButton {

    @Override
    public void drawProgress(Canvas canvas) {
        float scale = ((float) getProgress()) / ((float) getMaxProgress());
        // Example: progress 30 of max 100 on a 200 px wide button gives a 60 px bar; the width is
        // truncated to int.
        float width = ((float) getMeasuredWidth()) * scale;
        getProgressDrawable().setBounds(0, 0, (int) width, getMeasuredHeight());
        getProgressDrawable().draw(canvas);
    }

    public SubmitProcessButton(Context context) {
        super(context);
    }

    public SubmitProcessButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SubmitProcessButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
