/*
 * Runs the app once outside a test suite. main prepares a card folder, starts the camera on this
 * machine and runs the single start test through JUnit, so Robolectric provides Android. The test
 * opens the launcher, follows it to the main screen, waits for the camera connection and prints
 * what the screen shows.
 */
package com.dorlavia.dvr.ui;

import static com.dorlavia.dvr.ui.AppHarness.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Random;

import standin.CameraStandIn;

/**
 * Starts the app as a user would, on Robolectric: the camera stand-in runs on this machine, the
 * launcher (SplashScreen) opens the main screen, which finds and connects the camera; then it
 * prints what the main screen shows. Run by the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    public static void main(String[] args) throws Exception {
        File card = new File(args.length > 0 ? args[0] : "target/camera-card");
        card.mkdirs();
        // An empty folder gets three 256 KiB files of random bytes from a fixed seed, so every run
        // writes the same content. A folder that already has files is used as it is.
        if (card.list().length == 0) {
            Random random = new Random(1);
            for (String name : new String[]{"20250101_120000_F.mp4", "20250101_120000_R.mp4", "20250101_120500_F.mp4"}) {
                byte[] content = new byte[256 * 1024];
                random.nextBytes(content);
                Files.write(new File(card, name).toPath(), content);
            }
        }
        CameraStandIn camera = new CameraStandIn(card, "CarDVR");
        camera.start();
        System.out.println("Camera stand-in: " + card.getAbsolutePath() + " on 127.0.0.1");
        // The camera is stopped after the run, and the exit code is 0 only if the test passed.
        Result result = new JUnitCore().run(StartApp.class);
        camera.stop();
        result.getFailures().forEach(failure -> System.out.println(failure.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() {
        PreferenceUtil.init(RuntimeEnvironment.getApplication());
        // The saved discovery address points the main screen at the camera on this machine.
        PreferenceUtil.saveString(MainActivity.PREF_DISCOVERY_ADDRESS, "127.0.0.1");
        AppHarness.trackTasks();
        SplashScreen splash = AppHarness.show(Robolectric.buildActivity(SplashScreen.class));
        // Advances the main looper by two seconds so the splash screen can start the next
        // activity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        Intent next = shadowOf(splash).getNextStartedActivity();
        System.out.println("Splash opened: " + next.getComponent().getShortClassName());
        MainActivity main = AppHarness.show(Robolectric.buildActivity(MainActivity.class, next));
        // mType 2 is printed as camera; any other value prints as its number.
        System.out.println("Main screen, tab: " + (main.mType == 2 ? "camera" : main.mType) + ", title: " + main.dvrName.getText());
        waitFor("connection", () -> main.mConnectFlag);
        ListView devices = (ListView) main.findViewById(R.id.lvMember);
        waitFor("device row", () -> devices.getChildCount() == 1);
        System.out.println("Connected to the camera at " + AppConstants.hostAddress);
        System.out.println("Device row: " + devices.getAdapter().getItem(0) + ", title: " + main.dvrName.getText()
                + ", title action: " + main.maddText.getText());
    }
}
