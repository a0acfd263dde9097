package com.dorlavia.dvr.ui;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.dorlavia.dvr.qx709.AppUpdateManager;
import com.dorlavia.dvr.qx709.DownLoadServer.DownloadService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * What the tests share: the app's main looper driven while the camera stand-in and the app's
 * threads work in real time, and Android's task list kept in step with the activity on top.
 */
final class AppHarness {
    private AppHarness() {
    }

    private static final Map<String, ServiceController<? extends Service>> services = new HashMap<>();

    /**
     * Does what Android does with the services the app started: creates each once and hands it
     * every start intent.
     */
    @SuppressWarnings("unchecked")
    static void runServices() {
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            String name = intent.getComponent().getClassName();
            ServiceController<? extends Service> controller = services.get(name);
            try {
                if (controller == null) {
                    controller = Robolectric.buildService((Class<? extends Service>) Class.forName(name), intent).create();
                    services.put(name, controller);
                }
            } catch (ClassNotFoundException e) {
                throw new AssertionError(e);
            }
            controller.withIntent(intent).startCommand(0, services.size());
        }
    }

    /** Runs the main looper, its clock with it, until condition holds; fails after 20 s. */
    static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            runServices();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    private static boolean onWifi = false;

    /** The phone is on a Wi-Fi network, for every screen's ConnectivityManager. */
    static void onWifi() {
        onWifi = true;
        wifi(RuntimeEnvironment.getApplication());
    }

    private static void wifi(Context context) {
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    private static Thread updateCheck() {
        for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
            for (StackTraceElement frame : thread.getValue()) {
                if (frame.getClassName().equals(DelayedUpdateCheckRunnable.class.getName())
                        || frame.getClassName().equals(VersionCheckThread.class.getName())) {
                    return thread.getKey();
                }
            }
        }
        return null;
    }

    /** Keeps Android's running-task list in step: the activity resumed last is on top. */
    static void trackTasks() {
        ActivityManager manager = (ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
        RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityResumed(Activity activity) {
                ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
                task.topActivity = new ComponentName(activity, activity.getClass());
                shadowOf(manager).setTasks(Collections.singletonList(task));
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                if (onWifi) {
                    wifi(activity);
                }
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    private static final Map<OperateTipActivity, Object[]> tips = new HashMap<>();

    /**
     * The next tip screen that launcher asked for; the record of started activities also holds the
     * other screens started, which are passed over.
     */
    static ShadowActivity.IntentForResult nextTip(Activity launcher) {
        ShadowActivity.IntentForResult request;
        while ((request = shadowOf(launcher).peekNextStartedActivityForResult()) != null
                && !OperateTipActivity.class.getName().equals(request.intent.getComponent().getClassName())) {
            shadowOf(launcher).getNextStartedActivityForResult();
        }
        return request;
    }

    /** The tip screen that launcher asked for opens. */
    static OperateTipActivity openTip(Activity launcher) {
        waitFor("tip", () -> nextTip(launcher) != null);
        ShadowActivity.IntentForResult request = shadowOf(launcher).getNextStartedActivityForResult();
        OperateTipActivity tip = show(Robolectric.buildActivity(OperateTipActivity.class, request.intent));
        tips.put(tip, new Object[]{launcher, request.intent});
        return tip;
    }

    /**
     * The user answers the tip, yes or no, with a button the tip shows, and its result goes back to
     * the screen that opened it.
     */
    static void answer(OperateTipActivity tip, boolean yes) {
        Object[] request = tips.remove(tip);
        View button = tip.findViewById(yes ? R.id.yes : R.id.no);
        if (!button.isShown()) {
            fail("the tip shows no " + (yes ? "yes" : "no") + " button");
        }
        button.performClick();
        shadowOf((Activity) request[0]).receiveResult((Intent) request[1], shadowOf(tip).getResultCode(), shadowOf(tip).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the tip launcher asked for and answers it; returns the tip's text. */
    static String answerTip(Activity launcher, boolean yes) {
        OperateTipActivity tip = openTip(launcher);
        String text = ((TextView) tip.findViewById(R.id.content)).getText().toString();
        answer(tip, yes);
        return text;
    }

    /** The text of the last toast, a HUD toast's message included. */
    static String lastToast() {
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null) {
            return null;
        }
        TextView message = toast.getView() == null ? null : firstText(toast.getView());
        return message != null ? message.getText().toString() : ShadowToast.getTextOfLatestToast();
    }

    private static TextView firstText(View view) {
        if (view instanceof TextView && ((TextView) view).length() > 0) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView text = firstText(((ViewGroup) view).getChildAt(i));
                if (text != null) {
                    return text;
                }
            }
        }
        return null;
    }

    private static final List<ActivityController<?>> shown = new ArrayList<>();

    static <T extends Activity> T show(ActivityController<T> controller) {
        shown.add(controller);
        return controller.setup().visible().get();
    }

    /** Closes every activity the test opened, so that none of their timers or sockets outlive it. */
    static void closeAll() {
        // The user leaves after the screens' short delayed work (a list reload 100 ms after a tab opens) has run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        try {
            for (ActivityController<?> controller : shown) {
                if (!controller.get().isDestroyed()) {
                    controller.pause().stop().destroy();
                }
            }
        } finally {
            shown.clear();
            tips.clear();
            onWifi = false;
            try {
                for (ServiceController<? extends Service> controller : services.values()) {
                    controller.destroy();
                }
            } finally {
                services.clear();
            }
        }
    }

    /**
     * Drops the link and the camera's address the app keeps in static state, as a new process has
     * none; the update check started with the main screen ends first, cut short of its wait.
     */
    static void resetApp() {
        Thread check;
        while ((check = updateCheck()) != null) {
            check.interrupt();
            try {
                check.join();
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        try {
            SocketService service = SocketService.getInstance();
            service.setContext(RuntimeEnvironment.getApplication());
            service.disconnectAll();
            for (Class<?> singleton : new Class<?>[]{SocketService.class, AppUpdateManager.class}) {
                Field instance = singleton.getDeclaredField("mInstance");
                instance.setAccessible(true);
                instance.set(null, null);
            }
            AppUpdateManager.mContext = null;
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        AppConstants.hostAddress = null;
        MainActivity.cameraName = null;
        MainActivity.setUpdateFlag(true);
        for (int type = 1; type <= 5; type++) {
            DownloadService.getListByType(type).clear();
        }
        DownloadService.pendingCount = 0;
    }
}
