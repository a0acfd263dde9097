/*
 * Shows five exposure choices for the camera and marks the current one with a visible indicator.
 * When the user picks a different choice, it broadcasts a stop-recording intent and sends the
 * matching exposure value over the socket service. onCreate registers a receiver for disconnect
 * and SD card status broadcasts, looks up the views, wires the click listeners and shows the
 * indicator for the choice passed in the launching intent. onDestroy unregisters that receiver.
 * onActivityResult reacts to one returned result by sending an SD card check command and opening a
 * tip screen.
 */
package com.dorlavia.dvr.ui;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

public class ExposureChange extends BaseActivity implements View.OnClickListener {
	private LinearLayout mLinearLayout1;
	private LinearLayout mLinearLayout2;
	private LinearLayout mLinearLayout3;
	private LinearLayout mLinearLayout4;
	private LinearLayout mLinearLayout5;
	private LinearLayout mBackLinearLayout;

	private ImageView mImageView1;
	private ImageView mImageView2;
	private ImageView mImageView3;
	private ImageView mImageView4;
	private ImageView mImageView5;
	/**
	 * Points at the indicator that is visible now. onClick compares against it to ignore taps on
	 * the current choice, and hides it before showing the new one.
	 */
	private ImageView mCurrentImageView;

	private SocketService mSocketService = SocketService.getInstance();

	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Acts only when request code 16 comes back with result code 3 and a true "val" extra, and
		// ignores every other result.
		if ((16 == requestCode) && (3 == resultCode) && (true == data.getBooleanExtra("val", false))) {
			mSocketService.sendCommand("CMD_SYSTEM_Fsck_SDCard", false);
			Intent intent = new Intent(getApplication(), OperateTipActivity.class);
			intent.putExtra("tipType", 17);
			// The tip screen is started with request code 17, which the check above does not
			// handle.
			startActivityForResult(intent, 17);
		}
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		// The stop-recording intent is built on every tap but broadcast only when the choice
		// actually changes.
		intent.setAction("ACTION_STOP_RECORDING");

