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

import java.io.File;
import java.nio.file.Files;
import java.util.Random;

@RunWith(RobolectricTestRunner.class)
public class DownloadTest extends CameraTestBase {
    private void card(String... names) throws Exception {
        Random random = new Random(7);
        for (String name : names) {
            byte[] content = new byte[20000 + random.nextInt(5000)];
            random.nextBytes(content);
            Files.write(new File(camera.getFolder(), name).toPath(), content);
        }
    }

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
        waitFor("download notice", () -> org.robolectric.Shadows.shadowOf(main).peekNextStartedActivityForResult() != null);
        assertEquals(main.getString(R.string.download_notice), AppHarness.answerTip(main, true));
        waitFor("download tab", () -> main.mType == 8);
        assertTrue(main.downloadFragment.isVisible());
        RecyclerView list = (RecyclerView) main.downloadFragment.getView().findViewById(R.id.gvPhotoMember);
        waitFor("list", () -> list.getAdapter().getItemCount() == 6);
    }
}
