/*
 * Robolectric tests of the app's update features: checking an update server for camera firmware,
 * MCU and app releases, downloading firmware into the app folder, sending firmware to the camera,
 * and the main screen's update offers with their opt-out switch. Before each test a local
 * UpdateServerStandIn is started on port 8090, serving a temporary folder, and the "update_server"
 * preference is pointed at it. Helpers write a release listing and zips of random bytes into that
 * folder, or put firmware zips straight into the phone's Firmware folder. Each test then opens
 * FirmwareUpdate or MainActivity through AppHarness and answers the OperateTipActivity dialogs
 * that appear. It checks their text and tip type, the files written, the download requested or the
 * commands and version the camera reports.
 */
package com.dorlavia.dvr.ui;

import static com.dorlavia.dvr.ui.AppHarness.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.dorlavia.dvr.qx709.AppUpdateManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDownloadManager;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.text.MessageFormat;
import java.util.Arrays;
import java.util.Random;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import standin.UpdateServerStandIn;

@RunWith(RobolectricTestRunner.class)
public class UpdateTest extends CameraTestBase {
    private UpdateServerStandIn server;

    @Before
    public void startUpdateServer() throws Exception {
        // The server serves the files under this temporary folder on port 8090, which is the port
        // the preference below points the app at.
        server = new UpdateServerStandIn(temp.newFolder("update-server"), 8090);
        server.start();
        PreferenceUtil.saveString("update_server", "127.0.0.1:8090");
        AppHarness.onWifi();
    }

    @After
    public void stopUpdateServer() {
        // Stopping the server after each test frees port 8090 so the next test's server can bind
        // it.
        server.stop();
    }

