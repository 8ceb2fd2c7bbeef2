// Stand-in for libVLC's org.videolan.libvlc.MediaPlayer (native only). It keeps the media, the video
// layout, volume and scale it is given, and reports the player events the app listens for on the main
// thread: Opening, Buffering, Playing and, with a video layout attached, Vout when played; Paused when
// paused; Stopped when stopped. No stream is opened and no video is drawn.
package org.videolan.libvlc;

import android.os.Handler;
import android.os.Looper;

import org.videolan.libvlc.util.DisplayManager;
import org.videolan.libvlc.util.VLCVideoLayout;

public class MediaPlayer {

    public enum ScaleType {
        SURFACE_BEST_FIT,
        SURFACE_FILL
    }

    public interface EventListener {
        void onEvent(Event event);
    }

    public static class Event {
        public static final int Opening = 258;
        public static final int Buffering = 259;
        public static final int Playing = 260;
        public static final int Paused = 261;
        public static final int Stopped = 262;
        public static final int EndReached = 265;
        public static final int EncounteredError = 266;
        public static final int Vout = 268;

        /**
         * This stub's events carry only their type; libVLC's Event also carries values with it,
         * such as the percentage of a Buffering event.
         */
        public final int type;

        public Event(int type) {
            this.type = type;
        }
    }

    private final LibVLC libVLC;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private Media media;
    private VLCVideoLayout videoLayout;
    private EventListener eventListener;
    private ScaleType videoScale = ScaleType.SURFACE_BEST_FIT;
    private int volume = 100;
    private boolean playing;
    private boolean paused;
    private boolean released;

    public MediaPlayer(LibVLC libVLC) {
        this.libVLC = libVLC;
    }

    /**
     * Only the layout is kept; the display manager, subtitle and texture-view arguments are
     * ignored, whereas libVLC's attachViews uses them to set up its video and subtitle surfaces.
     */
    public void attachViews(VLCVideoLayout layout, DisplayManager displayManager,
                            boolean enableSubtitles, boolean useTextureView) {
        videoLayout = layout;
    }

    public void detachViews() {
        videoLayout = null;
    }

    public void setMedia(Media media) {
        this.media = media;
    }

    public void setEventListener(EventListener listener) {
        eventListener = listener;
    }

    public int getVolume() {
        return volume;
    }

    public void setVolume(int volume) {
        this.volume = Math.max(0, volume);
    }

    public ScaleType getVideoScale() {
        return videoScale;
    }

    public void setVideoScale(ScaleType scale) {
        videoScale = scale;
    }

    public boolean isPlaying() {
        return playing;
    }

    public void play() {
        if (released || media == null || libVLC.isReleased() || playing) return;
        if (!paused) {
            post(Event.Opening);
            post(Event.Buffering);
        }
        playing = true;
        paused = false;
        post(Event.Playing);
        if (videoLayout != null) post(Event.Vout);
    }

    public void pause() {
        if (!playing) return;
        playing = false;
        paused = true;
        post(Event.Paused);
    }

    public void stop() {
        if (!playing && !paused) return;
        playing = false;
        paused = false;
        post(Event.Stopped);
    }

    public void release() {
        released = true;
        playing = false;
        paused = false;
        videoLayout = null;
        eventListener = null;
        mainHandler.removeCallbacksAndMessages(null);
    }

    private void post(int type) {
        Event event = new Event(type);
        mainHandler.post(() -> {
            EventListener listener = eventListener;
            if (!released && listener != null) listener.onEvent(event);
        });
    }
}
