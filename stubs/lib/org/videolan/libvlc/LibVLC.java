// Stand-in for libvlc-android's LibVLC (the native VLC engine is not available here).
// It keeps no state: the MediaPlayer stand-in beside it does the work.
package org.videolan.libvlc;

import android.content.Context;

import java.util.List;

public class LibVLC {
    public LibVLC(Context context, List<String> options) {
    }

    public void release() {
    }
}
