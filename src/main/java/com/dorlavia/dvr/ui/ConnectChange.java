/*
 * Screen for viewing and changing a device's access point name and password over the shared
 * SocketService connection. onCreate registers a receiver for connection and SD card actions and
 * sends CMD_GETWIFI. dealMsg fills the two fields from a CMD_WIFI_INFOWIFINAME string. Save
 * validates the input, then a confirmation tip (request 7) leads to CMD_SETWIFI and a result tip
 * (request 9), whose return closes the screen. Invalid input opens tip 8 with the error text.
 * onDestroy clears pending handler messages and unregisters the receiver.
 */
package com.dorlavia.dvr.ui;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import java.util.regex.Pattern;

public class ConnectChange extends BaseActivity implements View.OnClickListener  {
    static final String TAG = "ConnectChange";
    private SocketService mSocketService = SocketService.getInstance();
    private EditText mWifiName;
    private EditText mPasswordEditText;
    private LinearLayout mSaveButton;
    private LinearLayout mBackButton;
    private String mApName;
    private String mApPassword;
    private String mNewWifiName;
    private String mNewPassword1;
    private String mNewPassword2;
    private EditText mNewPasswordEditText1;
    private EditText mNewPasswordEditText2;
    public static final String CMD_WIFI_INFOWIFINAME = "CMD_WIFI_INFOWIFINAME";
    private final int MSG_LOAD_FINISH = 10;
    
    // Matches any character outside the single-byte range
    public static final String REGEX_DOUBLEBYTE = "[^\\x00-\\xff]";
    private String mCurPassword;
    private String mErrorMsg;
    
    Handler mHandler = new ConnectMessageHandler(this);
    BroadcastReceiver mReceiver = new ConnectStateReceiver(this);
    /**
     * Expects text shaped like "CMD_WIFI_INFOWIFINAME:CarAWIFIPASSWORD:12345678MODE:2xyz".
     * Splitting on "WIFIPASSWORD:" gives "CMD_WIFI_INFOWIFINAME:CarA" and "12345678MODE:2xyz". The
     * name is the part after the first colon, so a name containing ':' is cut at that colon. If
     * either marker is absent, the array indexing throws.
     */
    final void dealMsg(String string) {
        if (string.startsWith(CMD_WIFI_INFOWIFINAME)) {
            String[] temp1 = string.split("WIFIPASSWORD:");
            mApName = temp1[0].split(":")[1];
            Log.d(TAG, "ApName:" + mApName);
            String[] temp2 = temp1[1].split("MODE:");
            mApPassword = temp2[0];
            Log.d(TAG, "ApPassword received");
            // Drops the last three characters of the mode part, so "2xyz" logs "2". A mode part
            // shorter than three characters makes substring throw.
            Log.d(TAG, "MODE:" + temp2[1].substring(0, temp2[1].length() - 3));
            mWifiName.setText(mApName);
            // Moves the cursor to the end of the loaded name.
            mWifiName.setSelection(mApName.length());
            mPasswordEditText.setText(mApPassword);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 7 is the confirmation started from onClick. Only a true "val" extra sends the
        // new settings, read from the fields as they are now.
        if (7 == requestCode) {
            boolean val = data.getBooleanExtra("val", false);
            if (true == val) {
                mSocketService.sendCommand("CMD_SETWIFI:" + "WIFINAME:" + mWifiName.getText().toString()
                        + "PASSWD:" + mPasswordEditText.getText().toString(), false);
                Intent intent = new Intent(ConnectChange.this, OperateTipActivity.class);
                intent.putExtra("tipType", 9);
                startActivityForResult(intent, 9);
            }
        } else if (9 == requestCode) {
            finish();
        } else if (16 == requestCode) {
            // Only result code 3 with "val" true triggers the SD card check. The later tip (17)
            // has no branch here.
            if (3 == resultCode) {
                boolean val = data.getBooleanExtra("val", false);
                if(true == val) {
                    mSocketService.sendCommand("CMD_SYSTEM_Fsck_SDCard", false);
                    Intent intent = new Intent(getApplication(), OperateTipActivity.class);
                    intent.putExtra("tipType", 17);
                    startActivityForResult(intent, 17);
                }
            }
        } 
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.connect_change);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("ACTION_CONNECT_SETTING");
        intentFilter.addAction("SOCKET_DISCONNECT");
        intentFilter.addAction("CMD_Control_Sdcard_Readonly");
        intentFilter.addAction("CMD_Control_Sdcard_Error");
        intentFilter.addAction("CMD_Control_Sdcard_Status_Readonly");
        intentFilter.addAction("CMD_Control_Sdcard_Status_Error");
        registerReceiver(mReceiver, intentFilter);
        mSocketService.sendCommand("CMD_GETWIFI", false);
        mWifiName = (EditText) findViewById(R.id.ap_name);
        mPasswordEditText = (EditText) findViewById(R.id.ap_password);
        mSaveButton = (LinearLayout) findViewById(R.id.save_button);
        mSaveButton.setOnClickListener(this);
        mBackButton = (LinearLayout) findViewById(R.id.connect_back);
        mBackButton.setOnClickListener(new FinishClickListener(this));
    }

    @Override
    public void onDestroy() {
        Log.d(TAG, "onDestroy");
        super.onDestroy();
        // Removes queued MSG_LOAD_FINISH messages so the handler does not act on this destroyed
        // activity.
        mHandler.removeMessages(MSG_LOAD_FINISH);
        unregisterReceiver(mReceiver);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.save_button) {
            boolean valid = true;
            // Checks run in a fixed order and only the first failure is reported: non-single-byte
            // characters in the name, then in the password, then name length 1–16, then password
            // length 8–16, then '/' in either field. For example, name "Cam" with password
            // "1234567" passes the first three checks and fails on password length.
            Pattern pattern = Pattern.compile(REGEX_DOUBLEBYTE);
            if (pattern.matcher(mWifiName.getText().toString()).find()) {
                valid = false;
                mErrorMsg = getString(R.string.wrong_format);
            } else if (pattern.matcher(mPasswordEditText.getText().toString()).find()) {
                valid = false;
                mErrorMsg = getString(R.string.wrong_format);
            } else if ((mWifiName.getText().toString().length() == 0)
                    || (mWifiName.getText().toString().length() > 16)) {
                valid = false;
                mErrorMsg = getString(R.string.device_name_hint);
            } else if ((mPasswordEditText.getText().toString().length() < 8)
                    || (mPasswordEditText.getText().toString().length() > 16)) {
                valid = false;
                mErrorMsg = getString(R.string.password_short_hint);
            } else {
                if (mWifiName.getText().toString().contains("/")
                        || mPasswordEditText.getText().toString().contains("/")) {
                    valid = false;
                    mErrorMsg = getString(R.string.can_not_use_slash);
                }
            }
            if (valid) {
                // 开始保存数据
                Intent intent = new Intent(this, OperateTipActivity.class);
                intent.putExtra("tipType", 7);
                // The confirmation result comes back through onActivityResult with request code 7.
                // The request-8 error tip has no branch there.
                startActivityForResult(intent, 7);
            } else {
                Intent intent = new Intent(this, OperateTipActivity.class);
                intent.putExtra("tipType", 8);
                intent.putExtra("msg", mErrorMsg);
                startActivityForResult(intent, 8);
            }
        }
    }
}
