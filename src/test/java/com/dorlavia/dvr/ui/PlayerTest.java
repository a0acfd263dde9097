/*
 * Drives the app's video player screen against the camera object from the shared test base. Each
 * test connects the main screen, taps the first device row's live-view button and builds the
 * player from the intent that tap started. From there the tests tap views and check live
 * streaming, photos, locking, timeline playback of the card's recordings, full screen with
 * seeking, resuming after a stop and the card-repair question. Most checks use waitFor rather than
 * asserting at once, because the stream and the camera's replies come some time after the tap. The
 * download test hands the player's result back to the main screen itself.
 */
package com.dorlavia.dvr.ui;

import static com.dorlavia.dvr.ui.AppHarness.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dorlavia.dvr.qx709.DownLoadServer.DownloadService;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class PlayerTest extends CameraTestBase {
    /**
     * The intent the main screen started for a result. It is kept so the download test can deliver
     * the player's result back to the main screen against this same request.
     */
    private Intent live;
    /**
     * Controller of the player opened last. Tests use it to run lifecycle steps and configuration
     * changes on that same activity.
     */
    private ActivityController<VideoPlayerActivity> controller;

    /**
     * Needs a connected main screen whose device list already has a row. The first row's live-view
     * button starts the player for a result; that intent is checked for the camera's name extra,
     * then the player is built and shown with it.
     */
    private VideoPlayerActivity openLiveView(MainActivity main) {
        ListView devices = (ListView) main.findViewById(R.id.lvMember);
        devices.getChildAt(0).findViewById(R.id.online_play).performClick();
        live = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals("CarDVR", live.getStringExtra("dvrname"));
        controller = Robolectric.buildActivity(VideoPlayerActivity.class, live);
        return AppHarness.show(controller);
    }

    @Test
    public void theLiveViewFollowsTheRecordingStateAndClosingItStopsTheStream() {
        MainActivity main = connectedMain();
        VideoPlayerActivity player = openLiveView(main);
        // The camera must report a live stream before playback is checked. Tapping back later must
        // end that stream and finish the activity.
        waitFor("live stream", () -> camera.isLive());
        waitFor("playing", () -> player.mediaPlayer.isPlaying());
        // Turning recording off on the camera reaches the player's indicator with no tap, because
        // the player follows the camera's recording state by itself.
        camera.setRecording(false);
        waitFor("recording state followed", () -> !player.isRecordVisible);
        player.findViewById(R.id.play_back).performClick();
        waitFor("stream stopped", () -> !camera.isLive());
        assertTrue(player.isFinishing());
    }

    @Test
    public void aPhotoIsTakenOnTheCamera() {
        VideoPlayerActivity player = openLiveView(connectedMain());
        waitFor("playing", () -> player.mediaPlayer.isPlaying());
        // In live mode the screenshot button takes the photo on the camera, so exactly one .jpg
        // must appear in the camera's folder. A played file's screenshot goes to the app's photo
        // folder instead.
        player.findViewById(R.id.rl_screenshot).performClick();
        String taken = player.getString(R.string.successed_camera_msg);
        waitFor("photo toast", () -> taken.equals(AppHarness.lastToast()));
        assertEquals(1, camera.getFolder().list((dir, name) -> name.endsWith(".jpg")).length);
    }

    @Test
    public void theCurrentRecordingIsLockedOnTheCamera() throws Exception {
        card("20250101_120000_F.mp4");
        VideoPlayerActivity player = openLiveView(connectedMain());
        waitFor("playing", () -> player.mediaPlayer.isPlaying());
        // The lock button marks the current recording. The test waits for a file of the same name
        // with _lock before the extension in the camera's folder, then for the start-lock toast.
        player.findViewById(R.id.rl_lock).performClick();
        waitFor("locked", () -> new java.io.File(camera.getFolder(), "20250101_120000_F_lock.mp4").isFile());
        String locking = player.getString(R.string.start_lock_video);
        waitFor("lock toast", () -> locking.equals(AppHarness.lastToast()));
    }

    @Test
    public void switchingToAMissingRearCameraSaysSo() {
        camera.setRearCamera(false);
        VideoPlayerActivity player = openLiveView(connectedMain());
        waitFor("playing", () -> player.mediaPlayer.isPlaying());
        // With no rear camera, the switch button only shows the disconnect toast and the player
        // stays on the front view, so mFront is still true.
        player.findViewById(R.id.rl_camera_change).performClick();
        String missing = player.getString(R.string.rear_camera_disconnect);
        waitFor("rear toast", () -> missing.equals(AppHarness.lastToast()));
        assertTrue(player.mFront);
    }

    /** Recordings on the camera's card, ten seconds each at the stand-in's rate. */
    private void tenSecondRecordings(String... names) throws Exception {
        // Each file is 1280 × 1024 = 1,310,720 bytes, which at the rate the comment above gives
        // works out to 131,072 bytes per second. Files.write truncates, so a file of the same name
        // is overwritten.
        for (String name : names) {
            Files.write(new File(camera.getFolder(), name).toPath(), new byte[1280 * 1024]);
        }
    }

    /**
     * Sends a horizontal drag at a fixed y of 10: DOWN at the first x, one MOVE per further x
     * spaced 20 ms apart, then UP at the last x. For 400, 380, 360, 340, 320, 300 that gives DOWN
     * at time, MOVEs at +20 to +100 ms and UP at +120 ms, a 100-pixel drag to the left. At least
     * one x is required, since xs[0] is always read.
     */
    private static void drag(View view, int... xs) {
        long time = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, xs[0], 10, 0));
        for (int i = 1; i < xs.length; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(time, time + i * 20, MotionEvent.ACTION_MOVE, xs[i], 10, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + xs.length * 20, MotionEvent.ACTION_UP, xs[xs.length - 1], 10, 0));
    }

    @Test
    public void draggingTheTimelinePlaysBackTheRecordingsUntilPastTheLastItIsLiveAgain() throws Exception {
        tenSecondRecordings("20250101_120000_F.mp4", "20250101_120500_F.mp4", "20250101_121000_F.mp4");
        MainActivity main = connectedMain();
        // The file list must hold all three recordings before the player opens; with none, a drag
        // stays live, as the empty-card test shows.
        waitFor("file list", () -> DownloadService.getListByType(1).size() == 3);
        VideoPlayerActivity player = openLiveView(main);
        waitFor("playing live", () -> player.mediaPlayer.isPlaying());
        // A leftward drag on the timeline leaves live mode and shows the strip of recordings.
        drag(player.playProgress, 400, 380, 360, 340, 320, 300);
        assertFalse(player.liveMode);
        assertEquals(View.VISIBLE, player.gallery.getVisibility());

        // Position and id 1 pick the second of the three recordings, so currentIndex must be 1
        // once it plays.
        player.gallery.performItemClick(player.gallery.getChildAt(0), 1, 1);
        waitFor("playing the second file", () -> player.isPlayingFile && player.mediaPlayer.isPlaying());
        assertEquals(1, player.currentIndex);
        // Seconds later the portrait play bar is still there.
        long later = System.currentTimeMillis() + 3000;
        // Waits on the wall clock for three seconds of playback before checking that the portrait
        // play bar has not hidden.
        waitFor("3 s of playback", () -> System.currentTimeMillis() > later);
        assertEquals(View.VISIBLE, player.findViewById(R.id.play_control).getVisibility());
        // The first tap pauses at once, so it is asserted without waiting. The second tap resumes
        // playback, which needs a wait.
        player.findViewById(R.id.play_play_pause).performClick();
        assertFalse(player.mediaPlayer.isPlaying());
        player.findViewById(R.id.play_play_pause).performClick();
        waitFor("playing again", () -> player.mediaPlayer.isPlaying());

        // Next from the second file moves to the third, index 2.
        player.findViewById(R.id.play_next).performClick();
        assertEquals(2, player.currentIndex);
        // The tap comes after what the screen has queued so far, as on a phone.
        shadowOf(Looper.getMainLooper()).idle();
        // Next from the last recording goes back to live mode instead of a fourth file, and the
        // camera's stream must start again.
        player.findViewById(R.id.play_next).performClick();
        assertTrue(player.liveMode);
        waitFor("live again", () -> camera.isLive() && player.mediaPlayer.isPlaying());
        // The hint that the play bar hid is back, and its zoom toggle works in browse mode again.
        View hint = player.findViewById(R.id.move_tip);
        TextView hintText = (TextView) player.findViewById(R.id.text_move_tip);
        assertEquals(View.VISIBLE, hint.getVisibility());
        assertEquals(player.getString(R.string.left_move_playback), hintText.getText().toString());
        // A second drag from live enters browse mode again.
        drag(player.playProgress, 400, 380, 360, 340, 320, 300);
        // Browsing stops the camera's recording, as the first drag did.
        waitFor("recording stopped", () -> !camera.isRecording());
        // Each tap on the hint toggles the timeline zoom, and its text alternates between the
        // recover and amplification strings.
        hint.performClick();
        assertEquals(player.getString(R.string.recover_timeline), hintText.getText().toString());
        hint.performClick();
        assertEquals(player.getString(R.string.amplification_timeline), hintText.getText().toString());
        // In browse mode the back button returns to live rather than finishing the player.
        player.findViewById(R.id.play_back).performClick();
        waitFor("live once more", () -> player.liveMode && camera.isLive());
        // The player still polls the camera's recording state.
        // The camera records again, and the player shows it.
        waitFor("recording shown", () -> camera.isRecording() && player.isRecordVisible);
        // The camera stops recording again, and the indicator must follow, just as it did before
        // the playback.
        camera.setRecording(false);
        waitFor("recording state followed", () -> !player.isRecordVisible);
    }

    @Test
    public void withNoRecordingsTheTimelineSaysThereIsNothingToPlayBack() {
        VideoPlayerActivity player = openLiveView(connectedMain());
        // A 40-pixel drag with an empty card leaves live mode on and only shows the
        // nothing-to-play toast.
        drag(player.playProgress, 400, 380, 360);
        assertTrue(player.liveMode);
        assertEquals("There is no recording to play back", AppHarness.lastToast());
    }

    @Test
    public void downloadingFromThePlayerOpensTheDownloadTabInTheChosenMode() throws Exception {
        card("20250101_120000_F.jpg");
        MainActivity main = connectedMain();
        VideoPlayerActivity player = openLiveView(main);
        // The download button brings up the notice tip, which is answered yes; the popup then
        // offers the image choice.
        player.findViewById(R.id.rl_download).performClick();
        assertEquals(player.getString(R.string.download_notice), AppHarness.answerTip(player, true));
        player.mPopWindow.getContentView().findViewById(R.id.ll_download_image).performClick();
        assertTrue(player.isFinishing());
        // Picking images finishes the player with a result. The result is handed to the main
        // screen by hand, against the saved request intent. The main screen then switches to the
        // download tab (mType 8) in picture mode, and the stream stops.
        shadowOf(main).receiveResult(live, shadowOf(player).getResultCode(), shadowOf(player).getResultIntent());
        waitFor("download tab", () -> main.mType == 8);
        assertEquals("picture", main.downloadFragment.getDownLoadType());
        waitFor("stream stopped", () -> !camera.isLive());
    }

    /** The live view, dragged into playback, plays the first recording picked from the strip. */
    private VideoPlayerActivity playFirstRecording(MainActivity main) {
        // Enters playback as the timeline test does, but picks position 0, so the first recording
        // plays. The caller must already have waited for the file list.
        VideoPlayerActivity player = openLiveView(main);
        waitFor("playing live", () -> player.mediaPlayer.isPlaying());
        drag(player.playProgress, 400, 380, 360, 340, 320, 300);
        player.gallery.performItemClick(player.gallery.getChildAt(0), 0, 0);
        waitFor("playing a file", () -> player.isPlayingFile && player.mediaPlayer.isPlaying());
        return player;
    }

    @Test
    public void aScreenshotOfAPlayedFileGoesIntoThePhotoFolder() throws Exception {
        card("20250101_120000_F.mp4", "20250101_120500_F.mp4");
        MainActivity main = connectedMain();
        waitFor("file list", () -> DownloadService.getListByType(1).size() == 2);
        VideoPlayerActivity player = playFirstRecording(main);
        player.findViewById(R.id.rl_screenshot).performClick();
        String saved = player.getString(R.string.screenshot_success);
        waitFor("screenshot toast", () -> saved.equals(AppHarness.lastToast()));
        // appFolder comes from the test base. The screenshot of a played file is saved there, not
        // on the camera.
        File photos = appFolder("DVRPhoto");
        assertEquals(1, photos.list((dir, name) -> name.endsWith(".jpg")).length);
    }

    @Test
    public void aRecordingPlaysOnWhenTheUserComesBackToThePlayer() throws Exception {
        tenSecondRecordings("20250101_120000_F.mp4");
        MainActivity main = connectedMain();
        waitFor("file list", () -> DownloadService.getListByType(1).size() == 1);
        VideoPlayerActivity player = playFirstRecording(main);
        // Pausing and stopping the activity must stop playback. Starting and resuming it must play
        // the recording again without finishing the player.
        controller.pause().stop();
        assertFalse(player.mediaPlayer.isPlaying());
        controller.start().resume();
        assertFalse(player.isFinishing());
        waitFor("playing again", () -> player.mediaPlayer.isPlaying());
    }

    @Test
    public void aCardErrorWhileViewingAsksForARepair() {
        VideoPlayerActivity player = openLiveView(connectedMain());
        // Changing the card status to Error while the player is open brings up the repair
        // question. Answering yes sends the fsck command to the camera.
        camera.setSdStatus("Error");
        assertEquals(player.getString(R.string.ask_fsck_sdcard), AppHarness.answerTip(player, true));
        waitFor("repair", () -> camera.getCommands().contains("CMD_SYSTEM_Fsck_SDCard"));
    }

    private void rotate(int orientation) {
        // Copies the current configuration so only the orientation changes, then applies it
        // through the controller so the activity goes through a configuration change.
        Configuration config = new Configuration(controller.get().getResources().getConfiguration());
        config.orientation = orientation;
        controller.configurationChange(config);
    }

    @Test
    public void aPlayedRecordingGoesFullScreenSeeksAndComesBack() throws Exception {
        tenSecondRecordings("20250101_120000_F.mp4");
        MainActivity main = connectedMain();
        waitFor("file list", () -> DownloadService.getListByType(1).size() == 1);
        VideoPlayerActivity player = playFirstRecording(main);

        // Full screen requests orientation 0, SCREEN_ORIENTATION_LANDSCAPE. The test then rotates
        // the configuration itself so the activity is in landscape.
        player.findViewById(R.id.play_fullscreen).performClick();
        assertEquals(0, player.getRequestedOrientation());
        rotate(Configuration.ORIENTATION_LANDSCAPE);
        assertTrue(player.isLandscape);
        // Waits until the player plays and knows a duration above zero before it seeks.
        waitFor("playing full screen", () -> player.mediaPlayer.isPlaying() && player.totalDuration > 0);
        assertEquals(View.VISIBLE, player.seekBar.getVisibility());

        // The seek bar listener is called directly: progress 8000 from the user, then the end of
        // tracking. After that the player's time must be at least 8000.
        shadowOf(player.seekBar).getOnSeekBarChangeListener().onProgressChanged(player.seekBar, 8000, true);
        shadowOf(player.seekBar).getOnSeekBarChangeListener().onStopTrackingTouch(player.seekBar);
        assertTrue(player.mediaPlayer.getTime() >= 8000);

        // Leaving full screen requests orientation 1, SCREEN_ORIENTATION_PORTRAIT. After rotating
        // back, the player is still in file playback.
        player.findViewById(R.id.exit_fullscreen).performClick();
        assertEquals(1, player.getRequestedOrientation());
        rotate(Configuration.ORIENTATION_PORTRAIT);
        assertFalse(player.isLandscape);
        assertTrue(player.isPlayingFile);
    }
}
