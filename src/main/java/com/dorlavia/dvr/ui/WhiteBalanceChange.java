/*
 * Lets the user pick one of five white balance modes for the connected camera, marking the choice
 * with a check image and sending it through the socket service. onCreate wires the five rows to
 * onClick and marks a starting row from the "param" extra. onClick moves the visible check,
 * broadcasts a stop-recording action and sends the matching command. A receiver registered in
 * onCreate and removed in onDestroy reacts to socket and card events, and onActivityResult answers
 * request 16 by sending a card check command and opening a tip screen.
 */
package com.dorlavia.dvr.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

public class WhiteBalanceChange extends BaseActivity implements View.OnClickListener{
    static final String TAG = "WhiteBalanceChange";

    private LinearLayout mAutoLinearLayout;
    private LinearLayout mDaylightLinearLayout;
    private LinearLayout mFluocrescenceLinearLayout;
    private LinearLayout mCloudyskLinearLayout;
    private LinearLayout mTungstenLinearLayout;

    private LinearLayout mBackLinearLayout;
    private ImageView mAutoImage;
    private ImageView mDaylightImage;
    private ImageView mFluocrescenceImage;
    private ImageView mCloudyskyImage;
    private ImageView mTungstenImage;

    /**
     * Compared by identity in onClick to ignore a tap on the row that is already chosen, and
     * hidden before the newly chosen row's image is shown.
     */
    private ImageView mCurrentImage;//Store the WhiteBalance of the current chioces

