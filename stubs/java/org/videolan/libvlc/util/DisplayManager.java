// Stand-in for libVLC's org.videolan.libvlc.util.DisplayManager (native only): the type of the optional
// external-display argument of MediaPlayer.attachViews; the app always passes null.
package org.videolan.libvlc.util;

public class DisplayManager {
}
