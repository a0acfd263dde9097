/*
 * Lets the user enter a collision sensitivity from 0 to 255 and sends it to the device over the
 * socket service after a confirmation step. The save button checks the text and opens
 * OperateTipActivity either as a confirmation (request 31) or as an error tip that carries the
 * message (request 33). When the confirmation returns with "val" true, the value is stored and
 * sent as a command, and a further tip (request 32) is shown. The last confirmed value is kept in
 * a static field and filled in the next time the screen opens.
 */
package com.dorlavia.dvr.ui;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TestSensitivity extends BaseActivity implements
        View.OnClickListener {
    private SocketService mSocketService = SocketService.getInstance();

    private EditText mSensitivity;

    private String mErrorMsg;

    private LinearLayout mBackButton;

    private LinearLayout mSaveButton;

    /**
     * Static, so it outlives this activity. It changes only after a confirmed save, not on each
     * edit.
     */
    public static String mSensitivityValue = "0";

    static final String TAG = "TestSensitivity";
    public static final String CMD_CONTROL_COLLISION_HAPPENED = "CMD_Control_Collision_Happened";

    BroadcastReceiver mReceiver = new SensitivityReceiver(this);
    /**
     * Matches any character above 0xFF, such as full-width or CJK characters. These are rejected
     * before any of the numeric checks.
     */
    public static final String REGEX_DOUBLEBYTE = "[^\\x00-\\xff]";

    /**
     * Accepts digits only, but because of the star an empty string also matches, which is why
     * onClick tests for empty text first. For example, "12a" fails, while "300" passes here and is
     * range-checked later.
     */
    public boolean isNumeric(String str) {
        Pattern pattern = Pattern.compile("[0-9]*");
        Matcher isNum = pattern.matcher(str);
        if (!isNum.matches()) {
            return false;
        }
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 31:
                // The "val" extra alone decides whether to save, and it defaults to false when
                // absent.
                boolean isOk = data.getBooleanExtra("val", false);
                if (true == isOk) {
                    mSensitivityValue = mSensitivity.getText().toString();
                    Log.d(TAG, "my___onActivityResult: ___"
                            + mSensitivityValue + "___"
                            + mSensitivity.getText().toString());
                    // Sends the field's text exactly as typed, so leading zeros such as "007" go
                    // out unchanged; parseInt is used only to check the range.
                    String cmd = "CMD_ARGSETTINGCOLLOVALUE:"
                            + mSensitivity.getText().toString();
                    mSocketService.sendCommand(cmd, false);
                    Intent intent = new Intent(this,
                            OperateTipActivity.class);
                    intent.putExtra("tipType", 32);
                    startActivityForResult(intent, 32);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_save:
                boolean ret = true;
                // The checks run in order: characters above 0xFF, then empty text, then digits
                // within the 0–255 range. Anything else, such as "-5" or "1.5", falls to the final
                // else. For example, "256" parses to 256 and fails the range test.
                Pattern p = Pattern.compile(REGEX_DOUBLEBYTE);
                Matcher m = p.matcher(mSensitivity.getText().toString());
                if (m.find()) {
                    ret = false;
                    mErrorMsg = "请输入正确的值";
                } else if (mSensitivity.getText().toString().length() == 0) {
                    ret = false;
                    mErrorMsg = "请输入0-255之间的数值，再点击修改完成设置";
                } else if (isNumeric(mSensitivity.getText().toString())) {
                    int sensitivity;
                    try {
                        sensitivity = Integer.parseInt(mSensitivity.getText()
                                .toString());
                    } catch (NumberFormatException e) {
                        // too many digits for an int, treated as out of range
                        sensitivity = -1;
                    }
                    if ((sensitivity < 0) || (sensitivity > 255)) {
                        ret = false;
                        mErrorMsg = "请输入0-255之间的数值";
                    }
                } else {
                    ret = false;
                    mErrorMsg = "请输入0-255之间的数值";
                }
                // OperateTipActivity opens in both cases. The request code, 31 or 33, tells
                // onActivityResult which tip returned, and only 31 is handled there.
                if (ret) {
                    Intent intent = new Intent(this,
                            OperateTipActivity.class);
                    intent.putExtra("tipType", 31);
                    startActivityForResult(intent, 31);
                } else {
                    Intent intent = new Intent(this,
                            OperateTipActivity.class);
                    intent.putExtra("tipType", 33);
                    intent.putExtra("msg", mErrorMsg);
                    startActivityForResult(intent, 33);
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.test_sensitivity);

        IntentFilter filter = new IntentFilter();
        filter.addAction(CMD_CONTROL_COLLISION_HAPPENED);
        filter.addAction("SOCKET_DISCONNECT");
        // Registered here and unregistered in onDestroy, so each instance holds one registration
        // for its whole lifetime.
        registerReceiver(mReceiver, filter);

        mSensitivity = (EditText) this.findViewById(R.id.sensitivity);
        mSensitivity.setText(mSensitivityValue);
        // Puts the cursor after the filled-in value.
        mSensitivity.setSelection(mSensitivityValue.length());

        mSaveButton = (LinearLayout) this.findViewById(R.id.button_save);
        mSaveButton.setOnClickListener(this);

        mBackButton = (LinearLayout) this.findViewById(R.id.test_back);
        mBackButton.setOnClickListener(new FinishOnClickListener(this));
    }

    @Override
    public void onDestroy() {
        Log.d(TAG, "onDestroy");
        super.onDestroy();
        unregisterReceiver(mReceiver);
    }
}
