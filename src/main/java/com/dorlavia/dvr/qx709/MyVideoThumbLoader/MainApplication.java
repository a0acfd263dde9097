/*
 * Sets up the app process. On creation it stores itself and the application context in static
 * fields and configures the shared image loader with a 10 MB memory cache and a disk cache in the
 * DVR cache folder. It then registers for activity lifecycle callbacks, starts logcat capture in
 * debuggable builds and deletes two leftover APK files. The callbacks count started activities to
 * track foreground state, broadcasting "app_enter_background" when the last one stops.
 */
package com.dorlavia.dvr.qx709.MyVideoThumbLoader;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.dorlavia.dvr.ui.LogcatHelper;

import java.io.File;

public class MainApplication extends Application implements Application.ActivityLifecycleCallbacks {

    /**
     * Activities between onStart and onStop; dropping to zero in onActivityStopped marks the move
     * to the background.
     */
    private          int     startedActivityCount = 0;
    /**
     * Assigned at the end of onCreate, so getContext returns null before then.
     */
    private static   Context context;
    private static   MainApplication instance;
    /**
     * Set by any resume and cleared only when the started count reaches zero.
     */
    public boolean inForeground = false;

    /**
     * Falls back to a root-relative path when external storage is not mounted, and creates the
     * folder chain if absent so the disk cache has somewhere to write.
     */
    private File getDvrCacheDir() {
        String path = null;
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            path = Environment.getExternalStorageDirectory().getPath() + "/JeepDVR/DVRCache/";
        } else {
            path = "/JeepDVR/DVRCache/";
        }
        File file = new File(path);
        if (!file.exists()) {
            file.mkdirs();
        }
        return file;
    }

    /**
     * Removes two fixed APK names from the public JeepDVR directory when they exist.
     */
    private void deleteOldApks() {
        File oldapk = new File(Environment.getExternalStoragePublicDirectory("JeepDVR"), "JeepDVR.apk");
        if (oldapk.exists()) {
            oldapk.delete();
        }
        oldapk = new File(Environment.getExternalStoragePublicDirectory("JeepDVR"), "JeepDVR_debug.apk");
        if (oldapk.exists()) {
            oldapk.delete();
        }
    }

    public static MainApplication getInstance() {
        return instance;
    }
    
    public static Context getContext() {
        return context;
    }
    
    public void initImageLoader() {
        ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(
                getApplicationContext());
        config.threadPriority(3);
        config.threadPoolSize(4);
        config.denyCacheImageMultipleSizesInMemory();
        // Decoded images held in memory are limited to 240 by 144 pixels.
        config.memoryCacheExtraOptions(240, 144);
        config.memoryCache(new LruMemoryCache(
                10 * 1024 * 1024));
        config.memoryCacheSize(10 * 1024 * 1024);
        config.diskCacheFileCount(500);
        config.diskCache(new UnlimitedDiskCache(
                getDvrCacheDir()));
        config.diskCacheFileNameGenerator(new Md5FileNameGenerator());
        config.defaultDisplayImageOptions(DisplayImageOptions.createSimple());
        // Downloads use a 5000 ms connect timeout and a 30000 ms read timeout.
        config.imageDownloader(new BaseImageDownloader(getApplicationContext(), 5000, 30000));

        config.writeDebugLogs();

        ImageLoaderConfiguration builtconfig = config.build();
        // The singleton must be initialised before any image is displayed, which is why onCreate
        // calls this early.
        ImageLoader.getInstance().init(builtconfig);
    }

    /**
     * True only when application info exists and the FLAG_DEBUGGABLE bit is set.
     */
    public boolean isDebug(Context context) {
        return context.getApplicationInfo() != null
                && (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
        Log.i("MainApplication", "onActivityCreated");
    }
    @Override
    public void onActivityDestroyed(Activity activity) {
        Log.i("MainApplication", "onActivityDestroyed");
    }
    @Override
    public void onActivityPaused(Activity activity) {
        Log.i("MainApplication", "onActivityPaused");
    }
    @Override
    public void onActivityResumed(Activity activity) {
        Log.i("MainApplication", "onActivityResumed");
        inForeground=true;
    }
    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
        Log.i("MainApplication", "onActivitySaveInstanceState");
    }
    @Override
    public void onActivityStarted(Activity activity) {
        Log.i("MainApplication", "onActivityStarted "+activity);
        // Paired with the decrement in onActivityStopped; e.g. opening a second screen makes the
        // count 2 before the first one stops.
        startedActivityCount++;
    }
    @Override
    public void onActivityStopped(Activity activity) {
        Log.i("MainApplication", "onActivityStopped "+activity);
        startedActivityCount--;
        // Last visible activity stopped: the app went to the background
        if (startedActivityCount == 0 && !activity.toString().contains("ShowBigImage")) {
            // Reached only when nothing is started and the stopped activity's name lacks
            // "ShowBigImage"; stopping that viewer last leaves inForeground unchanged and sends
            // nothing.
            inForeground = false;
            Intent intent = new Intent();
            // Receivers elsewhere in the app listen for this action string.
            intent.setAction("app_enter_background");
            getApplicationContext().sendBroadcast(intent);
        }
    }

    @Override
    public void onCreate() {
        Log.d("MainApplication", "onCreate");
        super.onCreate();
        // Set before the image loader starts, so getInstance works from then on.
        instance = this;
        initImageLoader();

        // From here on, every activity start and stop adjusts startedActivityCount.
        registerActivityLifecycleCallbacks(this);
        if (isDebug(MainApplication.this)) {
            LogcatHelper.getInstance(this).start();
        }
        deleteOldApks();
        context = getApplicationContext();
    }
}
