/*
 * The screen registers its receiver and then requests the camera's debug arguments, and debugMsg
 * shows each reply. The bit-rate dialog opens with video_bit_index already chosen and passes the
 * user's choice to BitRateClickListener. The reload button asks first and hands the new request to
 * DebugGetArgClickListener. The receiver is unregistered in onDestroy.
 */
package com.dorlavia.dvr.ui;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

/**
 * The camera's debug settings (debug builds): its reply to CMD_GET_DEBUG_ARGSETTING, the video
 * bit rate per pixel, and a reload.
 */
public class IpCameraDebug extends BaseActivity {
    SocketService mSocketService = SocketService.getInstance();
    Handler debugHandler = new DebugMessageHandler(this);
    /**
     * The item the bit-rate dialog opens with; 0 is the first entry of bit_rate_items.
     */
    int video_bit_index = 0;
    private final BroadcastReceiver mReceiver = new IpCameraDebugReceiver(this);
    private TextView mDebugText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ip_camera_debug);
        mDebugText = (TextView) findViewById(R.id.debug_text);
        findViewById(R.id.debug_bit_rate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is built on every click, so it always opens with the current
                // video_bit_index.
                new AlertDialog.Builder(IpCameraDebug.this).setTitle(R.string.bit_rate)
                        .setSingleChoiceItems(R.array.bit_rate_items, video_bit_index, new BitRateClickListener(IpCameraDebug.this))
                        .setNegativeButton(R.string.close, new DebugNoOpClickListener(IpCameraDebug.this)).show();
            }
        });
        findViewById(R.id.debug_reload).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AlertDialog.Builder(IpCameraDebug.this).setMessage(R.string.refresh_msg)
                        .setPositiveButton(R.string.yes, new DebugGetArgClickListener(IpCameraDebug.this))
                        .setNegativeButton(R.string.no, new DebugNoOpClickListener(IpCameraDebug.this)).show();
            }
        });
        findViewById(R.id.debug_back).setOnClickListener(new BackClickListener(this));
        // The receiver must be listening before the command goes out, or the first reply could be
        // missed.
        registerReceiver(mReceiver, new IntentFilter("ACTION_IPCAMERA_DEBUG"));
        mSocketService.sendCommand("CMD_GET_DEBUG_ARGSETTING", false);
    }

    /** Shows the camera's debug reply. */
    final void debugMsg(String msg) {
        // The text starts at the first brace; for example "CMD_X{\"a\":1}" shows {"a":1}, and a
        // reply with no brace is shown whole.
        mDebugText.setText(msg.substring(msg.indexOf('{') < 0 ? 0 : msg.indexOf('{')));
    }

    @Override
    protected void onDestroy() {
        // This matches registerReceiver in onCreate.
        unregisterReceiver(mReceiver);
        super.onDestroy();
    }
}
