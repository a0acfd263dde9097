/*
 * Click handler that closes the VideoPlay screen by calling its finish method on any click.
 */
package com.dorlavia.dvr.ui;

import android.view.View;

class CloseClickListener2 implements View.OnClickListener
{
	final VideoPlay play;

	CloseClickListener2(VideoPlay play)
	{
		this.play = play;
	}

	@Override
	public void onClick(View v)
	{
		play.finish();
	}

}
