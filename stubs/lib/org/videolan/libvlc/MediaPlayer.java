// Stand-in for libvlc-android's MediaPlayer. It opens the Media it is given and keeps a play
// clock; it delivers the events that libvlc delivers, on the main looper, and renders no video.
package org.videolan.libvlc;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.SurfaceView;

import java.io.FileOutputStream;

public class MediaPlayer {
    public static class Event {
        public static final int Buffering = 0x103;
        public static final int Playing = 0x104;
        public static final int Paused = 0x105;
        public static final int Stopped = 0x106;
        public static final int EndReached = 0x109;
        public static final int EncounteredError = 0x10a;
        public static final int TimeChanged = 0x10b;

        public final int type;
        private final float buffering;

        Event(int type, float buffering) {
            this.type = type;
            this.buffering = buffering;
        }

        public float getBuffering() {
            return buffering;
        }
    }

    public interface EventListener {
        void onEvent(Event event);
    }

    private static final int STATE_IDLE = 0, STATE_OPENING = 1, STATE_PLAYING = 3, STATE_PAUSED = 4,
            STATE_STOPPED = 5, STATE_ENDED = 6, STATE_ERROR = 7;
    private static final long TICK_MS = 250;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Vout vout = new Vout();
    private EventListener listener;
    private Media media;
    private int state = STATE_IDLE;
    private boolean released;
    /** -1 until opened; 0 for a stream without an end. */
    private long length = -1;
    private long timeAtStart;
    private long startedAt;

    /**
     * The play clock here runs on SystemClock: TimeChanged comes every 250 ms and EndReached comes
     * at the length worked out from the byte size. libvlc sends both as it decodes the media.
     */
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (state != STATE_PLAYING) {
                return;
            }
            if (length > 0 && getTime() >= length) {
                timeAtStart = length;
                state = STATE_ENDED;
                send(Event.EndReached);
                return;
            }
            send(Event.TimeChanged);
            mainHandler.postDelayed(this, TICK_MS);
        }
    };

    public MediaPlayer(LibVLC libVLC) {
    }

    public void setEventListener(EventListener listener) {
        this.listener = listener;
    }

    public void setMedia(Media media) {
        this.media = media;
        length = -1;
        timeAtStart = 0;
        state = STATE_IDLE;
    }

    public void play() {
        if (media == null || released || state == STATE_PLAYING || state == STATE_OPENING) {
            return;
        }
        if (length >= 0 && state != STATE_ENDED) {
            start();
            return;
        }
        state = STATE_OPENING;
        final Media opening = media;
        new Thread(new Runnable() {
            @Override
            public void run() {
                final long opened = opening.open();
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (released || opening != media || state != STATE_OPENING) {
                            return;
                        }
                        if (opened < 0) {
                            state = STATE_ERROR;
                            send(Event.EncounteredError);
                            return;
                        }
                        length = opened;
                        timeAtStart = 0;
                        sendBuffering(100f);
                        start();
                    }
                });
            }
        }).start();
    }

    private void start() {
        startedAt = SystemClock.uptimeMillis();
        state = STATE_PLAYING;
        send(Event.Playing);
        mainHandler.removeCallbacks(tick);
        mainHandler.postDelayed(tick, TICK_MS);
    }

    public void pause() {
        if (state == STATE_PLAYING) {
            timeAtStart = getTime();
            state = STATE_PAUSED;
            mainHandler.removeCallbacks(tick);
            send(Event.Paused);
        }
    }

    public void stop() {
        if (state == STATE_IDLE || state == STATE_STOPPED) {
            return;
        }
        mainHandler.removeCallbacks(tick);
        state = STATE_STOPPED;
        timeAtStart = 0;
        length = -1;
        send(Event.Stopped);
    }

    public void release() {
        released = true;
        mainHandler.removeCallbacks(tick);
        listener = null;
    }

    public boolean isReleased() {
        return released;
    }

    public boolean isPlaying() {
        return state == STATE_PLAYING;
    }

    public long getLength() {
        return Math.max(length, 0);
    }

    public long getTime() {
        long time = timeAtStart;
        if (state == STATE_PLAYING) {
            time += SystemClock.uptimeMillis() - startedAt;
        }
        return length > 0 ? Math.min(time, length) : time;
    }

    public void setTime(long time) {
        timeAtStart = length > 0 ? Math.max(0, Math.min(time, length)) : Math.max(0, time);
        startedAt = SystemClock.uptimeMillis();
    }

    public int getPlayerState() {
        return state;
    }

    /**
     * This call is ignored here; libvlc applies the aspect ratio to the video it renders.
     */
    public void setAspectRatio(String aspect) {
    }

    /**
     * This call is ignored here; libvlc scales the video it renders.
     */
    public void setScale(float scale) {
    }

    public IVLCVout getVLCVout() {
        return vout;
    }

    /**
     * Writes a frame of the given size (640x360 for 0) to path, a JPEG for a .jpg path and a PNG
     * otherwise; false with nothing playing.
     */
    public boolean snapShot(String path, int width, int height) {
        if (state != STATE_PLAYING && state != STATE_PAUSED) {
            return false;
        }
        Bitmap frame = Bitmap.createBitmap(width > 0 ? width : 640, height > 0 ? height : 360, Bitmap.Config.ARGB_8888);
        frame.eraseColor(Color.DKGRAY);
        try (FileOutputStream out = new FileOutputStream(path)) {
            boolean jpeg = path.toLowerCase().endsWith(".jpg") || path.toLowerCase().endsWith(".jpeg");
            return frame.compress(jpeg ? Bitmap.CompressFormat.JPEG : Bitmap.CompressFormat.PNG, 90, out);
        } catch (Exception e) {
            return false;
        }
    }

    private void sendBuffering(float percent) {
        if (listener != null) {
            listener.onEvent(new Event(Event.Buffering, percent));
        }
    }

    private void send(int type) {
        if (listener != null) {
            listener.onEvent(new Event(type, 0f));
        }
    }

    private static class Vout implements IVLCVout {
        private SurfaceView view;
        private boolean attached;

        @Override
        public void setVideoView(SurfaceView videoView) {
            view = videoView;
        }

        @Override
        public void attachViews(OnNewVideoLayoutListener listener) {
            // The listener is never called here; libvlc calls onNewVideoLayout once it knows the
            // video's size.
            attached = view != null;
        }

        @Override
        public void detachViews() {
            attached = false;
        }

        @Override
        public boolean areViewsAttached() {
            return attached;
        }

        @Override
        public void setWindowSize(int width, int height) {
        }
    }
}
