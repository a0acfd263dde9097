/*
 * Opens the settings screens the app picks for a given camera type and checks that each of their
 * dialogs reaches the camera: exposure and resolution choices, firmware upload, a custom command,
 * card format, debug bit rate, Wi-Fi name and password, and the app language. settingsOf() sets
 * the camera's type, connects, and opens the settings tab, after which row() and tap() find a
 * setting by its label and return the dialog it opens. Most checks then poll the camera's recorded
 * commands or settings, because the app sends them in the background.
 */
package com.dorlavia.dvr.ui;

import static com.dorlavia.dvr.ui.AppHarness.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.Random;

@RunWith(RobolectricTestRunner.class)
public class LegacySettingsTest extends CameraTestBase {
    /**
     * The camera's type is set before connecting, and the wait ensures the app has read it, since
     * the settings tab builds its fragment from that type.
     */
    private MainActivity settingsOf(String cameraType) {
        camera.setCameraType(cameraType);
        MainActivity main = connectedMain();
        waitFor("camera type", () -> cameraType.equals(main.mCameraType));
        main.settingLayout.performClick();
        return main;
    }

    private static TextView row(LegacySettingFragment screen, int label) {
        // Rows are tagged with the string resource id of their label, so the label id finds the
        // row.
        return (TextView) screen.getView().findViewWithTag(label);
    }

