/*
 * Drives the main screen against a camera on this machine, whose card the tests fill with files,
 * through listing, selecting, downloading, pausing, cancelling and resuming videos, and compares
 * each copy byte for byte with the card. The app fills DownloadService's static lists and queue in
 * the background, so each step polls with waitFor instead of asserting at once. Three queue tests
 * share downloading(), which writes larger files, queues all of them and leaves the download
 * manager open. Every test starts from connectedMain(), so the camera is found and connected
 * before any tab is touched.
 */
package com.dorlavia.dvr.ui;

import static com.dorlavia.dvr.ui.AppHarness.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Environment;
import android.text.format.Formatter;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;

import com.dorlavia.dvr.qx709.DownLoadServer.DownloadService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Random;

@RunWith(RobolectricTestRunner.class)
public class DownloadTest extends CameraTestBase {
    @Test
    public void theVideoButtonOpensTheCamerasVideosGroupedByDay() throws Exception {
        card("20250101_120000_F.mp4", "20250101_120500_F.mp4", "20250102_080000_F.mp4", "20250101_120000_R.mp4",
                "20250101_130000_F_lock.mp4", "20250101_140000_F.jpg");
        MainActivity main = connectedMain();
        // The list for type 4 is polled until it holds an entry before the other lists are read;
        // the exact counts then reflect what the app sorted from the six card files.
        waitFor("file lists", () -> DownloadService.getListByType(4).size() == 1);
        assertEquals(4, DownloadService.getListByType(1).size());
        assertEquals(1, DownloadService.getListByType(2).size());
        assertEquals(1, DownloadService.getListByType(3).size());

        ListView devices = (ListView) main.findViewById(R.id.lvMember);
        devices.getChildAt(0).findViewById(R.id.image_video).performClick();
        // Answering the tip with yes is what lets the screen move on; the returned text is checked
        // to be the download notice.
        assertEquals(main.getString(R.string.download_notice), AppHarness.answerTip(main, true));
        waitFor("download tab", () -> main.mType == 8);
        assertTrue(main.downloadFragment.isVisible());
        RecyclerView list = (RecyclerView) main.downloadFragment.getView().findViewById(R.id.gvPhotoMember);
        // Six rows for four videos: they fall on two days (three on 20250101, one on 20250102),
        // and every test's counts match one row per day plus one per video.
        waitFor("list", () -> list.getAdapter().getItemCount() == 6);
    }

    @Test
    public void theSelectedVideosAreDownloadedIntoTheAppFolderWhileRecordingPauses() throws Exception {
        card("20250101_120000_F.mp4", "20250101_120500_F.mp4");
        MainActivity main = connectedMain();
        waitFor("file lists", () -> DownloadService.getListByType(1).size() == 2);
        main.mDownloadChoice.performClick();
        main.mPopWindow.getContentView().findViewById(R.id.ll_download_video).performClick();
        waitFor("download tab", () -> main.mType == 8);
        RecyclerView list = (RecyclerView) main.downloadFragment.getView().findViewById(R.id.gvPhotoMember);
        // Two videos on one day give one day row plus two video rows, hence three.
        waitFor("list", () -> list.getAdapter().getItemCount() == 3);

        main.mbtnEdit.performClick();
        main.mbtnSelectAll.performClick();
        // The download button only has to be visible once something is selected; select all is
        // what makes it appear here.
        assertEquals(View.VISIBLE, main.download.getVisibility());
        main.download.performClick();

        File videos = appFolder("DVRVideo");
        for (String name : new String[]{"20250101_120000_F.mp4", "20250101_120500_F.mp4"}) {
            File copy = new File(videos, name);
            // Each copy is awaited separately because the two files finish at different times in
            // the background.
            waitFor(name, copy::isFile);
            assertTrue(Arrays.equals(Files.readAllBytes(new File(camera.getFolder(), name).toPath()), Files.readAllBytes(copy.toPath())));
        }
        // The camera must have been told to stop recording while the download ran.
        assertTrue(camera.getCommands().contains("CMD_Control_Recording:off"));
        main.mbackBtn.performClick();
        // Leaving the download tab with the back button is what lets the camera record again.
        waitFor("recording again", () -> camera.isRecording());
    }

