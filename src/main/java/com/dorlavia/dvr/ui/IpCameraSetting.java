/*
 * The fragment fills LegacySettingFragment's rows with the older cameras' settings, and each row's
 * key matches a field name in the camera's JSON reply. dealSocketRevMsg wraps every reply in a
 * message for IpCameraSettingHandler, and the what code separates the three firmware replies (11
 * to 13) from all others (10). The firmware upload starts only while mUpdateFirmware is set, and
 * the camera's success reply triggers CMD_OTA_Update before the dialog appears. The front and rear
 * resolution replies set font_index and back_index, which dealFontCamMsg and dealBackCamMsg work
 * out from the text after "font".
 */
package com.dorlavia.dvr.ui;

import android.content.BroadcastReceiver;
import android.os.Message;
import android.view.View;

/**
 * The settings tab for the older camera types: each row opens its dialog, whose listener sends the
 * camera its CMD_ARGSETTING command; the camera's reply to CMD_GET_ARGSETTING is shown beside the
 * rows. The firmware upload sends Firmware.img over TCP 18890.
 */
public class IpCameraSetting extends LegacySettingFragment {
    /**
     * 0-based chosen items of the front and rear resolution dialogs; the camera's "font1" maps to
     * 0.
     */
    int font_index = 0;
    int back_index = 0;

    @Override
    void addRows() {
        // The handler is created here, before any row or reply can use it, because
        // dealSocketRevMsg posts to it.
        mHandler = new IpCameraSettingHandler(this);
        choiceRow(R.string.language, "Language", R.array.language_items, new LanguageClickListener(this));
        choiceRow(R.string.exposure, "Exposure", R.array.exposure_items, new ExposureClickListener2(this));
        choiceRow(R.string.white_balance, "WhiteBalance", R.array.white_balance_items, new WhiteBalanceClickListener(this));
        choiceRow(R.string.light_frequency, "Frequency", R.array.frequency_items, new FrequencyClickListener2(this));
        choiceRow(R.string.video_length, "Videolength", R.array.video_length_items, new VideoLengthClickListener(this));
        choiceRow(R.string.record_mode, "RecordMode", R.array.record_mode_items, new RecordModeDialogListener(this));
        choiceRow(R.string.brightness, "Bright", R.array.brightness_items, new BrightnessClickListener2(this));
        choiceRow(R.string.front_resolution, "Font_camera", R.array.resolution_items, new FontSettingClickListener(this));
        choiceRow(R.string.rear_resolution, "Back_camera", R.array.resolution_items, new IpCameraSettingFontListener(this));
        switchRow(R.string.boot_record, "BootRecord", new BootRecordCheckListener(this));
        switchRow(R.string.lane_departure, "ADAS_LDW", new LdwSwitchListener(this));
        switchRow(R.string.denoise_3dnr, "3DNR", new ThreeDnrCheckListener(this));
        confirmRow(R.string.format, R.string.format_msg, new IpCameraSettingFormatListener(this), new IpCameraSettingCancelListener(this));
        confirmRow(R.string.recovery, R.string.recovery_msg, new RecoverySettingsDialogListener(this), new IpCameraSettingDismissListener(this));
        confirmRow(R.string.firmware_upload, R.string.firmware_upload_msg, new FirmwareUpdateListener(this), new IpCameraSettingFirmwareCancelListener(this));
        confirmRow(R.string.refresh, R.string.refresh_msg, new RefreshSettingClickListener(this), new IpCameraSettingNoOpListener(this));
        commonRows();
        confirmRow(R.string.exit, R.string.exit_app_msg, new ExitDialogListener(this), new IpCameraDialogClickListener(this));
    }

    @Override
    BroadcastReceiver createReceiver() {
        return new IpCameraSettingReceiver(this);
    }

    /** Replies of the firmware upload go to their own handler codes; every other reply to 10. */
    @Override
    void dealSocketRevMsg(String msg) {
        // Every reply starts as code 10 with the text as obj; only the three OTA prefixes change
        // the code.
        Message message = mHandler.obtainMessage(10, msg);
        if (msg.startsWith("CMD_ACK_OTA_Upload_File")) {
            message.what = 11;
        } else if (msg.startsWith("CMD_ACK_OTA_Upload_Success")) {
            // CMD_OTA_Update goes out here as the success reply arrives, before the handler shows
            // the success dialog.
            mSocketService.sendCommand("CMD_OTA_Update", false);
            message.what = 12;
        } else if (msg.startsWith("CMD_ACK_OTA_Upload_Fault")) {
            message.what = 13;
        }
        mHandler.sendMessage(message);
    }

    final void dealMsg(String msg) {
        showSettings(msg);
    }

    /** The front camera's resolution, font1 to font3, as the chosen item. */
    final void dealFontCamMsg(String msg) {
        font_index = resolutionIndex(msg, "\"Font_camera\":\"font", font_index);
    }

    final void dealBackCamMsg(String msg) {
        back_index = resolutionIndex(msg, "\"Back_camera\":\"font", back_index);
    }

    private static int resolutionIndex(String msg, String key, int index) {
        int at = msg.indexOf(key);
        // If the key is missing, the current index is kept.
        if (at < 0) {
            return index;
        }
        // For "\"Font_camera\":\"font2\"", the character after the key is 2, so the index is 1.
        return Character.digit(msg.charAt(at + key.length()), 10) - 1;
    }

    final void dealFormatMsg(String msg) {
        // Failure and timeout both end the format here; the finish reply goes through
        // dealFormatfinish instead.
        if (msg.startsWith("CMD_GET_ACK_FORMAT_STATUS_FAILED") || msg.startsWith("CMD_GET_ACK_FORMAT_STATUS_TIMEOUT")) {
            formatDone(msg);
        }
    }

    final void dealFormatfinish(String msg) {
        if (msg.startsWith("CMD_GET_ACK_FORMAT_STATUS_FINISH")) {
            formatDone(msg);
        }
    }

    /** The camera is ready for the image: upload it. */
    final void firmware_update() {
        // An upload-ready ack that arrives with no upload confirmed starts nothing.
        if (mUpdateFirmware) {
            new FirmwareUploadThread(this).start();
        }
    }

    final void firmware_update_finish() {
        // Clearing the flag stops a later CMD_ACK_OTA_Upload_File from starting a second upload.
        mUpdateFirmware = false;
        confirm(R.string.firmware_upload_success, new FirmwareUpgradeClickListener(this), new FirmwareUpdateClickListener(this));
    }

    final void firmware_update_fault() {
        confirm(R.string.firmware_upload_fail, new IpCameraSettingFirmwareRetryListener(this), new IpCameraSettingFirmwareCancelListener(this));
    }

    /** A setting was changed while no camera is connected. */
    final void connectBuilder() {
        confirm(R.string.no_connect_retry, new GetArgSettingClickListener(this), new SettingNoOpClickListener(this));
    }

    @Override
    final void exitBuilder() {
        // The progress bar is hidden and the rows re-enabled before the exit question, so the
        // screen is usable again if the user closes it.
        mProgressBar.setVisibility(View.GONE);
        settingEnable(true);
        confirm(R.string.exit_app_msg, new ExitDialogListener(this), new IpCameraSettingNoOpListener(this));
    }
}