    private static AlertDialog tap(TextView row) {
        row.performClick();
        // Returns the dialog the click opened, as the latest one Robolectric saw.
        return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void anOlderCameraGetsIpCameraSettingWhoseDialogsSetTheCamera() {
        MainActivity main = settingsOf("CAMS-B100");
        assertTrue(main.legacySettingFragment instanceof IpCameraSetting);
        TextView exposure = row(main.legacySettingFragment, R.string.exposure);
        // The row text ends with the current value, here 0, once the camera's settings have been
        // loaded.
        waitFor("settings shown", () -> exposure.getText().toString().endsWith(": 0"));
        // Choosing item 4 in the exposure dialog must reach the camera as the value 1, and the row
        // then shows the new value.
        shadowOf(tap(exposure)).clickOnItem(4);
        waitFor("exposure set", () -> "1".equals(camera.getSetting("Exposure")));
        waitFor("new value shown", () -> exposure.getText().toString().endsWith(": 1"));
        shadowOf(tap(row(main.legacySettingFragment, R.string.rear_resolution))).clickOnItem(2);
        waitFor("rear resolution", () -> "font3".equals(camera.getSetting("Back_camera")));
        // Item 2 in the rear resolution dialog is sent to the camera as font3 and kept by the
        // fragment as back_index 2.
        assertEquals(2, ((IpCameraSetting) main.legacySettingFragment).back_index);
    }

    @Test
    public void theFirmwareUploadDeliversTheImageByteForByte() throws Exception {
        byte[] image = new byte[10000];
        new Random(3).nextBytes(image);
        File file = LegacySettingFragment.firmwareImage();
        // The image is written where the fragment looks for it before the settings screen opens.
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), image);
        MainActivity main = settingsOf("CAMS-B100");
        waitFor("settings shown", () -> row(main.legacySettingFragment, R.string.exposure).getText().toString().contains(":"));
        tap(row(main.legacySettingFragment, R.string.firmware_upload)).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        File received = new File(camera.getFolder(), "Firmware.img");
        // A CRC command comes before the image bytes; the upload ends with the image's full length
        // on the card and the success dialog.
        waitFor("crc sent", () -> camera.getCommands().stream().anyMatch(c -> c.startsWith("CMD_OTA_Upload_FileCRC:")));
        waitFor("image received", () -> received.length() == image.length);
        waitFor("success dialog", () -> main.getString(R.string.firmware_upload_success)
                .equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));
        assertArrayEquals(image, Files.readAllBytes(received.toPath()));
        // After the upload the camera must also be told to update.
        assertTrue(camera.getCommands().contains("CMD_OTA_Update"));
    }

    @Test
    public void withNoImageOnThePhoneTheCameraRefusesTheUpload() {
        MainActivity main = settingsOf("CAMS-B100");
        waitFor("settings shown", () -> row(main.legacySettingFragment, R.string.exposure).getText().toString().contains(":"));
        // No image is written here, so the upload is expected to end in the failure dialog.
        tap(row(main.legacySettingFragment, R.string.firmware_upload)).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("fault dialog", () -> main.getString(R.string.firmware_upload_fail)
                .equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));
        // The camera's firmware version stays at 20, showing that no update took place.
        assertEquals(20, camera.getFirmwareVersion());
    }

    @Test
    public void aDvCameraGetsIpCameraSettingDvWithItsCustomCommandAndFormat() throws Exception {
        card("20250101_120000_F.mp4");
        MainActivity main = settingsOf("CAMS-DV200");
        assertTrue(main.legacySettingFragment instanceof IpCameraSettingDv);
        AlertDialog custom = tap(row(main.legacySettingFragment, R.string.custom_command));
        ((EditText) shadowOf(custom).getView()).setText("CMD_ARGSETTINGVideolength:5min");
        custom.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The camera is expected to receive the typed command with the dots in front, as it is
        // written here.
        waitFor("hidden command", () -> camera.getCommands().contains("......CMD_ARGSETTINGVideolength:5min"));

        tap(row(main.legacySettingFragment, R.string.format)).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("format done", () -> main.getString(R.string.format_finish_msg)
                .equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));
        // Formatting removes the video written to the card at the start of the test.
        assertEquals(0, camera.getFolder().list((dir, name) -> name.endsWith(".mp4")).length);
        // The settings tab has to be usable again once formatting is done.
        assertTrue(main.settingLayout.isEnabled());
    }

    @Test
    public void theDebugScreenShowsAndSetsTheBitRate() {
        // The debug screen needs a connected camera, so the main screen connects first.
        connectedMain();
        IpCameraDebug debug = AppHarness.show(Robolectric.buildActivity(IpCameraDebug.class));
        TextView text = (TextView) debug.findViewById(R.id.debug_text);
        waitFor("debug reply", () -> text.getText().toString().contains("debug_bit_rate_per_pixel"));
        debug.findViewById(R.id.debug_bit_rate).performClick();
        // Item 5 of the bit rate dialog must reach the camera as the value 10.
        shadowOf((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(5);
        waitFor("bit rate", () -> "10".equals(camera.getDebugSetting("debug_bit_rate_per_pixel")));
    }

    @Test
    public void connectSettingChangesTheCamerasWifi() {
        connectedMain();
        ConnectSetting screen = AppHarness.show(Robolectric.buildActivity(ConnectSetting.class));
        EditText name = (EditText) screen.findViewById(R.id.connect_name);
        // The name field is filled with the camera's current Wi-Fi name, the one the camera was
        // given at setup, once its reply arrives.
        waitFor("wifi loaded", () -> "CarDVR".equals(name.getText().toString()));
        name.setText("MyCar");
        ((EditText) screen.findViewById(R.id.connect_password)).setText("secret123");
        screen.findViewById(R.id.connect_save).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("wifi changed", () -> "MyCar".equals(camera.getWifiName()));
        assertEquals("secret123", camera.getWifiPassword());
    }

    @Test
    public void languageChangeSavesTheAppLanguageThatScreensThenUse() {
        LanguageChange screen = AppHarness.show(Robolectric.buildActivity(LanguageChange.class));
        // The choice is stored under the language preference, and tip screens opened afterwards
        // read it.
        screen.findViewById(R.id.language_chinese).performClick();
        assertEquals("zh", PreferenceUtil.getString("language", null));
        assertEquals("删除所选文件吗？", deleteTip().mContent.getText().toString());
        // A new language screen switches back to English, and the same tip is checked again.
        AppHarness.show(Robolectric.buildActivity(LanguageChange.class)).findViewById(R.id.language_english).performClick();
        assertEquals("Delete the selected files?", deleteTip().mContent.getText().toString());
    }

    private static OperateTipActivity deleteTip() {
        // Opens the tip activity with tip type 13, the tip whose text the language test compares.
        return AppHarness.show(Robolectric.buildActivity(OperateTipActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), OperateTipActivity.class).putExtra("tipType", 13)));
    }
}
