/*
 * Lets the user pick Chinese (CN) or English (EN) and sends the choice over the shared socket
 * service as a CMD_ARGSETTINGLanguage command. The starting mark comes from the 'param' extra, and
 * mCurrentImageView tracks which check mark is shown, so a tap on the row already chosen sends
 * nothing. A receiver for socket loss and SD card errors lives from onCreate to onDestroy. An SD
 * card result arriving on request 16 can send a check command and open a tip screen.
 */
package com.dorlavia.dvr.ui;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

public class VoiceBroadcastLanguage extends BaseActivity implements View.OnClickListener{

    private LinearLayout mChineseLayout;//中文
    private LinearLayout mEnglishLayout;//英文
    private LinearLayout mBackLinearLayout;//返回按钮
    private ImageView mChineseImageView;//中文选中
    private ImageView mEnglishImageView;//英文选中
    private ImageView mCurrentImageView;//当前选中
    private SocketService mSocketService = SocketService.getInstance();

    BroadcastReceiver mReceiver = new VoiceSdcardErrorReceiver(this);//接收断开Socket及SD卡异常广播

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 16 with result code 3 and a true 'val' extra sends the SD card check command and
        // opens OperateTipActivity with tip type 17, requested with code 17.
        if(16 == requestCode)
        {
            if(3 == resultCode)
            {
                boolean fsck = data.getBooleanExtra("val", false);
                if(true == fsck)
                {
                    mSocketService.sendCommand("CMD_SYSTEM_Fsck_SDCard", false);

                    Intent intentDialog = new Intent(getApplication(), OperateTipActivity.class);
                    intentDialog.putExtra("tipType", 17);
                    startActivityForResult(intentDialog, 17);
                }
            }
        }
    }

    @Override
    public void onClick(View view)
    {
        switch (view.getId())
        {
            case R.id.ll_chinese:
            {
                // A switch hides the old mark, shows the new one and sends the command once;
                // tapping the current language does nothing.
                if(mCurrentImageView != mChineseImageView)
                {
                    mCurrentImageView.setVisibility(View.INVISIBLE);
                    mChineseImageView.setVisibility(View.VISIBLE);
                    mCurrentImageView = mChineseImageView;
                    String command = "CMD_ARGSETTINGLanguage:" + "CN";
                    mSocketService.sendCommand(command,false);
                }

                break;
            }
            case R.id.ll_english:
            {
                if(mCurrentImageView != mEnglishImageView)
                {
                    mCurrentImageView.setVisibility(View.INVISIBLE);
                    mEnglishImageView.setVisibility(View.VISIBLE);
                    mCurrentImageView = mEnglishImageView;
                    String command = "CMD_ARGSETTINGLanguage:" + "EN";
                    mSocketService.sendCommand(command,false);
                }
                break;
            }

            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.voice_broadcast_language);

        IntentFilter filter = new IntentFilter();
        filter.addAction("SOCKET_DISCONNECT");
        filter.addAction("CMD_Control_Sdcard_Readonly");
        filter.addAction("CMD_Control_Sdcard_Error");
        filter.addAction("CMD_Control_Sdcard_Status_Readonly");
        filter.addAction("CMD_Control_Sdcard_Status_Error");

        registerReceiver(mReceiver,filter);

        mChineseLayout = (LinearLayout)findViewById(R.id.ll_chinese);
        mEnglishLayout = (LinearLayout)findViewById(R.id.ll_english);
        mBackLinearLayout = (LinearLayout)findViewById(R.id.exposure_back);
        mChineseImageView = (ImageView)findViewById(R.id.chinese_imageview);
        mEnglishImageView = (ImageView)findViewById(R.id.english_imageview);
        mChineseLayout.setOnClickListener(this);
        mEnglishLayout.setOnClickListener(this);
        mBackLinearLayout.setOnClickListener(this);
        // This second call replaces the first, so the back row is handled by
        // VoiceCloseClickListener, not by onClick.
        mBackLinearLayout.setOnClickListener(new VoiceCloseClickListener(this));

        Intent intent = getIntent();
        // Param 0 marks Chinese and 1 marks English; any other value marks neither and leaves
        // mCurrentImageView unset.
        int param = intent.getIntExtra("param", 0);
        switch (param)
        {
            case 0://中文
            {
                mCurrentImageView = mChineseImageView;
                mCurrentImageView.setVisibility(View.VISIBLE);
                break;
            }

            case 1://英文
            {
                mCurrentImageView = mEnglishImageView;
                mCurrentImageView.setVisibility(View.VISIBLE);
                break;
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registerReceiver call in onCreate.
        unregisterReceiver(mReceiver);
    }
}
