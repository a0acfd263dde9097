/*
 * The screen edits the camera's Wi-Fi name and password through socket commands. It registers its
 * receiver before it asks for the current values, so the reply cannot arrive before the screen is
 * listening. dealMsg then fills the two fields from the reply. Save builds the command from the
 * fields as they are at the moment of the click and hands it to ConfirmClickListener, which acts
 * only on yes. exitBuilder offers to leave the app once the change has gone through.
 */
package com.dorlavia.dvr.ui;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;

/**
 * The camera's Wi-Fi name and password, for the older camera types: loaded with CMD_GETWIFI,
 * changed with CMD_SETWIFI after a confirmation; the camera then restarts its Wi-Fi.
 */
public class ConnectSetting extends BaseActivity {
    SocketService mSocketService = SocketService.getInstance();
    Handler mHandler = new ConnectHandler(this);
    ProgressBar connectpb;
    private EditText mName;
    private EditText mPassword;
    private final BroadcastReceiver mReceiver = new ConnectSettingReceiver(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.connect_setting);
        connectpb = (ProgressBar) findViewById(R.id.connect_progress);
        mName = (EditText) findViewById(R.id.connect_name);
        mPassword = (EditText) findViewById(R.id.connect_password);
        findViewById(R.id.connect_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Name and password are joined with no separator between them; for example, name
                // "cam" and password "1234" give "CMD_SETWIFI:WIFINAME:camPASSWD:1234".
                String command = "CMD_SETWIFI:WIFINAME:" + mName.getText() + "PASSWD:" + mPassword.getText();
                new AlertDialog.Builder(ConnectSetting.this).setMessage(R.string.password_change_hint)
                        .setPositiveButton(R.string.yes, new ConfirmClickListener(ConnectSetting.this, command))
                        .setNegativeButton(R.string.no, new ConnectSettingNoopClickListener(ConnectSetting.this)).show();
            }
        });
        findViewById(R.id.connect_setting_back).setOnClickListener(new BackClickListener(this));
        // Registered before CMD_GETWIFI is sent, so the reply is not lost.
        registerReceiver(mReceiver, new IntentFilter("ACTION_CONNECT_SETTING"));
        mSocketService.sendCommand("CMD_GETWIFI", false);
    }

    /** CMD_WIFI_INFOWIFINAME:<name>WIFIPASSWORD:<password>MODE:<mode> */
    final void dealMsg(String msg) {
        int name = msg.indexOf("WIFINAME:");
        int password = msg.indexOf("WIFIPASSWORD:");
        int mode = msg.indexOf("MODE:");
        // All three markers must be present and in this order; if not, the fields keep what they
        // had.
        if (name >= 0 && password > name && mode > password) {
            // For "CMD_WIFI_INFOWIFINAME:camWIFIPASSWORD:1234MODE:1", WIFINAME: is at 13, so the
            // name runs from 22 up to the password marker at 25, giving "cam". The password runs
            // from 38 up to MODE: at 42, giving "1234".
            mName.setText(msg.substring(name + "WIFINAME:".length(), password));
            mPassword.setText(msg.substring(password + "WIFIPASSWORD:".length(), mode));
        }
    }

    /** The camera took the new settings and restarts its Wi-Fi: offer to leave the app. */
    final void exitBuilder(String command) {
        new AlertDialog.Builder(this).setMessage(R.string.password_change_success)
                .setPositiveButton(R.string.exit, new ConnectSettingExitListener(this))
                .setNegativeButton(R.string.close, new ConnectSettingNoopClickListener(this)).show();
    }

    @Override
    protected void onDestroy() {
        // This matches the registration in onCreate; leaving it out would leak the receiver.
        unregisterReceiver(mReceiver);
        super.onDestroy();
    }
}
