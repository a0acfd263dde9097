/*
 * Lets the user pick one of four collision-sensitivity levels for the device. The "param" extra, 0
 * to 3, marks the starting level. Tapping a different row moves the visible mark to it and sends
 * the matching level command through the SocketService singleton, while tapping the current row
 * sends nothing. SD-card and disconnect broadcasts go to SdcardStatusReceiver. A result for
 * request 16 can start a card check and open a follow-up tip for request 17.
 */
package com.dorlavia.dvr.ui;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

public class CollisionLevelChange extends BaseActivity implements View.OnClickListener{
	static final String TAG = "CollisionLevelChange";
	private LinearLayout 	mBackLinearLayout;
	private LinearLayout	mCloseLinearLayout;
	private LinearLayout	mLowLinearLayout;
	private LinearLayout	mMiddleLinearLayout;
	private LinearLayout	mHightLinearLayout;
	private ImageView		mCloseImageView;
	private ImageView		mLowImageView;
	private ImageView 		mMiddleImageView;
	private ImageView		mHightImageView;
	private ImageView		mCurrentImageView;
	/**
	 * Fetched once when the activity object is constructed.
	 */
	private SocketService 			mSocketService = SocketService.getInstance();

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.collision_level_change);

		// Registered in onCreate and unregistered in onDestroy.
		IntentFilter filter = new IntentFilter();
		filter.addAction("SOCKET_DISCONNECT");
		filter.addAction("CMD_Control_Sdcard_Readonly");
		filter.addAction("CMD_Control_Sdcard_Error");
		filter.addAction("CMD_Control_Sdcard_Status_Readonly");
		filter.addAction("CMD_Control_Sdcard_Status_Error");
		registerReceiver(this.mReceiver, filter);

		mCloseLinearLayout = (LinearLayout)findViewById(R.id.collision_close);
		mLowLinearLayout = (LinearLayout)findViewById(R.id.collision_low);
		mMiddleLinearLayout = (LinearLayout)findViewById(R.id.collision_middle);
		mHightLinearLayout = (LinearLayout)findViewById(R.id.collision_hight);

		mCloseImageView = (ImageView)findViewById(R.id.collision_close_imageview);
		mLowImageView = (ImageView)findViewById(R.id.collision_low_imageview);
		mMiddleImageView = (ImageView)findViewById(R.id.collision_middle_imageview);
		mHightImageView = (ImageView)findViewById(R.id.collision_hight_imageview);

		mCloseLinearLayout.setOnClickListener(this);
		mLowLinearLayout.setOnClickListener(this);
		mMiddleLinearLayout.setOnClickListener(this);
		mHightLinearLayout.setOnClickListener(this);

		mBackLinearLayout = (LinearLayout)findViewById(R.id.collision_back);
		mBackLinearLayout.setOnClickListener(new BackClickListener(this));

		// 0 Close, 1 Low, 2 Middle and 3 High, matching the command suffixes used in onClick. Any
		// other value marks no row.
		int param = getIntent().getIntExtra("param", 0);
		switch (param) {
		case 0:
			mCurrentImageView = mCloseImageView;
			mCurrentImageView.setVisibility(View.VISIBLE);
			break;
		case 1:
			mCurrentImageView = mLowImageView;
			mCurrentImageView.setVisibility(View.VISIBLE);
			break;
		case 2:
			mCurrentImageView = mMiddleImageView;
			mCurrentImageView.setVisibility(View.VISIBLE);
			break;
		case 3:
			mCurrentImageView = mHightImageView;
			mCurrentImageView.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {

		Intent intent = new Intent();
		intent.setAction("ACTION_STOP_RECORDING");
		// Each case returns early if that level is already marked. Otherwise it hides the old
		// mark, shows the new one, records it and sends the command. For example, with Low marked,
		// tapping High hides Low, shows High and sends "CMD_ARGSETTINGColloLevel:High".
		switch(v.getId()){
			case R.id.collision_close:
				if(mCurrentImageView == mCloseImageView) {
					break;
				}
				mCurrentImageView.setVisibility(View.INVISIBLE);
				mCloseImageView.setVisibility(View.VISIBLE);
				mCurrentImageView = mCloseImageView;
				mSocketService.sendCommand("CMD_ARGSETTINGColloLevel:Close", false);
				break;
			case R.id.collision_low:
				if(mCurrentImageView == mLowImageView) {
					break;
				}
				mCurrentImageView.setVisibility(View.INVISIBLE);
				mLowImageView.setVisibility(View.VISIBLE);
				mCurrentImageView = mLowImageView;
				mSocketService.sendCommand("CMD_ARGSETTINGColloLevel:Low", false);
				break;
			case R.id.collision_middle:
				if(mCurrentImageView == mMiddleImageView) {
					break;
				}
				mCurrentImageView.setVisibility(View.INVISIBLE);
				mMiddleImageView.setVisibility(View.VISIBLE);
				mCurrentImageView = mMiddleImageView;
				mSocketService.sendCommand("CMD_ARGSETTINGColloLevel:Middle", false);
				break;
			case R.id.collision_hight:
				if(mCurrentImageView == mHightImageView) {
					break;
				}
				mCurrentImageView.setVisibility(View.INVISIBLE);
				mHightImageView.setVisibility(View.VISIBLE);
				mCurrentImageView = mHightImageView;
				mSocketService.sendCommand("CMD_ARGSETTINGColloLevel:High", false);
				break;
			default:
				break;
		};
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		unregisterReceiver(this.mReceiver);
	}

	/**
	 * Built at construction, so it is ready when onCreate registers it.
	 */
	BroadcastReceiver mReceiver = new SdcardStatusReceiver(this);

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request 16 with result 3 and a true "val" extra acts: it sends the card-check
		// command and opens OperateTipActivity with tip type 17 for request 17.
		if(16 == requestCode) {
			if (3 == resultCode){
				boolean val = data.getBooleanExtra("val", false);
				if (val) {
					this.mSocketService.sendCommand("CMD_SYSTEM_Fsck_SDCard", false);
					Intent card = new Intent(getApplication(), OperateTipActivity.class);
					card.putExtra("tipType", 17);
					startActivityForResult(card, 17);
				}
			}
		}
	}

}
