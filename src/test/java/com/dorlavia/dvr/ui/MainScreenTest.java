package com.dorlavia.dvr.ui;

import static com.dorlavia.dvr.ui.AppHarness.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import standin.CameraStandIn;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();
    private CameraStandIn camera;

    @Before
    public void setUp() throws Exception {
        camera = new CameraStandIn(temp.newFolder("card"), "CarDVR");
        camera.start();
        PreferenceUtil.init(RuntimeEnvironment.getApplication());
        PreferenceUtil.saveString(MainActivity.PREF_DISCOVERY_ADDRESS, "127.0.0.1");
        AppHarness.trackTasks();
    }

    @After
    public void tearDown() {
        camera.stop();
    }

    @Test
    public void splashOpensTheMainScreenWhichFindsAndConnectsTheCamera() {
        SplashScreen splash = AppHarness.show(Robolectric.buildActivity(SplashScreen.class));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        MainActivity main = AppHarness.show(Robolectric.buildActivity(MainActivity.class, next));
        assertEquals(2, main.mType);
        waitFor("connection", () -> main.mConnectFlag);
        assertEquals("127.0.0.1", AppConstants.hostAddress);
        ListView devices = (ListView) main.findViewById(R.id.lvMember);
        waitFor("device row", () -> devices.getChildCount() == 1);
        assertEquals("CarDVR", main.dvrName.getText().toString());
        waitFor("settings request", () -> camera.getCommands().contains("CMD_GET_ARGSETTING"));
    }
}
