/*
 * Checks the main screen's connection life against a camera on this machine: the splash route, the
 * busy refusal, lost and hand-closed links, reconnection, clock setting, card repair, tab
 * switching and the app going to the background. Each test either connects through connectedMain()
 * or builds the activity itself, then changes the camera's state and polls the screen's fields,
 * the socket service or the last toast until the app has reacted. AppConstants.hostAddress is
 * checked as set while connected and null when a link is refused or lost.
 */
package com.dorlavia.dvr.ui;

import static com.dorlavia.dvr.ui.AppHarness.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest extends CameraTestBase {
    @Test
    public void splashOpensTheMainScreenWhichFindsAndConnectsTheCamera() {
        SplashScreen splash = AppHarness.show(Robolectric.buildActivity(SplashScreen.class));
        // Idling the main looper for 2000 ms runs the splash's delayed start of the next screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        // The main screen is built from the intent the splash actually sent.
        MainActivity main = AppHarness.show(Robolectric.buildActivity(MainActivity.class, next));
        assertEquals(2, main.mType);
        waitFor("connection", () -> main.mConnectFlag);
        // The host comes from the discovery address saved in the base setup.
        assertEquals("127.0.0.1", AppConstants.hostAddress);
        ListView devices = (ListView) main.findViewById(R.id.lvMember);
        waitFor("device row", () -> devices.getChildCount() == 1);
        assertEquals("CarDVR", main.dvrName.getText().toString());
        // Once connected, the app asks the camera for its settings.
        waitFor("settings request", () -> camera.getCommands().contains("CMD_GET_ARGSETTING"));
    }

    @Test
    public void aBusyCameraGivesTheBusyToastAndNoConnection() {
        camera.setBusy(true);
        MainActivity main = openMain();
        String busy = main.getString(R.string.busy_connect_warning);
        waitFor("busy toast", () -> busy.equals(AppHarness.lastToast()));
        assertFalse(main.mConnectFlag);
        // A refused connection leaves no host recorded.
        assertEquals(null, AppConstants.hostAddress);
    }

    @Test
    public void losingTheCameraClearsTheListAndShowsConnectBroken() {
        MainActivity main = connectedMain();
        // Stopping the camera drops the link from its side, which the app reports as broken and
        // then clears the device list.
        camera.stop();
        waitFor("disconnect", () -> !main.mConnectFlag);
        assertEquals(main.getString(R.string.connect_broken), AppHarness.lastToast());
        assertEquals(main.getString(R.string.no_connect), main.dvrName.getText().toString());
        assertEquals(0, main.cameraFragment.getDeviceList().size());
        assertEquals(null, AppConstants.hostAddress);
    }

    @Test
    public void disconnectingByHandDropsTheLinkAndStaysDisconnected() {
        MainActivity main = connectedMain();
        main.maddText.performClick();
        // The tip must be answered with yes before the link is dropped and the manual flag is set.
        assertEquals(main.getString(R.string.do_disconnect), AppHarness.answerTip(main, true));
        assertTrue(main.mManualDisCon);
        assertEquals(0, main.cameraFragment.getDeviceList().size());
        assertFalse(SocketService.getInstance().isConnected());
        assertEquals(main.getString(R.string.no_connect), main.dvrName.getText().toString());
        // Four seconds of real time, then running whatever the main looper had posted, show that
        // no reconnection follows a manual disconnect.
        AppHarness.sleep(4000);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(SocketService.getInstance().isConnected());
        // Back from another tab, the camera tab still shows no camera.
        main.albumLayout.performClick();
        main.cameraLayout.performClick();
        assertEquals(main.getString(R.string.no_connect), main.dvrName.getText().toString());
        // Both camera controls stay hidden while there is no camera.
        assertEquals(View.GONE, main.maddText.getVisibility());
        assertEquals(View.GONE, main.mDownloadChoice.getVisibility());
    }

    @Test
    public void theCameraClosingTheControlLinkIsALostLink() throws Exception {
        MainActivity main = connectedMain();
        camera.closeControlLinks();
        waitFor("disconnect", () -> !main.mConnectFlag);
        assertEquals(main.getString(R.string.connect_broken), AppHarness.lastToast());
        // Unlike a manual disconnect, a link the camera closed is followed by a new connection.
        waitFor("connected again", () -> main.mConnectFlag);
    }

    @Test
    public void theCameraClockIsSetWhenItIsOffByMoreThanAMinute() {
        // The camera's clock starts five minutes (300000 ms) behind; the test waits until the app
        // has brought it within 60000 ms.
        camera.setClockOffset(-5 * 60 * 1000);
        connectedMain();
        waitFor("clock set", () -> Math.abs(camera.getClockOffset()) < 60000);
    }

    @Test
    public void aCardErrorAsksForARepairAndRepairsTheCard() {
        MainActivity main = connectedMain();
        camera.setSdStatus("Error");
        // A card error raises a tip asking to repair the card; yes sends the repair command.
        assertEquals(main.getString(R.string.ask_fsck_sdcard), AppHarness.answerTip(main, true));
        waitFor("repair", () -> camera.getCommands().contains("CMD_SYSTEM_Fsck_SDCard"));
        OperateTipActivity repairing = AppHarness.openTip(main);
        // The tip that follows is of type 17 and shows progress until the camera reports the
        // repair as done.
        assertEquals(17, repairing.tipType);
        String repaired = main.getString(R.string.fsck_sdcard_ok);
        waitFor("repaired", () -> repaired.equals(repairing.mContent.getText().toString()));
        assertTrue(repairing.noButton.isEnabled());
        AppHarness.answer(repairing, false);
        // Closing with the no button finishes the tip screen.
        assertTrue(repairing.isFinishing());
    }

    @Test
    public void theTabsShowTheirFragments() {
        MainActivity main = connectedMain();
        main.settingLayout.performClick();
        assertEquals(1, main.mType);
        assertTrue(main.settingFragment.isVisible());
        // The title follows the tab: the settings tab shows its own title, and the camera tab
        // shows the camera's name again.
        assertEquals(main.getString(R.string.main_settting), main.dvrName.getText().toString());
        main.albumLayout.performClick();
        assertEquals(3, main.mType);
        assertTrue(main.albumFragment.isVisible());
        assertFalse(main.settingFragment.isVisible());
        main.cameraLayout.performClick();
        assertEquals(2, main.mType);
        assertEquals("CarDVR", main.dvrName.getText().toString());
    }

    @Test
    public void inTheBackgroundTheLinkStaysDownUntilTheAppComesBack() {
        // The controller is kept so the test can drive the activity's lifecycle later.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        MainActivity main = AppHarness.show(controller);
        waitFor("connection", () -> main.mConnectFlag);
        // Pausing and stopping the screen is what takes the link down and clears the visibility
        // flag.
        controller.pause().stop();
        waitFor("link dropped", () -> !SocketService.getInstance().isConnected());
        assertFalse(MainActivity.mAppVisible);
        // The link must stay down for a while even after the looper runs what was posted in the
        // background.
        AppHarness.sleep(4000);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(SocketService.getInstance().isConnected());
        // Starting and resuming the same activity must bring the link back by itself.
        controller.start().resume();
        waitFor("link back", () -> main.mConnectFlag && SocketService.getInstance().isConnected());
    }
}
