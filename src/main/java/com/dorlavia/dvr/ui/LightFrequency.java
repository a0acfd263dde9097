/*
 * Lets the user pick the camera's light frequency. onCreate marks the choice passed in the "param"
 * extra, and a tap on the other row moves the check, broadcasts ACTION_STOP_RECORDING and sends
 * the new value through SocketService. A LightSdcardErrorReceiver, registered in onCreate and
 * unregistered in onDestroy, gets the disconnect and card-state broadcasts. A tip result for
 * request 16 starts a card check.
 */
package com.dorlavia.dvr.ui;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * Screen with the two light frequency choices, 50HZ and 60HZ. A check image marks the current
 * choice; param 0 is 50HZ and 1 is 60HZ.
 */
public class LightFrequency extends BaseActivity implements View.OnClickListener {
	private ImageView m50HzImageView;
	private ImageView m60HzImageView;
	private ImageView mCurrentImageView;
	private SocketService mSocketService = SocketService.getInstance();
	/**
	 * Made with the activity, so it exists before onCreate registers it; the registration in
	 * onCreate and the unregister in onDestroy must stay paired.
	 */
	BroadcastReceiver mReceiver = new LightSdcardErrorReceiver(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.light_frequency);
		IntentFilter filter = new IntentFilter();
		filter.addAction("SOCKET_DISCONNECT");
		filter.addAction("CMD_Control_Sdcard_Readonly");
		filter.addAction("CMD_Control_Sdcard_Error");
		filter.addAction("CMD_Control_Sdcard_Status_Readonly");
		filter.addAction("CMD_Control_Sdcard_Status_Error");
		registerReceiver(mReceiver, filter);
		((LinearLayout) findViewById(R.id.light_frequency_50)).setOnClickListener(this);
		((LinearLayout) findViewById(R.id.light_frequency_60)).setOnClickListener(this);
		((LinearLayout) findViewById(R.id.light_frequency_back)).setOnClickListener(new LightFrequencyCloseListener(this));
		m50HzImageView = (ImageView) findViewById(R.id.light_frequency_50_imageview);
		m60HzImageView = (ImageView) findViewById(R.id.light_frequency_60_imageview);
		// A missing extra defaults to 0, so any value but 1 marks 50HZ; for example, param 2 also
		// marks 50HZ.
		mCurrentImageView = getIntent().getIntExtra("param", 0) == 1 ? m60HzImageView : m50HzImageView;
		mCurrentImageView.setVisibility(View.VISIBLE);
	}

	@Override
	public void onClick(View v) {
		// Only the 50 and 60 rows use this listener, so any id other than the 60 row means 50HZ.
		ImageView chosen = v.getId() == R.id.light_frequency_60 ? m60HzImageView : m50HzImageView;
		// Tapping the choice that is already marked does nothing.
		if (chosen == mCurrentImageView) {
			return;
		}
		mCurrentImageView.setVisibility(View.INVISIBLE);
		chosen.setVisibility(View.VISIBLE);
		mCurrentImageView = chosen;
		sendBroadcast(new Intent("ACTION_STOP_RECORDING"));
		// The recording stop is broadcast before the command goes out; a 60HZ tap sends
		// "CMD_ARGSETTINGFrequency:60HZ".
		mSocketService.sendCommand("CMD_ARGSETTINGFrequency:" + (chosen == m60HzImageView ? "60HZ" : "50HZ"), false);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// All four checks must pass: request 16, result code 3, non-null data and a true "val"
		// extra. A null data skips the rest.
		if (16 == requestCode && 3 == resultCode && data != null && data.getBooleanExtra("val", false)) {
			mSocketService.sendCommand("CMD_SYSTEM_Fsck_SDCard", false);
			Intent intent = new Intent(getApplication(), OperateTipActivity.class);
			intent.putExtra("tipType", 17);
			startActivityForResult(intent, 17);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		unregisterReceiver(mReceiver);
	}
}