    /** A zip with the given entries, each of random bytes: more than 10 KB, as an MCU image is. */
    private static byte[] zip(String... entries) throws Exception {
        File file = File.createTempFile("zip", ".zip");
        // Seeding with the entry count makes the bytes repeatable: every two-entry firmware zip
        // gets the same entry contents, and so does every one-entry MCU zip.
        Random random = new Random(entries.length);
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(file))) {
            for (String entry : entries) {
                // Random bytes barely compress, so each 12000-byte entry keeps the zip above 10
                // KB.
                byte[] content = new byte[12000];
                random.nextBytes(content);
                out.putNextEntry(new ZipEntry(entry));
                out.write(content);
                out.closeEntry();
            }
        }
        // Only the bytes are returned; the temporary zip file is deleted before the method
        // returns.
        byte[] data = Files.readAllBytes(file.toPath());
        file.delete();
        return data;
    }

    /** The server offers camera firmware version firmware and MCU version mcu. */
    private void serverOffers(int firmware, int mcu) throws Exception {
        File dvr = server.file("release/dvr");
        dvr.mkdirs();
        byte[] firmwareZip = zip("Firmware." + firmware + ".img", "Firmware." + firmware + ".verify");
        byte[] mcuZip = zip("skymcu." + mcu + ".bin");
        Files.write(new File(dvr, "Firmware." + firmware + ".zip").toPath(), firmwareZip);
        Files.write(new File(dvr, "skymcu." + mcu + ".zip").toPath(), mcuZip);
        // The listing holds one release whose sizes are the lengths of the zips just written, so
        // serverOffers(21, 4) lists Firmware.21.zip and skymcu.4.zip, both under release/dvr.
        Files.write(new File(dvr, "Firmware.json").toPath(), ("[{\"software_version\":\"" + firmware + "\",\"firmware_name\":\"Firmware."
                + firmware + ".zip\",\"firmware_size\":" + firmwareZip.length + ",\"mcu_version\":\"" + mcu + "\",\"mcu_name\":\"skymcu."
                + mcu + ".zip\",\"mcu_size\":" + mcuZip.length + "}]").getBytes());
    }

    private static File phoneFirmware() {
        return appFolder("Firmware");
    }

    /** The phone already holds camera firmware version firmware and MCU version mcu. */
    private static void phoneHolds(int firmware, int mcu) throws Exception {
        phoneFirmware().mkdirs();
        Files.write(new File(phoneFirmware(), "Firmware." + firmware + ".zip").toPath(),
                zip("Firmware." + firmware + ".img", "Firmware." + firmware + ".verify"));
        Files.write(new File(phoneFirmware(), "skymcu." + mcu + ".zip").toPath(), zip("skymcu." + mcu + ".bin"));
    }

    /**
     * With no type the screen opens in its plain form; the tests pass "firmware_transfer" to open
     * it straight into the transfer to the camera.
     */
    private FirmwareUpdate openUpdate(String type) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FirmwareUpdate.class);
        if (type != null) {
            intent.putExtra("type", type);
        }
        return AppHarness.show(Robolectric.buildActivity(FirmwareUpdate.class, intent));
    }

    private static void waitForText(OperateTipActivity tip, String text) {
        // Polls until the tip's text equals text exactly; a text that only partly matches keeps
        // the wait going.
        waitFor(text, () -> text.equals(tip.mContent.getText().toString()));
    }

    @Test
    public void theServerCheckOffersNewFirmwareWhoseDownloadResumesIntoTheAppFolder() throws Exception {
        connectedMain();
        serverOffers(21, 4);
        FirmwareUpdate update = openUpdate(null);
        update.findViewById(R.id.remote).performClick();
        OperateTipActivity checking = AppHarness.openTip(update);
        // The offer reads A<firmware>_M<mcu> followed by the formatted sum of the two zip sizes,
        // so here it is A21_M4(...) with both files' lengths added.
        String version = "A21_M4(" + android.text.format.Formatter.formatFileSize(update, new File(server.file("release/dvr"), "Firmware.21.zip").length()
                + new File(server.file("release/dvr"), "skymcu.4.zip").length()) + ")";
        waitForText(checking, MessageFormat.format(update.getString(R.string.firmware_version_new), version));

        // An earlier download stopped half-way (its first byte marked here); it is resumed from there.
        byte[] firmware = Files.readAllBytes(new File(server.file("release/dvr"), "Firmware.21.zip").toPath());
        // Half of the firmware zip goes into .tmp with its first byte flipped. A resumed download
        // keeps that flipped byte, while a fresh download would carry the server's byte.
        byte[] partial = Arrays.copyOf(firmware, firmware.length / 2);
        partial[0] ^= 1;
        appFolder(".tmp").mkdirs();
        Files.write(new File(appFolder(".tmp"), "Firmware.21.zip").toPath(), partial);
        AppHarness.answer(checking, true);
        OperateTipActivity downloading = AppHarness.openTip(update);
        waitForText(downloading, update.getString(R.string.firmware_download_completed));
        // Flipping the same byte in the expected copy makes the comparison pass only when the
        // download was resumed from the partial file.
        firmware[0] ^= 1;
        assertArrayEquals(firmware, Files.readAllBytes(new File(phoneFirmware(), "Firmware.21.zip").toPath()));
        assertArrayEquals(Files.readAllBytes(new File(server.file("release/dvr"), "skymcu.4.zip").toPath()),
                Files.readAllBytes(new File(phoneFirmware(), "skymcu.4.zip").toPath()));
    }

    @Test
    public void theServerCheckSaysWhenThePhoneHasTheSameFirmwareOrTheServerCannotBeReached() throws Exception {
        connectedMain();
        serverOffers(21, 4);
        phoneHolds(21, 4);
        FirmwareUpdate update = openUpdate(null);
        update.findViewById(R.id.remote).performClick();
        OperateTipActivity checking = AppHarness.openTip(update);
        // The expected text is formatted with an empty version and cut at its first space, so it
        // matches whatever version the message names.
        String same = MessageFormat.format(update.getString(R.string.firmware_version_same), "");
        waitFor("same version", () -> checking.mContent.getText().toString().startsWith(same.substring(0, same.indexOf(' '))));
        AppHarness.answer(checking, false);

        // With the server stopped the check cannot reach it, and the tip shows no_new_version.
        server.stop();
        update.findViewById(R.id.remote).performClick();
        waitForText(AppHarness.openTip(update), update.getString(R.string.no_new_version));
    }

    @Test
    public void firmwareOnThePhoneIsTransferredToTheCameraWhichReportsItsNewVersion() throws Exception {
        connectedMain();
        phoneHolds(21, 4);
        // A chunk the camera receives damaged is sent again once the camera asks for it.
        camera.damageChunks(1);
        FirmwareUpdate update = openUpdate("firmware_transfer");
        OperateTipActivity transferring = AppHarness.openTip(update);
        assertEquals(26, transferring.tipType);
        // The camera takes its version from the transferred file's name, so after the transfer it
        // reports 21.
        waitForText(transferring, update.getString(R.string.firmware_transfer_finish));
        assertEquals(21, camera.getFirmwareVersion());
    }

    @Test
    public void aCameraWithoutACardRefusesTheTransferWhichTheAppAborts() throws Exception {
        connectedMain();
        phoneHolds(21, 4);
        // With the card unmounted the camera answers UPGRADE_START with an SD error. The app shows
        // no_sdcard and sends UPGRADE_ABORT, and the version stays at the camera's starting 20.
        camera.setSdStatus("Unmount");
        FirmwareUpdate update = openUpdate("firmware_transfer");
        OperateTipActivity transferring = AppHarness.openTip(update);
        waitForText(transferring, update.getString(R.string.no_sdcard));
        waitFor("abort", () -> camera.getCommands().contains("CMD_REMOTE_UPGRADE UPGRADE_ABORT"));
        assertEquals(20, camera.getFirmwareVersion());
    }

    @Test
    public void theMainScreenOffersTheTransferWhenThePhoneHoldsNewerFirmware() throws Exception {
        // The phone's firmware has to be in place before the main screen connects, because that is
        // when the main screen looks at it; 25 is above the camera's 20.
        phoneHolds(25, 4);
        MainActivity main = connectedMain();
        OperateTipActivity ask = AppHarness.openTip(main);
        assertEquals(25, ask.tipType);
        assertTrue(ask.mContent.getText().toString().contains("A25"));
    }

    @Test
    public void aCameraThatCannotUpdateSaysSoInstead() throws Exception {
        phoneHolds(25, 4);
        // The only difference from the previous test is the camera type, and it leads the main
        // screen to a different tip.
        camera.setCameraType("CAMS-GC2023");
        MainActivity main = connectedMain();
        assertEquals(35, AppHarness.openTip(main).tipType);
    }

    @Test
    public void theLocalUpdateAsksTheCameraAndStartsIt() throws Exception {
        connectedMain();
        // A Firmware.img on the camera's card makes its upgrade check answer OK; installing that
        // image raises the camera's version from 20 to 21.
        Files.write(new File(camera.getFolder(), "Firmware.img").toPath(), new byte[100]);
        FirmwareUpdate update = openUpdate(null);
        update.findViewById(R.id.local).performClick();
        OperateTipActivity ask = AppHarness.openTip(update);
        assertEquals(5, ask.tipType);
        waitFor("check ok", () -> ask.yesLayout.getVisibility() == android.view.View.VISIBLE);
        AppHarness.answer(ask, true);
        waitFor("upgraded", () -> camera.getFirmwareVersion() == 21);
        assertTrue(camera.getCommands().contains("CMD_SYSTEM_UPGRADE"));
    }

    /** The server offers app version 3. */
    private void serverOffersTheApp() throws Exception {
        File release = server.file("release");
        release.mkdirs();
        // The listing is named after the app folder and offers version 3, with an apk of the same
        // name.
        Files.write(new File(release, appFolder("").getName() + ".json").toPath(),
                ("[{\"device\":\"DVR\",\"user_id\":\"11\",\"hardware_version\":\"13\",\"software_version\":\"3\",\"apk_name\":\"" + appFolder("").getName() + ".apk\"}]").getBytes());
    }

    @Test
    public void anAppUpdateIsOfferedAndItsApkRequested() throws Exception {
        connectedMain();
        serverOffersTheApp();
        FirmwareUpdate update = openUpdate(null);
        update.findViewById(R.id.app_update).performClick();
        OperateTipActivity offer = AppHarness.openTip(update);
        waitForText(offer, MessageFormat.format(update.getString(R.string.update_app), "build 3"));
        AppHarness.answer(offer, true);
        DownloadManager downloads = (DownloadManager) update.getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals(1, shadowOf(downloads).getRequestCount());
        ShadowDownloadManager.ShadowRequest request = shadowOf(shadowOf(downloads).getRequest(0));
        // The apk is requested from the server's download path and saved in the app folder under
        // its own name.
        assertEquals("http://127.0.0.1:8090/download/QX709/release/" + appFolder("").getName() + ".apk", request.getUri().toString());
        assertEquals(appFolder(appFolder("").getName() + ".apk").getPath(), request.getDestination().getPath());
    }

    @Test
    public void theMainScreenOffersANewAppAtStartUntilToldNotToUntilTheSwitchIsOnAgain() throws Exception {
        serverOffersTheApp();
        OperateTipActivity offer = AppHarness.openTip(openMain());
        assertEquals(14, offer.tipType);
        // Ticking the box before declining stores status 1 for "app", which stops the offer when
        // the app starts.
        offer.mCheckBox.performClick();
        AppHarness.answer(offer, false);
        assertEquals(1, MainActivity.getUpdateTipStatus("app"));

        AppHarness.closeAll();
        MainActivity again = openMain();
        // Sleeping and then draining the main looper gives a delayed offer time to appear; the
        // test requires that none does.
        AppHarness.sleep(8000);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(null, AppHarness.nextTip(again));

        ((ToggleButton) openUpdate(null).findViewById(R.id.auto_update_button)).setChecked(true);
        // Turning the switch on stores 0 again, so the next start offers the app once more.
        AppHarness.waitFor("saved", () -> 0 == MainActivity.getUpdateTipStatus("app"));
        AppHarness.closeAll();
        assertEquals(14, AppHarness.openTip(openMain()).tipType);
    }

    @Test
    public void theMainScreenOffersNewFirmwareAtStartAndItsBoxStopsTheOffers() throws Exception {
        serverOffers(21, 4);
        OperateTipActivity offer = AppHarness.openTip(openMain());
        assertEquals(27, offer.tipType);
        offer.mCheckBox.performClick();
        AppHarness.answer(offer, false);
        // The firmware offer's box also stores its status under "app".
        assertEquals(1, MainActivity.getUpdateTipStatus("app"));
    }

    @Test
    public void theDontPromptSwitchIsKeptAcrossRestarts() {
        connectedMain();
        FirmwareUpdate update = openUpdate(null);
        ToggleButton prompt = (ToggleButton) update.findViewById(R.id.auto_update_button);
        // Switching on and then off makes a real change, so the off state is saved as 1 before the
        // screen opens again.
        prompt.setChecked(true);
        prompt.setChecked(false);
        AppHarness.waitFor("saved", () -> 1 == MainActivity.getUpdateTipStatus("app"));
        FirmwareUpdate again = openUpdate(null);
        assertFalse(((ToggleButton) again.findViewById(R.id.auto_update_button)).isChecked());
    }
}
