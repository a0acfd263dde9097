// Stand-in for libvlc-android's Media: a local file or an http URL to be played.
// Opening it finds the media's length; it decodes nothing.
package org.videolan.libvlc;

import android.net.Uri;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;

public class Media {
    /** The stand-in plays every media as a stream of this many bytes per second. */
    static final long BYTES_PER_SECOND = 128 * 1024;

    final Uri uri;

    public Media(LibVLC libVLC, Uri uri) {
        this.uri = uri;
    }

    public void setHWDecoderEnabled(boolean enabled, boolean force) {
    }

    public void release() {
    }

    /** Length in ms, 0 for a live stream without an end, -1 when the media can't be opened. */
    long open() {
        String scheme = uri.getScheme();
        try {
            if (scheme == null || "file".equals(scheme)) {
                File file = new File(uri.getPath());
                return file.isFile() ? file.length() * 1000 / BYTES_PER_SECOND : -1;
            }
            HttpURLConnection connection = (HttpURLConnection) new URL(uri.toString()).openConnection();
            connection.setConnectTimeout(5000);
            connection.setRequestMethod("HEAD");
            int code = connection.getResponseCode();
            long size = connection.getContentLengthLong();
            connection.disconnect();
            if (code / 100 != 2) {
                return -1;
            }
            return size < 0 ? 0 : size * 1000 / BYTES_PER_SECOND;
        } catch (Exception e) {
            return -1;
        }
    }
}
