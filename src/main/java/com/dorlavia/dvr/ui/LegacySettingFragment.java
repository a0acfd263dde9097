package com.dorlavia.dvr.ui;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Switch;
import android.widget.TextView;

import com.dorlavia.dvr.qx709.DownLoadServer.DownloadService;
import com.dorlavia.dvr.qx709.MyVideoThumbLoader.MainApplication;

import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.CRC32;

/**
 * What the two settings screens of the older camera types share, IpCameraSetting and
 * IpCameraSettingDv: a list of rows, each opening the dialog of one setting, the camera's current
 * values shown beside them, and the firmware upload over TCP 18890.
 */
public abstract class LegacySettingFragment extends Fragment {
    SocketService mSocketService = SocketService.getInstance();
    boolean mUpdateFirmware = false;
    Socket mUpdateSocket = null;
    OutputStream mUpdateWriter = null;
    ProgressBar mProgressBar;
    Handler mHandler;
    private LinearLayout mRows;
    private final Map<String, TextView> mValueRows = new HashMap<>();
    private final Map<String, CompoundButton> mSwitches = new HashMap<>();
    private BroadcastReceiver mReceiver;

    /** Adds the screen's rows, each with its dialog and listener. */
    abstract void addRows();

    abstract BroadcastReceiver createReceiver();

    abstract void dealSocketRevMsg(String msg);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.legacy_setting, container, false);
        mRows = (LinearLayout) view.findViewById(R.id.legacy_rows);
        mProgressBar = (ProgressBar) view.findViewById(R.id.legacy_progress);
        addRows();
        mReceiver = createReceiver();
        getActivity().registerReceiver(mReceiver, new IntentFilter("ACTION_IPCAMERA_SETTING"));
        mSocketService.sendCommand("CMD_GET_ARGSETTING", false);
        return view;
    }

    @Override
    public void onDestroyView() {
        getActivity().unregisterReceiver(mReceiver);
        super.onDestroyView();
    }

    /**
     * A row that shows the camera's value of key and opens a choice of items; after a choice the
     * settings are loaded again, so that the row shows the camera's new value.
     */
    final void choiceRow(int label, String key, final int items, final DialogInterface.OnClickListener listener) {
        mValueRows.put(key, row(label, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AlertDialog.Builder(getActivity()).setTitle(label).setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onClick(dialog, which);
                        mSocketService.sendCommand("CMD_GET_ARGSETTING", true);
                    }
                }).setNegativeButton(R.string.cancel, null).show();
            }
        }));
    }

    /** A row that asks before it acts. */
    final void confirmRow(int label, final int message, final DialogInterface.OnClickListener yes,
                          final DialogInterface.OnClickListener no) {
        row(label, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirm(message, yes, no);
            }
        });
    }

    final void confirm(int message, DialogInterface.OnClickListener yes, DialogInterface.OnClickListener no) {
        new AlertDialog.Builder(getActivity()).setMessage(message).setPositiveButton(R.string.yes, yes)
                .setNegativeButton(R.string.no, no).show();
    }

    final TextView row(int label, View.OnClickListener listener) {
        TextView row = (TextView) LayoutInflater.from(getActivity()).inflate(R.layout.legacy_setting_row, mRows, false);
        row.setText(label);
        row.setTag(label);
        row.setOnClickListener(listener);
        mRows.addView(row);
        return row;
    }

    /** A switch showing the camera's key, ON or OFF. */
    final void switchRow(int label, String key, CompoundButton.OnCheckedChangeListener listener) {
        Switch toggle = new Switch(getActivity());
        toggle.setText(label);
        toggle.setPadding(32, 24, 32, 24);
        toggle.setOnCheckedChangeListener(listener);
        mRows.addView(toggle);
        mSwitches.put(key, toggle);
    }

    /** Shows the values of a CMD_ACK_GET_ARGSETTING reply beside the rows. */
    final void showSettings(String msg) {
        if (!msg.startsWith("CMD_ACK_GET_ARGSETTING")) {
            return;
        }
        try {
            JSONObject settings = new JSONObject(msg.substring("CMD_ACK_GET_ARGSETTING".length()));
            for (Map.Entry<String, TextView> row : mValueRows.entrySet()) {
                if (settings.has(row.getKey())) {
                    row.getValue().setText(getString((Integer) row.getValue().getTag()) + ": " + settings.getString(row.getKey()));
                }
            }
            for (Map.Entry<String, CompoundButton> toggle : mSwitches.entrySet()) {
                if (settings.has(toggle.getKey())) {
                    toggle.getValue().setChecked("ON".equals(settings.getString(toggle.getKey())));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** The settings stay disabled while the card is formatted. */
    final void settingDisable() {
        settingEnable(false);
    }

    final void settingEnable(boolean enable) {
        for (int i = 0; i < mRows.getChildCount(); i++) {
            mRows.getChildAt(i).setEnabled(enable);
        }
    }

    /** The format finished or failed: the settings and the tabs come back. */
    final void formatDone(String msg) {
        if (msg.startsWith("CMD_GET_ACK_FORMAT_STATUS_FINISH") || msg.startsWith("CMD_GET_ACK_FORMAT_STATUS_FAILED")
                || msg.startsWith("CMD_GET_ACK_FORMAT_STATUS_TIMEOUT")) {
            mProgressBar.setVisibility(View.GONE);
            settingEnable(true);
            getActivity().sendBroadcast(new Intent("IPCAMERASETTING_ENABLE_UI"));
            message(msg.startsWith("CMD_GET_ACK_FORMAT_STATUS_FINISH") ? R.string.format_finish_msg : R.string.format_fail_msg);
        }
    }

    final void message(int text) {
        new AlertDialog.Builder(getActivity()).setMessage(text).setPositiveButton(R.string.close, null).show();
    }

    /** After a factory reset the camera restarts: offer to leave the app. */
    abstract void exitBuilder();

    /** Firmware.img in the app's folder, which FirmwareUploadThread sends. */
    static File firmwareImage() {
        return new File(new File(DownloadService.tempPath).getParentFile(), "Firmware.img");
    }

    /** CRC32 of the firmware image the upload sends, in decimal. */
    final long firmware_update_getcrc32() {
        CRC32 crc = new CRC32();
        byte[] buffer = new byte[4096];
        try (FileInputStream in = new FileInputStream(firmwareImage())) {
            int n;
            while ((n = in.read(buffer)) > 0) {
                crc.update(buffer, 0, n);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return crc.getValue();
    }

    final void firmware_update_close_socket() {
        try {
            if (mUpdateWriter != null) {
                mUpdateWriter.close();
            }
            if (mUpdateSocket != null) {
                mUpdateSocket.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        mUpdateWriter = null;
        mUpdateSocket = null;
    }

    /** The rows every legacy screen has: the camera's Wi-Fi, the app's language, debug (debug builds). */
    final void commonRows() {
        row(R.string.camera_wifi, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), ConnectSetting.class));
            }
        });
        row(R.string.app_language, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), LanguageChange.class));
            }
        });
        if (MainApplication.getInstance().isDebug(getActivity())) {
            row(R.string.debug_settings, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(getActivity(), IpCameraDebug.class));
                }
            });
        }
    }
}
