/*
 * Drives the album and both video players against files written straight into the app's download
 * folders, and one case against videos on a camera. Each test writes its files, opens the main
 * screen, taps through to a grid, and checks what the screens show or which files remain
 * afterwards. Confirmations go through AppHarness.answerTip, which opens the tip the activity
 * asked for, answers it and returns its text. The grid and player assertions below show the lists
 * putting the newest file first.
 */
package com.dorlavia.dvr.ui;

import static com.dorlavia.dvr.ui.AppHarness.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.graphics.Bitmap;
import android.os.Environment;
import android.widget.GridView;
import android.widget.TextView;

import com.dorlavia.dvr.qx709.DownLoadServer.DownloadService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class AlbumTest extends CameraTestBase {
    /** Files the app downloaded earlier: videos in DVRVideo, photos in DVRPhoto. */
    static File downloaded(String name, int size) throws Exception {
        // The folder follows the extension alone, so a name with _lock still lands among the
        // videos.
        File folder = appFolder(name.endsWith(".jpg") ? "DVRPhoto" : "DVRVideo");
        folder.mkdirs();
        File file = new File(folder, name);
        if (name.endsWith(".jpg")) {
            // A photo is a real 1280x720 JPEG whatever size says, so it can be decoded and shown,
            // while a video is just size zero bytes.
            Bitmap image = Bitmap.createBitmap(1280, 720, Bitmap.Config.ARGB_8888);
            try (FileOutputStream out = new FileOutputStream(file)) {
                image.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
        } else {
            Files.write(file.toPath(), new byte[size]);
        }
        return file;
    }

    /** The first day's grid of the video grid, once it shows count videos. */
    private static GridView videoDay(MainActivity main, int count) {
        // The videos in each test share one date, so one day group is expected. Its grid is looked
        // up again on return because the list may rebuild its rows while waiting.
        ListView days = (ListView) main.videoGridViewFragment.getView().findViewById(R.id.lv_video_list);
        waitFor("day groups", () -> days.getChildCount() == 1);
        waitFor("videos", () -> ((GridView) days.getChildAt(0).findViewById(R.id.gvVideoMember)).getChildCount() == count);
        return (GridView) days.getChildAt(0).findViewById(R.id.gvVideoMember);
    }

    private MainActivity album() {
        MainActivity main = openMain();
        main.albumLayout.performClick();
        return main;
    }

    @Test
    public void theAlbumHomeCountsTheDownloadedFilesOfEachKind() throws Exception {
        downloaded("20250101_120000_F.mp4", 1000);
        downloaded("20250101_120500_F.mp4", 1000);
        downloaded("20250101_121000_F_lock.mp4", 1000);
        downloaded("20250101_130000_F.jpg", 0);
        MainActivity main = album();
        assertEquals(3, main.mType);
        TextView videos = (TextView) main.findViewById(R.id.tv_front_info);
        TextView locked = (TextView) main.findViewById(R.id.tv_lock_info);
        TextView photos = (TextView) main.findViewById(R.id.tv_picture_info);
        // The spaces around the count keep it from matching inside a longer number. Two plain
        // videos, one _lock video and one photo give 2, 1 and 1.
        assertTrue(videos.getText().toString(), videos.getText().toString().contains(" 2 "));
        assertTrue(locked.getText().toString(), locked.getText().toString().contains(" 1 "));
        assertTrue(photos.getText().toString(), photos.getText().toString().contains(" 1 "));
    }

    @Test
    public void thePhotoGridSelectsAllAndDeletes() throws Exception {
        File one = downloaded("20250101_130000_F.jpg", 0);
        File two = downloaded("20250102_130000_F.jpg", 0);
        MainActivity main = album();
        main.findViewById(R.id.ll_picture).performClick();
        assertEquals(4, main.mType);
        main.mbtnEdit.performClick();
        // Select-all then delete removes both photos once the tip is answered yes.
        main.mbtnSelectAll.performClick();
        main.mDeleteBtn.performClick();
        assertEquals(main.getString(R.string.delete_file_msg), AppHarness.answerTip(main, true));
        assertTrue(!one.exists() && !two.exists());
    }

    @Test
    public void theLockedVideoGridDeletesOnlyTheTappedVideo() throws Exception {
        File kept = downloaded("20250101_120000_F_lock.mp4", 1000);
        File tapped = downloaded("20250101_120500_F_lock.mp4", 1000);
        downloaded("20250101_121000_F.mp4", 1000);
        MainActivity main = album();
        main.findViewById(R.id.ll_lock_video).performClick();
        GridView videos = videoDay(main, 2);
        main.mbtnEdit.performClick();
        // The grid is looked up again after edit mode starts, since its rows may have been
        // rebuilt.
        GridView selecting = videoDay(main, 2);
        // Child 0 is the newer file, 120500, the one expected gone below, so this grid lists the
        // newest first.
        selecting.performItemClick(selecting.getChildAt(0), 0, 0);
        main.mDeleteBtn.performClick();
        assertEquals(main.getString(R.string.delete_file_msg), AppHarness.answerTip(main, true));
        assertTrue(kept.exists());
        assertFalse(tapped.exists());
        videoDay(main, 1);
    }

    private static void touch(android.app.Activity activity, int action, int x) {
        // idleFor moves Robolectric's clock, so each event carries a time 16 ms after the previous
        // one and gesture handling sees time pass; y stays at 300.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        long time = SystemClock.uptimeMillis();
        activity.dispatchTouchEvent(MotionEvent.obtain(time, time, action, x, 300, 0));
    }

    @Test
    public void theBigImageViewerTogglesItsBarsZoomsSharesAndSaysWhenThereIsNoPreviousPhoto() throws Exception {
        downloaded("20250101_130000_F.jpg", 0);
        File newest = downloaded("20250102_130000_F.jpg", 0);
        Intent open = new Intent(RuntimeEnvironment.getApplication(), ShowBigImage.class).putExtra("url", newest.getPath());
        ShowBigImage viewer = AppHarness.show(Robolectric.buildActivity(ShowBigImage.class, open));
        assertEquals("20250102_130000_F", viewer.mTitle.getText().toString());

        touch(viewer, MotionEvent.ACTION_DOWN, 300);
        touch(viewer, MotionEvent.ACTION_UP, 300);
        // 600 ms pass with no further touch, so the tap cannot be taken as half of a double tap;
        // it hides the bars.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals(View.GONE, viewer.topTab.getVisibility());

        touch(viewer, MotionEvent.ACTION_DOWN, 100);
        // A swipe right from x 100 to 600 in 40-pixel moves asks for the photo to the left. The
        // newest photo is open and nothing comes before it, so the viewer tips no_left_file.
        for (int x = 120; x <= 600; x += 40) {
            touch(viewer, MotionEvent.ACTION_MOVE, x);
        }
        touch(viewer, MotionEvent.ACTION_UP, 600);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals(viewer.getString(R.string.no_left_file), AppHarness.lastToast());

        ZoomImageView photo = viewer.zoomViews.get(viewer.currentIndex);
        float fitted = photo.getScale();
        // The fitted scale is below 2, so the first double tap zooms in.
        assertTrue(fitted < 2);
        // Double taps zoom 2x, 4x, then back to the fitted scale.
        for (float scale : new float[]{2.0f, 4.0f, fitted}) {
            long time = SystemClock.uptimeMillis();
            // Events go straight to the photo, 60 ms apart at (200, 200), so the viewer's paging
            // sees none of them.
            for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP, MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
                time += 60;
                photo.onTouchEvent(MotionEvent.obtain(time, time, action, 200, 200, 0));
            }
            // Two seconds leave room for the 16 ms animation steps to reach their target.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
            assertEquals(scale, photo.getScale(), 0.01f);
        }

        // Sharing hands out a content URI from the app's FileProvider authority rather than a file
        // path.
        viewer.shareButton.performClick();
        Intent share = shadowOf(viewer).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        Uri shared = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", shared.getScheme());
        assertEquals("com.dorlavia.dvr.qx709.fileprovider", shared.getAuthority());
    }

    @Test
    public void aTappedVideoPlaysInVlcVideoPlayWhichGoesOnToTheNextUntilTheLast() throws Exception {
        downloaded("20250101_120000_F.mp4", 1000);
        downloaded("20250101_120500_F.mp4", 1000);
        MainActivity main = album();
        main.findViewById(R.id.ll_front_video).performClick();
        assertEquals(5, main.mType);
        GridView videos = videoDay(main, 2);
        videos.performItemClick(videos.getChildAt(0), 0, 0);
        Intent play = shadowOf(main).getNextStartedActivity();
        assertEquals(VlcVideoPlay.class.getName(), play.getComponent().getClassName());
        assertTrue(AppConstants.playUrl.startsWith("file://"));

        // The player is built from the same intent the grid started. It plays on through the other
        // video and then tips last_video_msg.
        VlcVideoPlay player = AppHarness.show(Robolectric.buildActivity(VlcVideoPlay.class, play));
        String last = player.getString(R.string.last_video_msg);
        waitFor("the last video ended", () -> last.equals(AppHarness.lastToast()));
    }

    @Test
    public void vlcVideoPlayPausesSeeksAndTipsWhenAVideoCantBeOpened() throws Exception {
        // Ten seconds at the stand-in's rate, and a second file that is gone before it is played.
        downloaded("20250101_120000_F.mp4", 1280 * 1024);
        File gone = downloaded("20250101_120500_F.mp4", 1000);
        MainActivity main = album();
        main.findViewById(R.id.ll_front_video).performClick();
        GridView videos = videoDay(main, 2);
        // Child 1 is the older and larger file; the other one is deleted after playback starts.
        videos.performItemClick(videos.getChildAt(1), 1, 1);
        VlcVideoPlay player = AppHarness.show(Robolectric.buildActivity(VlcVideoPlay.class, shadowOf(main).getNextStartedActivity()));
        waitFor("playing", () -> player.mediaPlayer.isPlaying());

        player.pauseButton.performClick();
        assertFalse(player.mediaPlayer.isPlaying());
        // onStopTrackingTouch is called by hand with the bar, as a finished drag would call it.
        // Playback then resumes from at least 7000 ms.
        player.mSeekBar.setProgress(7000);
        player.onStopTrackingTouch(player.mSeekBar);
        assertTrue(player.mediaPlayer.isPlaying());
        assertTrue(player.mediaPlayer.getTime() >= 7000);

        // The last button moves to the other file, which is gone now, so the player tips
        // video_can_not_play; the tip is answered no.
        assertTrue(gone.delete());
        player.findViewById(R.id.videoLastBtn).performClick();
        assertEquals(player.getString(R.string.video_can_not_play), AppHarness.answerTip(player, false));
    }

    @Test
    public void aTappedCameraVideoPlaysInVideoPlayWhichDeletesItOnTheCamera() throws Exception {
        card("20250101_120000_F.mp4", "20250101_120500_F.mp4");
        MainActivity main = connectedMain();
        // Waits until the type 1 list that the download service keeps holds both camera videos.
        waitFor("file lists", () -> DownloadService.getListByType(1).size() == 2);
        main.clickTabDownLoadLayout("normal", 1);
        RecyclerView list = (RecyclerView) main.downloadFragment.getView().findViewById(R.id.gvPhotoMember);
        // Three rows for two videos: the first row is not a video, so child 1 is the first video
        // and the player opens at position 0.
        waitFor("list", () -> list.getChildCount() == 3);
        list.getChildAt(1).findViewById(R.id.download_item_layout).performClick();
        Intent play = shadowOf(main).getNextStartedActivity();
        assertEquals(VideoPlay.class.getName(), play.getComponent().getClassName());

        VideoPlay player = AppHarness.show(Robolectric.buildActivity(VideoPlay.class, play));
        assertEquals(0, player.position);
        // Next moves to position 1, which is 120000, the file the camera loses once the delete
        // dialog's positive button is pressed.
        player.videoView.getVideoNextImg().performClick();
        assertEquals(1, player.position);
        player.videoView.getVideoDelImg().performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The test waits for the file to leave the camera's folder; after that the player holds
        // one address.
        File deleted = new File(camera.getFolder(), "20250101_120000_F.mp4");
        waitFor("deleted on the camera", () -> !deleted.exists());
        assertEquals(1, player.videoUrls.size());
    }
}