    @Test
    public void theTitleCountsTheSelectionAndItsSizeUntilCancelled() throws Exception {
        card("20250101_120000_F.mp4", "20250101_120500_F.mp4");
        MainActivity main = connectedMain();
        waitFor("file lists", () -> DownloadService.getListByType(1).size() == 2);
        main.clickTabDownLoadLayout("normal", 1);
        RecyclerView list = (RecyclerView) main.downloadFragment.getView().findViewById(R.id.gvPhotoMember);
        waitFor("list", () -> list.getAdapter().getItemCount() == 3);
        main.mbtnEdit.performClick();
        // Child 1 is used rather than 0 because the list holds one more row than there are videos;
        // the check boxes appear only after the edit button is pressed.
        waitFor("check boxes", () -> list.getChildAt(1).findViewById(R.id.cb_checkbox).getVisibility() == View.VISIBLE);
        list.getChildAt(1).findViewById(R.id.download_item_layout).performClick();
        String title = main.dvrName.getText().toString();
        // Card files are 20000 to 24999 bytes (20000 plus nextInt(5000)), so the total is given in
        // KB.
        assertTrue(title, title.startsWith("Selected 1 item(s)|Total ") && title.endsWith("KB"));
        main.mbtnSelectAll.performClick();
        assertTrue(main.dvrName.getText().toString().startsWith("Selected 2 item(s)|"));
        main.mCancelBtn.performClick();
        // Cancel clears the selection and puts back the plain list title.
        assertEquals(main.getString(R.string.normal_video_list), main.dvrName.getText().toString());
    }

    @Test
    public void nothingIsDownloadedWhenLessThan500MbWouldStayFree() throws Exception {
        card("20250101_120000_F.mp4");
        MainActivity main = connectedMain();
        waitFor("file list", () -> DownloadService.getListByType(1).size() == 1);
        // 400 MB free on the phone.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100 * 1024, 100 * 1024, 100 * 1024);
        main.clickTabDownLoadLayout("normal", 1);
        RecyclerView list = (RecyclerView) main.downloadFragment.getView().findViewById(R.id.gvPhotoMember);
        waitFor("list", () -> list.getAdapter().getItemCount() == 2);
        main.mbtnEdit.performClick();
        main.mbtnSelectAll.performClick();
        main.download.performClick();
        // There is nothing to wait for when the download is refused, so the test sleeps briefly
        // and then checks that the queue is still empty and the button was not hidden.
        AppHarness.sleep(500);
        assertEquals(0, DownloadService.getQueueSize());
        assertEquals(View.VISIBLE, main.download.getVisibility());
        long size = new File(camera.getFolder(), "20250101_120000_F.mp4").length();
        // The message carries the free space and the size of the selected file, both formatted the
        // way the app formats them.
        assertEquals(main.getString(R.string.no_space_msg, Formatter.formatFileSize(main, 400L << 20),
                Formatter.formatFileSize(main, size)), AppHarness.lastToast());
    }

    /**
     * Queues every named file for download and returns with the download manager open, so the
     * caller can act on the running queue.
     */
    private MainActivity downloading(String... names) throws Exception {
        Random random = new Random(5);
        for (String name : names) {
            // Each file is 1.5 MB (1536 * 1024 bytes), large enough to be caught part way, as the
            // resume test checks against this size.
            byte[] content = new byte[1536 * 1024];
            random.nextBytes(content);
            Files.write(new File(camera.getFolder(), name).toPath(), content);
        }
        MainActivity main = connectedMain();
        waitFor("file lists", () -> DownloadService.getListByType(1).size() == names.length);
        // The manager is opened once while nothing is queued; opened again below, it lists the queue.
        main.albumLayout.performClick();
        main.findViewById(R.id.loading_show).performClick();
        main.mbackBtn.performClick();
        main.clickTabDownLoadLayout("normal", 1);
        RecyclerView list = (RecyclerView) main.downloadFragment.getView().findViewById(R.id.gvPhotoMember);
        waitFor("list", () -> list.getAdapter().getItemCount() == names.length + 1);
        main.mbtnEdit.performClick();
        main.mbtnSelectAll.performClick();
        main.download.performClick();
        // Back to the camera tab, then the album tab and its manager entry, the same route as
        // above but now with the queue filled.
        main.mbackBtn.performClick();
        main.albumLayout.performClick();
        main.findViewById(R.id.loading_show).performClick();
        // The screen type must be the manager's before callers look up its fragment's views.
        assertEquals(10, main.mType);
        return main;
    }

