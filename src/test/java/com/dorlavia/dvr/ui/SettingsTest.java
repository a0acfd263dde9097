/*
 * Exercises the settings tab of the main screen against the camera object from the test base. Each
 * test connects, opens the tab and taps rows, then waits until the camera's stored setting, its
 * command log or its Wi-Fi name shows the change. Rows that open a choice screen are followed
 * through the intent the main screen started; that screen is built and shown so its options can be
 * tapped. Confirmations and notices go through the tip activity, told apart by its tipType number.
 * Some tests change the camera first, such as its card status or a collision, and check which tip
 * the app opens.
 */
package com.dorlavia.dvr.ui;

import static com.dorlavia.dvr.ui.AppHarness.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.dorlavia.dvr.qx709.MyVideoThumbLoader.MainApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest extends CameraTestBase {
    /**
     * The audio toggle turning on signals that the camera's settings reply has been applied, so
     * each test starts from the camera's values. This depends on the camera recording with audio
     * on.
     */
    private MainActivity settings() {
        MainActivity main = connectedMain();
        main.settingLayout.performClick();
        ToggleButton audio = (ToggleButton) main.findViewById(R.id.recording_voice_bt);
        waitFor("settings shown", () -> audio.isChecked());
        return main;
    }

    /** The screen a settings row opened, shown. */
    private static <T extends android.app.Activity> T opened(MainActivity main, Class<T> screen) {
        // Takes the next activity the main screen started and fails unless it is the expected
        // class, then builds and shows it from that intent. If nothing was started, the intent is
        // null and the call fails.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return AppHarness.show(Robolectric.buildActivity(screen, intent));
    }

    @Test
    public void theTabShowsTheCamerasSettingsAndASwitchSetsOne() {
        MainActivity main = settings();
        // Opening the tab asks the camera for its Wi-Fi data. Tapping the parking row, not its
        // toggle, changes the camera's setting, and the toggle follows only after that.
        assertTrue(camera.getCommands().contains("CMD_GETWIFI"));
        assertEquals("50HZ", ((TextView) main.findViewById(R.id.tv_light_frequency)).getText().toString());
        ToggleButton parking = (ToggleButton) main.findViewById(R.id.vibration_wakesup_bt);
        assertFalse(parking.isChecked());
        main.findViewById(R.id.vibration_wakesup).performClick();
        waitFor("parking monitor on", () -> "ON".equals(camera.getSetting("PakingMonitor")));
        waitFor("shown", parking::isChecked);
    }

    @Test
    public void theTimeWatermarkStopsRecordingFirst() {
        MainActivity main = settings();
        assertTrue(camera.isRecording());
        main.findViewById(R.id.time_watermark).performClick();
        waitFor("watermark off", () -> "OFF".equals(camera.getSetting("DataStamp")));
        // The watermark change must come after recording is switched off. In the command log, the
        // recording-off command must sit at a lower index than the DataStamp command.
        assertTrue(camera.getCommands().indexOf("CMD_Control_Recording:off") < camera.getCommands().indexOf("CMD_ARGSETTINGDataStamp:OFF"));
    }

    @Test
    public void theChoiceScreensShowTheCurrentValueAndSetANewOne() {
        MainActivity main = settings();
        main.findViewById(R.id.collision_sensitivity).performClick();
        CollisionLevelChange collision = opened(main, CollisionLevelChange.class);
        // Each choice screen marks the current value, here the middle collision level, and a tap
        // on an option sends the new value. The test then waits for the camera's stored value.
        assertEquals(View.VISIBLE, collision.findViewById(R.id.collision_middle_imageview).getVisibility());
        collision.findViewById(R.id.collision_hight).performClick();
        waitFor("collision level", () -> "High".equals(camera.getSetting("ColloLevel")));

        main.findViewById(R.id.exposure).performClick();
        opened(main, ExposureChange.class).findViewById(R.id.exposure_choice_5).performClick();
        waitFor("exposure", () -> "2".equals(camera.getSetting("Exposure")));

        main.findViewById(R.id.white_balance).performClick();
        opened(main, WhiteBalanceChange.class).findViewById(R.id.white_balance_tungsten).performClick();
        waitFor("white balance", () -> "Tungsten".equals(camera.getSetting("WhiteBalance")));

        main.findViewById(R.id.light_frequency).performClick();
        opened(main, LightFrequency.class).findViewById(R.id.light_frequency_60).performClick();
        waitFor("light frequency", () -> "60HZ".equals(camera.getSetting("Frequency")));
    }

    @Test
    public void theVoiceLanguageScreenSetsTheCamerasLanguage() {
        MainActivity main = settings();
        // Built directly with the param extra set to 1; no settings row is tapped to open it.
        Intent intent = new Intent(main, VoiceBroadcastLanguage.class).putExtra("param", 1);
        VoiceBroadcastLanguage voice = AppHarness.show(Robolectric.buildActivity(VoiceBroadcastLanguage.class, intent));
        voice.findViewById(R.id.ll_chinese).performClick();
        waitFor("language", () -> "CN".equals(camera.getSetting("Language")));
    }

    @Test
    public void theCamerasWifiIsCheckedThenChangedAfterAConfirmation() {
        MainActivity main = settings();
        main.findViewById(R.id.connect_set).performClick();
        ConnectChange wifi = opened(main, ConnectChange.class);
        EditText name = (EditText) wifi.findViewById(R.id.ap_name);
        EditText password = (EditText) wifi.findViewById(R.id.ap_password);
        waitFor("wifi loaded", () -> "CarDVR".equals(name.getText().toString()));
        // A five-letter password is refused: the short-password tip is answered no, and the camera
        // keeps its name.
        password.setText("short");
        wifi.findViewById(R.id.save_button).performClick();
        assertEquals(wifi.getString(R.string.password_short_hint), AppHarness.answerTip(wifi, false));
        assertEquals("CarDVR", camera.getWifiName());

        // A valid change needs a yes to the confirmation. The camera then takes the new name, and
        // the screen opens a tip of type 9.
        name.setText("MyCar");
        password.setText("secret123");
        wifi.findViewById(R.id.save_button).performClick();
        assertEquals(wifi.getString(R.string.password_change_hint), AppHarness.answerTip(wifi, true));
        waitFor("wifi changed", () -> "MyCar".equals(camera.getWifiName()));
        assertEquals(9, AppHarness.openTip(wifi).tipType);
    }

    @Test
    public void formattingTheCardEmptiesItAndReloadsTheList() throws Exception {
        card("20250101_120000_F.mp4");
        MainActivity main = settings();
        // A mounted card with recording on is the starting state for formatting.
        camera.setSdStatus("Mount");
        assertTrue(camera.isRecording());
        main.findViewById(R.id.format).performClick();
        OperateTipActivity ask = AppHarness.openTip(main);
        assertEquals(3, ask.tipType);
        // The log is cleared after the first tip, so the later check for the list request only
        // counts commands sent after the confirmation.
        camera.getCommands().clear();
        AppHarness.answer(ask, true);
        OperateTipActivity formatting = AppHarness.openTip(main);
        assertEquals(4, formatting.tipType);
        String done = main.getString(R.string.format_finish_msg);
        // The formatting tip (type 4) stays open until its text becomes the finish message. Only
        // then is it closed; by that point the card holds no .mp4 and the file list is requested
        // again.
        waitFor("formatted", () -> done.equals(formatting.mContent.getText().toString()));
        AppHarness.answer(formatting, false);
        assertEquals(0, camera.getFolder().list((dir, n) -> n.endsWith(".mp4")).length);
        waitFor("list reloaded", () -> camera.getCommands().contains("CMD_GETFCAMFILETYPE:normal"));
    }

    @Test
    public void aFactoryResetResetsTheCameraAndSaysSo() {
        MainActivity main = settings();
        // Parking is turned on first, so the reset has a visible effect: it goes back to OFF.
        main.findViewById(R.id.vibration_wakesup).performClick();
        waitFor("changed", () -> "ON".equals(camera.getSetting("PakingMonitor")));
        main.findViewById(R.id.recovery).performClick();
        assertEquals(main.getString(R.string.recovery_msg), AppHarness.answerTip(main, true));
        waitFor("reset", () -> "OFF".equals(camera.getSetting("PakingMonitor")));
        OperateTipActivity notice = AppHarness.openTip(main);
        assertEquals(11, notice.tipType);
        // A notice with one button: it asks nothing.
        assertFalse(notice.mContent.getText().toString().endsWith("?"));
        AppHarness.answer(notice, false);
    }

    @Test
    public void clearingTheCacheEmptiesItAndSaysSo() throws Exception {
        MainActivity main = settings();
        // Clear cache deletes what the download temp folder holds.
        java.io.File cached = new java.io.File(com.dorlavia.dvr.qx709.DownLoadServer.DownloadService.tempPath, "20250101_120000_F.mp4");
        cached.getParentFile().mkdirs();
        java.nio.file.Files.write(cached.toPath(), new byte[10]);
        main.findViewById(R.id.click_management).performClick();
        assertEquals(main.getString(R.string.clear_cache_msg), AppHarness.answerTip(main, true));
        // The file must be gone, and a tip of type 12 opens to report it.
        waitFor("cache cleared", () -> !cached.exists());
        assertEquals(12, AppHarness.openTip(main).tipType);
    }

    @Test
    public void aboutShowsTheCameraAndFiveTapsTheRawVersion() {
        MainActivity main = settings();
        main.findViewById(R.id.about_device).performClick();
        AboutDevice about = opened(main, AboutDevice.class);
        assertEquals("CarDVR", ((TextView) about.findViewById(R.id.wifi_name_tv)).getText().toString());
        assertTrue(((TextView) about.findViewById(R.id.app_version_tv)).getText().toString().endsWith(" V0.2"));
        TextView version = (TextView) about.findViewById(R.id.version_tv);
        assertEquals("DVR_A20.M3.H1", version.getText().toString());
        // Five taps on the version row show the full raw version in a toast. The label itself
        // shows the shorter form.
        for (int i = 0; i < 5; i++) {
            about.findViewById(R.id.version_click).performClick();
        }
        assertEquals("DVR_CAMS-GC2023A.A20.M3.H1", AppHarness.lastToast());
    }

    @Test
    public void helpShowsTheUserGuidesPages() {
        MainActivity main = settings();
        main.findViewById(R.id.help).performClick();
        UserHelp help = opened(main, UserHelp.class);
        ListView pages = (ListView) help.findViewById(R.id.pdfView);
        // The guide's pages are rendered as a list, so at least one item must be present.
        assertTrue(pages.getAdapter().getCount() > 0);
    }

    @Test
    public void theThroughputRowOfADebugBuildStartsTheTestAndCopiesTheClientCommand() {
        // The row shows only in a debuggable build, so the flag is set on the application's info.
        // It is cleared in finally, even when an assertion fails, so the flag does not stay set on
        // that shared instance.
        ApplicationInfo info = MainApplication.getInstance().getApplicationInfo();
        info.flags |= ApplicationInfo.FLAG_DEBUGGABLE;
        try {
            MainActivity main = settings();
            View row = main.findViewById(R.id.test_wifi);
            assertEquals(View.VISIBLE, row.getVisibility());
            row.performClick();
            // The row starts the camera's throughput test and puts an iperf client command on the
            // clipboard.
            waitFor("test started", () -> camera.getCommands().contains("CMD_ARGSETTINGWIFI_TROUGHPUT_TEST"));
            ClipboardManager clipboard = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
            assertTrue(clipboard.getPrimaryClip().getItemAt(0).getText().toString().startsWith("iperf -c "));
        } finally {
            info.flags &= ~ApplicationInfo.FLAG_DEBUGGABLE;
        }
    }

    @Test
    public void aChoiceRowTappedBeforeTheFirstSettingsReplyOpensNothing() {
        // The camera is made busy so no settings reply arrives. The main screen is opened without
        // connecting, and the host is set by hand.
        camera.setBusy(true);
        MainActivity main = openMain();
        AppConstants.hostAddress = "127.0.0.1";
        main.settingLayout.performClick();
        // Activities started so far are cleared, so only what the four row taps start can be seen.
        // None of them may open a choice screen.
        shadowOf(main).clearNextStartedActivities();
        for (int row : new int[]{R.id.collision_sensitivity, R.id.exposure, R.id.light_frequency, R.id.click_language}) {
            main.findViewById(row).performClick();
        }
        assertEquals(null, shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void testSensitivityShowsACollision() {
        connectedMain();
        TestSensitivity sensitivity = AppHarness.show(Robolectric.buildActivity(TestSensitivity.class));
        // A collision on the camera while the sensitivity test screen is shown opens a tip of type
        // 34.
        camera.collide();
        assertEquals(34, AppHarness.openTip(sensitivity).tipType);
    }

    @Test
    public void aCardErrorOnAChoiceScreenAsksForARepair() {
        MainActivity main = settings();
        main.findViewById(R.id.white_balance).performClick();
        WhiteBalanceChange balance = opened(main, WhiteBalanceChange.class);
        // The card error arrives while a choice screen, not the main screen, is in front. The
        // repair question must still appear there, and a yes sends the fsck command.
        camera.setSdStatus("Error");
        assertEquals(balance.getString(R.string.ask_fsck_sdcard), AppHarness.answerTip(balance, true));
        waitFor("repair", () -> camera.getCommands().contains("CMD_SYSTEM_Fsck_SDCard"));
    }
}
