/*
 * VideoView whose measured size comes only from the parent's measure specs, ignoring the video's
 * own dimensions.
 */
package com.dorlavia.dvr.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

public class CustomVideoView extends VideoView {
	private int defaultWidth = 0;
	private int defaultHeight = 0;

	public CustomVideoView(Context context) {
		super(context);
	}

	public CustomVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CustomVideoView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		// With a default of 0, getDefaultSize returns the spec size under EXACTLY or AT_MOST and 0
		// under UNSPECIFIED, so an unbounded parent gives zero.
		int width = getDefaultSize(defaultWidth, widthMeasureSpec);

		int height = getDefaultSize(defaultHeight, heightMeasureSpec);

		setMeasuredDimension(width, height);

	}

}
