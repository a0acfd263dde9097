package com.dorlavia.dvr.ui;

import static com.dorlavia.dvr.ui.AppHarness.waitFor;

import android.content.Intent;
import android.os.Environment;
import android.widget.ListView;

import com.dorlavia.dvr.qx709.DownLoadServer.DownloadService;
import com.dorlavia.dvr.qx709.MyVideoThumbLoader.MainApplication;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.nio.file.Files;
import java.util.Random;

import standin.CameraStandIn;

/**
 * A camera stand-in on this machine for each test, and the app's main screen as the launcher opens
 * it; discovery is pointed at the stand-in through the app's setting.
 */
public abstract class CameraTestBase {
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();
    protected CameraStandIn camera;

    @Before
    public void startCamera() throws Exception {
        camera = new CameraStandIn(temp.newFolder("card"), "CarDVR");
        camera.start();
        // The phone's shared storage: one folder for the whole run, as on a phone, where the app
        // keeps its paths in static fields; emptied for each test, mounted, with 4 GB free.
        deleteAll(PHONE);
        PHONE.mkdirs();
        ShadowEnvironment.setExternalStorageDirectory(PHONE.toPath());
        ShadowEnvironment.setExternalStoragePublicDirectory(PHONE.toPath());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // An app that targets SDK 28 sees shared storage as before scoped storage.
        ShadowEnvironment.setIsExternalStorageLegacy(true);
        ImageLoader.getInstance().destroy();
        MainApplication.getInstance().initImageLoader();
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 << 20, 1 << 20, 1 << 20);
        PreferenceUtil.init(RuntimeEnvironment.getApplication());
        PreferenceUtil.saveString(MainActivity.PREF_DISCOVERY_ADDRESS, "127.0.0.1");
        AppHarness.trackTasks();
    }

    private static final File PHONE = new File(System.getProperty("java.io.tmpdir"), "dvr-phone-" + ProcessHandle.current().pid());

    private static void deleteAll(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteAll(child);
            }
        }
        file.delete();
    }

    @After
    public void stopCamera() {
        try {
            AppHarness.closeAll();
        } finally {
            camera.stop();
            AppHarness.resetApp();
        }
    }

    /** Files on the camera's card, with random content. */
    protected void card(String... names) throws Exception {
        Random random = new Random(7);
        for (String name : names) {
            byte[] content = new byte[20000 + random.nextInt(5000)];
            random.nextBytes(content);
            Files.write(new File(camera.getFolder(), name).toPath(), content);
        }
    }

    /** A folder of the app's own folder on the phone's shared storage, the one downloads go to. */
    protected static File appFolder(String child) {
        String app = new File(DownloadService.tempPath).getParentFile().getName();
        return new File(new File(Environment.getExternalStorageDirectory(), app), child);
    }

    protected MainActivity openMain() {
        return AppHarness.show(Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)));
    }

    /** The main screen once it has found and connected the camera. */
    protected MainActivity connectedMain() {
        MainActivity main = openMain();
        waitFor("connection", () -> main.mConnectFlag);
        ListView devices = (ListView) main.findViewById(R.id.lvMember);
        waitFor("device row", () -> devices.getChildCount() == 1);
        return main;
    }
}
