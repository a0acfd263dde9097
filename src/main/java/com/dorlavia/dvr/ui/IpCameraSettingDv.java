/*
 * The DV camera types get the same kind of LegacySettingFragment settings as IpCameraSetting, with
 * their own listeners. This dealSocketRevMsg, unlike IpCameraSetting's, acts on the firmware
 * replies directly instead of mapping them to handler codes. Any other reply goes to both
 * showSettings and formatDone. A free-text row sends whatever command the user types, and a row
 * offers the phone's Wi-Fi settings.
 */
package com.dorlavia.dvr.ui;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.view.View;
import android.widget.EditText;

/**
 * The settings tab for the DV camera types: like IpCameraSetting, with video and photo
 * resolutions, the camera's option list, a custom command and the phone's Wi-Fi settings.
 */
public class IpCameraSettingDv extends LegacySettingFragment {
    /**
     * 0-based chosen items of the video and photo resolution dialogs, starting at the first item.
     */
    int mVideoResolutionIndex = 0;
    int mPhotoResolutionIndex = 0;

    @Override
    void addRows() {
        // Created before the rows, because replies are routed through this handler.
        mHandler = new IpCameraSettingDvHandler(this);
        choiceRow(R.string.language, "Language", R.array.language_items, new IpCameraSettingDvLanguageListener(this));
        choiceRow(R.string.exposure, "Exposure", R.array.exposure_items, new ExposureClickListener(this));
        choiceRow(R.string.white_balance, "WhiteBalance", R.array.white_balance_items, new WhiteBalanceClickListener(this));
        choiceRow(R.string.light_frequency, "Frequency", R.array.frequency_items, new FrequencyClickListener(this));
        choiceRow(R.string.video_length, "Videolength", R.array.video_length_items, new VideoLengthClickListener2(this));
        choiceRow(R.string.brightness, "Bright", R.array.brightness_items, new BrightnessClickListener(this));
        // Video and photo resolution reuse the "Font_camera" and "Back_camera" keys that
        // IpCameraSetting uses for its front and rear cameras.
        choiceRow(R.string.video_resolution, "Font_camera", R.array.resolution_items, new FontCameraClickListener(this));
        choiceRow(R.string.photo_resolution, "Back_camera", R.array.resolution_items, new PhotoResolutionClickListener(this));
        choiceRow(R.string.options, "Options", R.array.option_items, new IpCameraSettingDvOptionListener(this));
        row(R.string.custom_command, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A fresh EditText is made on each click, because a view that already has a parent
                // from an earlier dialog cannot be added again; the listener reads it when the
                // user taps yes.
                EditText input = new EditText(getActivity());
                new AlertDialog.Builder(getActivity()).setTitle(R.string.custom_command).setView(input)
                        .setPositiveButton(R.string.yes, new CustomCommandClickListener(IpCameraSettingDv.this, input))
                        .setNegativeButton(R.string.no, new CancelDialogListener(IpCameraSettingDv.this)).show();
            }
        });
        confirmRow(R.string.format, R.string.format_msg, new FormatConfirmListener(this), new CancelDialogListener(this));
        confirmRow(R.string.recovery, R.string.recovery_msg, new RecoveryClickListener(this), new CancelDialogListener(this));
        confirmRow(R.string.firmware_upload, R.string.firmware_upload_msg, new IpCameraSettingDvUpdateListener(this), new CancelUpdateListener(this));
        confirmRow(R.string.refresh, R.string.refresh_msg, new IpCameraSettingDvRefreshListener(this), new CancelDialogListener(this));
        confirmRow(R.string.wifi_settings, R.string.wifi_settings_msg, new WifiSettingsClickListener(this), new CancelDialogListener(this));
        commonRows();
        confirmRow(R.string.exit, R.string.exit_app_msg, new ExitAppClickListener(this), new CancelDialogListener(this));
    }

    @Override
    BroadcastReceiver createReceiver() {
        return new IpCameraSettingDvReceiver(this);
    }

    /** Every reply of the camera comes here through IpCameraSettingDvHandler. */
    @Override
    void dealSocketRevMsg(String msg) {
        if (msg.startsWith("CMD_ACK_OTA_Upload_File")) {
            // The upload thread starts only while the user has confirmed a firmware upload.
            if (mUpdateFirmware) {
                new FirmwareUploadThread2(this).start();
            }
        } else if (msg.startsWith("CMD_ACK_OTA_Upload_Success")) {
            mSocketService.sendCommand("CMD_OTA_Update", false);
            // Cleared before the dialog, so a repeated upload-ready ack starts no new upload.
            mUpdateFirmware = false;
            confirm(R.string.firmware_upload_success, new FinishActivityListener(this), new IpCameraSettingDvFirmwareListener(this));
        } else if (msg.startsWith("CMD_ACK_OTA_Upload_Fault")) {
            confirm(R.string.firmware_upload_fail, new FirmwareRetryListener(this), new CancelUpdateListener(this));
        } else {
            // Any reply that is not an OTA reply is offered both to the settings display and to
            // the format check.
            showSettings(msg);
            formatDone(msg);
        }
    }

    @Override
    final void exitBuilder() {
        // Restores the progress bar and rows before asking, as IpCameraSetting does.
        mProgressBar.setVisibility(View.GONE);
        settingEnable(true);
        confirm(R.string.exit_app_msg, new ExitAppClickListener(this), new CancelDialogListener(this));
    }
}