    /**
     * Taken once when the activity is constructed; every command this screen sends goes through
     * it.
     */
    private SocketService mSocketService = SocketService.getInstance();

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intentFormat) {
        super.onActivityResult(requestCode, resultCode, intentFormat);
        if(16==requestCode){
            if(3 == resultCode){
                boolean val=intentFormat.getBooleanExtra("val",false);
                if(true == val){
                    mSocketService.sendCommand("CMD_SYSTEM_Fsck_SDCard", false);
                    Intent operateTip = new Intent(getApplication(),OperateTipActivity.class);
                    operateTip.putExtra("tipType",17);
                    startActivityForResult(operateTip,17);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Built once before the switch and shared by whichever case runs; the early returns drop
        // it without broadcasting.
        Intent intent = new Intent();
        intent.setAction("ACTION_STOP_RECORDING");
        switch (v.getId()){
            case R.id.whiet_balabce_auto:
                if(mCurrentImage == mAutoImage){
                    return;
                }
                mCurrentImage.setVisibility(View.INVISIBLE);
                mAutoImage.setVisibility(View.VISIBLE);
                mCurrentImage = mAutoImage;
                sendBroadcast(intent);
                mSocketService.sendCommand("CMD_ARGSETTINGWhiteBalance:Auto", false);
                break;

            case R.id.white_balance_daylight:
                if(mCurrentImage == mDaylightImage){
                    return;
                }
                mCurrentImage.setVisibility(View.INVISIBLE);
                mDaylightImage.setVisibility(View.VISIBLE);
                mCurrentImage = mDaylightImage;
                sendBroadcast(intent);
                mSocketService.sendCommand("CMD_ARGSETTINGWhiteBalance:Daylight", false);
                break;
            case R.id.white_balance_fluocrescence:
                if(mCurrentImage == mFluocrescenceImage){
                    return;
                }
                mCurrentImage.setVisibility(View.INVISIBLE);
                mFluocrescenceImage.setVisibility(View.VISIBLE);
                mCurrentImage = mFluocrescenceImage;
                sendBroadcast(intent);
                mSocketService.sendCommand("CMD_ARGSETTINGWhiteBalance:Fluocrescence",false);
                break;
            case R.id.white_balance_cloudysky:
                if(mCurrentImage == mCloudyskyImage){
                    return;
                }
                mCurrentImage.setVisibility(View.INVISIBLE);
                mCloudyskyImage.setVisibility(View.VISIBLE);
                mCurrentImage = mCloudyskyImage;
                sendBroadcast(intent);
                mSocketService.sendCommand("CMD_ARGSETTINGWhiteBalance:Cloudysky",false);
                break;
            case R.id.white_balance_tungsten:
                if(mCurrentImage == mTungstenImage){
                    return;
                }
                mCurrentImage.setVisibility(View.INVISIBLE);
                mTungstenImage.setVisibility(View.VISIBLE);
                mCurrentImage = mTungstenImage;
                sendBroadcast(intent);
                mSocketService.sendCommand("CMD_ARGSETTINGWhiteBalance:Tungsten",false);
                break;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.white_balance_change);

        // mReceiver is already set here because field initializers run when the activity is
        // constructed, before onCreate; this registration is paired with unregisterReceiver in
        // onDestroy.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("SOCKET_DISCONNECT");
        intentFilter.addAction("CMD_Control_Sdcard_Readonly");
        intentFilter.addAction("CMD_Control_Sdcard_Error");
        intentFilter.addAction("CMD_Control_Sdcard_Status_Readonly");
        intentFilter.addAction("CMD_Control_Sdcard_Status_Error");
        registerReceiver(mReceiver, intentFilter);

        mAutoLinearLayout = (LinearLayout)findViewById(R.id.whiet_balabce_auto);
        mDaylightLinearLayout = (LinearLayout)findViewById(R.id.white_balance_daylight);
        mFluocrescenceLinearLayout = (LinearLayout)findViewById(R.id.white_balance_fluocrescence);
        mCloudyskLinearLayout = (LinearLayout)findViewById(R.id.white_balance_cloudysky);
        mTungstenLinearLayout = (LinearLayout)findViewById(R.id.white_balance_tungsten);

        mAutoImage = (ImageView) findViewById(R.id.whiet_balabce_auto_image);
        mDaylightImage = (ImageView) findViewById(R.id.white_balance_daylight_image);
        mFluocrescenceImage = (ImageView)findViewById(R.id.white_balance_fluocrescence_image);
        mCloudyskyImage = (ImageView)findViewById(R.id.white_balance_cloudysky_image);
        mTungstenImage = (ImageView)findViewById(R.id.white_balance_tungsten_image);

        // All five rows share this activity as listener, and onClick tells them apart by view id,
        // so these ids must match its switch cases.
        mAutoLinearLayout.setOnClickListener(this);
        mDaylightLinearLayout.setOnClickListener(this);
        mFluocrescenceLinearLayout.setOnClickListener(this);
        mCloudyskLinearLayout.setOnClickListener(this);
        mTungstenLinearLayout.setOnClickListener(this);
        mBackLinearLayout = (LinearLayout) findViewById(R.id.white_balance_back);
        mBackLinearLayout.setOnClickListener(new FinishOnClickListener2(this));

        // A missing extra defaults to 0, which marks Auto. Values 0 to 4 map to Auto, Daylight,
        // Fluocrescence, Cloudysky and Tungsten, the same order as the commands in onClick; any
        // other value marks no row and leaves mCurrentImage null.
        int param = getIntent().getIntExtra("param",0);
        switch (param){
            case 0:
                mCurrentImage = mAutoImage;
                mCurrentImage.setVisibility(View.VISIBLE);
                break;
            case 1:
                mCurrentImage = mDaylightImage;
                mCurrentImage.setVisibility(View.VISIBLE);
                break;
            case 2:
                mCurrentImage = mFluocrescenceImage;
                mCurrentImage.setVisibility(View.VISIBLE);
                break;
            case 3:
                mCurrentImage = mCloudyskyImage;
                mCurrentImage.setVisibility(View.VISIBLE);
                break;
            case 4:
                mCurrentImage = mTungstenImage;
                mCurrentImage.setVisibility(View.VISIBLE);
                break;
            default:
                break;

        }
    }
    /**
     * Closes the screen when the socket drops and asks for a card repair (tip 16) when the card is
     * read-only or has an error.
     */
    BroadcastReceiver mReceiver = new WhiteBalanceReceiver(this);

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Balances the registerReceiver call in onCreate so no broadcast reaches this activity
        // after it is destroyed.
        unregisterReceiver(mReceiver);
    }
}
