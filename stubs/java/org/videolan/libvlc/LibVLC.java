// Stand-in for libVLC's org.videolan.libvlc.LibVLC (libvlc-all, native only). It keeps the context and the
// options it is built with; there is no native engine behind it.
package org.videolan.libvlc;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class LibVLC {

    private final Context context;
    private final List<String> options;
    private boolean released;

    public LibVLC(Context context, List<String> options) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.options = options == null ? new ArrayList<>() : new ArrayList<>(options);
    }

    boolean isReleased() {
        return released;
    }

    public void release() {
        released = true;
    }
}