    @Test
    public void theDownloadManagerPausesAllAndStartsAllAgain() throws Exception {
        MainActivity main = downloading("20250101_120000_F.mp4", "20250101_120500_F.mp4");
        ListView queue = (ListView) main.loadingShowFragment.getView().findViewById(R.id.lv_loading_list);
        waitFor("queue shown", () -> queue.getChildCount() == 2);
        View pauseAll = main.findViewById(R.id.ll_pause_all);
        View startAll = main.findViewById(R.id.ll_start_all);
        // The pause-all control only shows while something is downloading, so it also marks that
        // transfers have begun.
        waitFor("downloading", () -> pauseAll.getVisibility() == View.VISIBLE);
        pauseAll.performClick();
        assertEquals(View.VISIBLE, startAll.getVisibility());
        File temp = new File(DownloadService.tempPath);
        // The wait shows that no file completes while paused: the app folder stays empty and
        // partial .mp4 files remain in the temp path.
        AppHarness.sleep(1500);
        File videos = appFolder("DVRVideo");
        assertEquals(Arrays.toString(videos.list()), 0, videos.list().length);
        assertTrue(temp.list((dir, name) -> name.endsWith(".mp4")).length > 0);

        // Starting again must complete both files from where they stopped, and each copy is
        // compared with the card.
        startAll.performClick();
        for (String name : new String[]{"20250101_120000_F.mp4", "20250101_120500_F.mp4"}) {
            File copy = new File(videos, name);
            waitFor(name, copy::isFile);
            assertTrue(Arrays.equals(Files.readAllBytes(new File(camera.getFolder(), name).toPath()), Files.readAllBytes(copy.toPath())));
        }
    }

    @Test
    public void cancellingSelectedDownloadsDeletesTheirPartialFiles() throws Exception {
        MainActivity main = downloading("20250101_120000_F.mp4");
        ListView queue = (ListView) main.loadingShowFragment.getView().findViewById(R.id.lv_loading_list);
        waitFor("queue shown", () -> queue.getChildCount() == 1);
        main.mbtnEdit.performClick();
        main.mbtnSelectAll.performClick();
        // Delete asks for confirmation; answering yes removes the selected entries from the queue.
        main.mDeleteBtn.performClick();
        AppHarness.answerTip(main, true);
        waitFor("queue empty", () -> DownloadService.getQueueSize() == 0);
        // Cancelling also removes the partial .mp4 from the temp path, and nothing reaches the app
        // folder.
        waitFor("partial file deleted", () -> new File(DownloadService.tempPath).list((dir, name) -> name.endsWith(".mp4")).length == 0);
        assertEquals(0, appFolder("DVRVideo").list().length);
    }

    @Test
    public void aPausedDownloadIsResumedAfterARestart() throws Exception {
        MainActivity main = downloading("20250101_120000_F.mp4");
        // A short delay lets some bytes arrive before the pause, so a partial file exists.
        AppHarness.sleep(300);
        main.findViewById(R.id.ll_pause_all).performClick();
        File partial = new File(DownloadService.tempPath, "20250101_120000_F.mp4");
        // Progress is kept in a file named after the video plus .xml, beside the partial file.
        waitFor("progress saved", () -> new File(DownloadService.tempPath, "20250101_120000_F.mp4.xml").isFile());
        assertTrue(partial.length() < 1536 * 1024);

        // These are the same calls the teardown makes, but the camera keeps running, so the app
        // restarts against the same card.
        AppHarness.closeAll();
        AppHarness.resetApp();
        MainActivity again = connectedMain();
        // The restarted app must rebuild the paused entry in its queue from what it saved.
        waitFor("paused download restored", () -> DownloadService.getQueueSize() == 1);
        again.albumLayout.performClick();
        again.findViewById(R.id.loading_show).performClick();
        again.findViewById(R.id.ll_start_all).performClick();
        File copy = new File(appFolder("DVRVideo"), "20250101_120000_F.mp4");
        waitFor("resumed download", copy::isFile);
        assertTrue(Arrays.equals(Files.readAllBytes(new File(camera.getFolder(), copy.getName()).toPath()), Files.readAllBytes(copy.toPath())));
    }

    @Test
    public void theListFollowsTheCamerasNewRecordingsAndSaysWhenThereIsNoCard() throws Exception {
        card("20250101_120000_F.mp4");
        MainActivity main = connectedMain();
        waitFor("file list", () -> DownloadService.getListByType(1).size() == 1);
        main.clickTabDownLoadLayout("normal", 1);
        RecyclerView list = (RecyclerView) main.downloadFragment.getView().findViewById(R.id.gvPhotoMember);
        waitFor("list", () -> list.getAdapter().getItemCount() == 2);
        // The new recording falls on the same day as the first, so the list grows by one video row
        // and no day row, from 2 to 3.
        camera.record("20250101_130000_F.mp4", new byte[3000]);
        waitFor("new recording listed", () -> list.getAdapter().getItemCount() == 3);

        main.cameraLayout.performClick();
        // With the card reported as unmounted, the video button has to refuse with the no-card
        // toast instead of opening the list.
        camera.setSdStatus("Unmount");
        ListView devices = (ListView) main.findViewById(R.id.lvMember);
        devices.getChildAt(0).findViewById(R.id.image_video).performClick();
        String noCard = main.getString(R.string.no_card);
        waitFor("no card toast", () -> noCard.equals(AppHarness.lastToast()));
    }
}
