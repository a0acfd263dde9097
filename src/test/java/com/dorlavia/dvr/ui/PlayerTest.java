package com.dorlavia.dvr.ui;

import static com.dorlavia.dvr.ui.AppHarness.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PlayerTest extends CameraTestBase {
    private VideoPlayerActivity openLiveView(MainActivity main) {
        ListView devices = (ListView) main.findViewById(R.id.lvMember);
        devices.getChildAt(0).findViewById(R.id.online_play).performClick();
        Intent live = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals("CarDVR", live.getStringExtra("dvrname"));
        return AppHarness.show(Robolectric.buildActivity(VideoPlayerActivity.class, live));
    }

    @Test
    public void theCameraRowOpensTheLiveViewAndClosingItStopsTheStream() {
        MainActivity main = connectedMain();
        VideoPlayerActivity player = openLiveView(main);
        waitFor("live stream", () -> camera.isLive());
        waitFor("playing", () -> player.mediaPlayer.isPlaying());
        player.findViewById(R.id.play_back).performClick();
        waitFor("stream stopped", () -> !camera.isLive());
        assertTrue(player.isFinishing());
    }

    @Test
    public void aPhotoIsTakenOnTheCamera() {
        VideoPlayerActivity player = openLiveView(connectedMain());
        waitFor("playing", () -> player.mediaPlayer.isPlaying());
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
        player.findViewById(R.id.rl_camera_change).performClick();
        String missing = player.getString(R.string.rear_camera_disconnect);
        waitFor("rear toast", () -> missing.equals(AppHarness.lastToast()));
        assertTrue(player.mFront);
    }
}