		switch (v.getId()) {
			case R.id.exposure_choice_1:
				// Tapping the choice already shown leaves the indicators unchanged and sends
				// nothing.
				if (mCurrentImageView == mImageView1) {
					break;
				}
				mCurrentImageView.setVisibility(View.INVISIBLE);
				mImageView1.setVisibility(View.VISIBLE);
				mCurrentImageView = mImageView1;
				// The stop-recording broadcast goes out before the exposure command is sent.
				sendBroadcast(intent);
				// Choices 1 to 5 send exposure values -2 to 2 in order, so choice 4, for example,
				// sends "CMD_ARGSETTINGExposure:1".
				mSocketService.sendCommand("CMD_ARGSETTINGExposure:-2", false);
				break;
			case R.id.exposure_choice_2:
				if (mCurrentImageView == mImageView2) {
					break;
				}
				mCurrentImageView.setVisibility(View.INVISIBLE);
				mImageView2.setVisibility(View.VISIBLE);
				mCurrentImageView = mImageView2;
				sendBroadcast(intent);
				mSocketService.sendCommand("CMD_ARGSETTINGExposure:-1", false);
				break;
			case R.id.exposure_choice_3:
				if (mCurrentImageView == mImageView3) {
					break;
				}
				mCurrentImageView.setVisibility(View.INVISIBLE);
				mImageView3.setVisibility(View.VISIBLE);
				mCurrentImageView = mImageView3;
				sendBroadcast(intent);
				mSocketService.sendCommand("CMD_ARGSETTINGExposure:0", false);
				break;
			case R.id.exposure_choice_4:
				if (mCurrentImageView == mImageView4) {
					break;
				}
				mCurrentImageView.setVisibility(View.INVISIBLE);
				mImageView4.setVisibility(View.VISIBLE);
				mCurrentImageView = mImageView4;
				sendBroadcast(intent);
				mSocketService.sendCommand("CMD_ARGSETTINGExposure:1", false);
				break;
			case R.id.exposure_choice_5:
				if (mCurrentImageView == mImageView5) {
					break;
				}
				mCurrentImageView.setVisibility(View.INVISIBLE);
				mImageView5.setVisibility(View.VISIBLE);
				mCurrentImageView = mImageView5;
				sendBroadcast(intent);
				mSocketService.sendCommand("CMD_ARGSETTINGExposure:2", false);
			default:
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.setContentView(R.layout.exposure_change);

		IntentFilter filter = new IntentFilter();
		filter.addAction("SOCKET_DISCONNECT");
		filter.addAction("CMD_Control_Sdcard_Readonly");
		filter.addAction("CMD_Control_Sdcard_Error");
		filter.addAction("CMD_Control_Sdcard_Status_Readonly");
		filter.addAction("CMD_Control_Sdcard_Status_Error");

		// The receiver is registered here and unregistered in onDestroy, so it is active for the
		// activity's lifetime.
		registerReceiver(mReceiver, filter);

		// These lookups must follow setContentView, because they search the layout it inflates.
		mLinearLayout1 = (LinearLayout)this.findViewById(R.id.exposure_choice_1);
		mLinearLayout2 = (LinearLayout)this.findViewById(R.id.exposure_choice_2);
		mLinearLayout3 = (LinearLayout)this.findViewById(R.id.exposure_choice_3);
		mLinearLayout4 = (LinearLayout)this.findViewById(R.id.exposure_choice_4);
		mLinearLayout5 = (LinearLayout)this.findViewById(R.id.exposure_choice_5);

		mBackLinearLayout = (LinearLayout)this.findViewById(R.id.exposure_back);

		mImageView1 = (ImageView)this.findViewById(R.id.exposure_choice_1_imageview);
		mImageView2 = (ImageView)this.findViewById(R.id.exposure_choice_2_imageview);
		mImageView3 = (ImageView)this.findViewById(R.id.exposure_choice_3_imageview);
		mImageView4 = (ImageView)this.findViewById(R.id.exposure_choice_4_imageview);
		mImageView5 = (ImageView)this.findViewById(R.id.exposure_choice_5_imageview);

		mLinearLayout1.setOnClickListener(this);
		mLinearLayout2.setOnClickListener(this);
		mLinearLayout3.setOnClickListener(this);
		mLinearLayout4.setOnClickListener(this);
		mLinearLayout5.setOnClickListener(this);
		mBackLinearLayout.setOnClickListener(this);

		// This replaces the listener set just above, so back taps go to ExposureChangeCloseListener and not
		// to onClick.
		mBackLinearLayout.setOnClickListener(new ExposureChangeCloseListener(this));

		// If the intent has no "param" extra, this defaults to 0, which is the first choice.
		int intentParam = this.getIntent().getIntExtra("param", 0);

		// Params 0 to 4 map to indicators 1 to 5, and so to exposure values -2 to 2. For example,
		// param 2 shows the third indicator, which matches exposure 0.
		switch (intentParam) {
			case 0:
				mCurrentImageView = mImageView1;
				mCurrentImageView.setVisibility(View.VISIBLE);
				break;
			case 1:
				mCurrentImageView = mImageView2;
				mCurrentImageView.setVisibility(View.VISIBLE);
				break;
			case 2:
				mCurrentImageView = mImageView3;
				mCurrentImageView.setVisibility(View.VISIBLE);
				break;
			case 3:
				mCurrentImageView = mImageView4;
				mCurrentImageView.setVisibility(View.VISIBLE);
				break;
			case 4:
				mCurrentImageView = mImageView5;
				mCurrentImageView.setVisibility(View.VISIBLE);
				break;
			default:
				break;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		unregisterReceiver(mReceiver);
	}

	/**
	 * Created when the activity object is constructed, which happens before onCreate registers it.
	 * The receiver is given this activity.
	 */
	BroadcastReceiver mReceiver = new SdcardStatusReceiver(this);
}
