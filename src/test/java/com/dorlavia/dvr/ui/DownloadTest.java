package com.dorlavia.dvr.ui;

import static com.dorlavia.dvr.ui.AppHarness.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.widget.ListView;

import com.dorlavia.dvr.qx709.DownLoadServer.DownloadService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.os.Environment;
import android.view.View;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class DownloadTest extends CameraTestBase {
    @Test
    public void theVideoButtonOpensTheCamerasVideosGroupedByDay() throws Exception {
        card("20250101_120000_F.mp4", "20250101_120500_F.mp4", "20250102_080000_F.mp4", "20250101_120000_R.mp4",
                "20250101_130000_F_lock.mp4", "20250101_140000_F.jpg");
        MainActivity main = connectedMain();
        waitFor("file lists", () -> DownloadService.getListByType(4).size() == 1);
        assertEquals(4, DownloadService.getListByType(1).size());
        assertEquals(1, DownloadService.getListByType(2).size());
        assertEquals(1, DownloadService.getListByType(3).size());

        ListView devices = (ListView) main.findViewById(R.id.lvMember);
        devices.getChildAt(0).findViewById(R.id.image_video).performClick();
        assertEquals(main.getString(R.string.download_notice), AppHarness.answerTip(main, true));
        waitFor("download tab", () -> main.mType == 8);
        assertTrue(main.downloadFragment.isVisible());
        RecyclerView list = (RecyclerView) main.downloadFragment.getView().findViewById(R.id.gvPhotoMember);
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
        waitFor("list", () -> list.getAdapter().getItemCount() == 3);

        main.mbtnEdit.performClick();
        main.mbtnSelectAll.performClick();
        assertEquals(View.VISIBLE, main.download.getVisibility());
        main.download.performClick();

        File videos = appFolder("DVRVideo");
        for (String name : new String[]{"20250101_120000_F.mp4", "20250101_120500_F.mp4"}) {
            File copy = new File(videos, name);
            waitFor(name, copy::isFile);
            assertTrue(Arrays.equals(Files.readAllBytes(new File(camera.getFolder(), name).toPath()), Files.readAllBytes(copy.toPath())));
        }
        assertTrue(camera.getCommands().contains("CMD_Control_Recording:off"));
        main.mbackBtn.performClick();
        waitFor("recording again", () -> camera.isRecording());
    }
}
