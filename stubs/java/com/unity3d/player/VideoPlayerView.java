/*
 * Plain stand-in for the game engine's video view: it decodes nothing. It reports preparing (0) when
 * made; once prepared (on the main looper) it reports playing (1); the playback lasts `length` milliseconds of main-looper time,
 * then it reports ended (3). Cancelled while preparing, it reports not played (2).
 */
package com.unity3d.player;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;

final class VideoPlayerView extends View {

    interface PlaybackStateListener {
        void onPlaybackState(int state);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final PlaybackStateListener listener;
    private final Runnable end = this::finishPlayback;
    private boolean prepared;
    private boolean cancelled;
    private boolean paused = true;
    private long remaining;
    private long startedAt;

    VideoPlayerView(Context context, String path, int backgroundColor, int controlMode, int scalingMode,
                    boolean isURL, long offset, long length, PlaybackStateListener listener) {
        super(context);
        this.listener = listener;
        this.remaining = length;
        setBackgroundColor(backgroundColor);
        setFocusable(true);
        listener.onPlaybackState(0);
        handler.post(this::prepare);
    }

    private void prepare() {
        if (cancelled) {
            return;
        }
        prepared = true;
        listener.onPlaybackState(1);
        start();
    }

    void cancelOnPrepare() {
        if (!prepared && !cancelled) {
            cancelled = true;
            listener.onPlaybackState(2);
        }
    }

    boolean isPaused() {
        return paused;
    }

    void pause() {
        if (prepared && !paused) {
            paused = true;
            handler.removeCallbacks(end);
            remaining -= SystemClock.uptimeMillis() - startedAt;
        }
    }

    void start() {
        if (prepared) {
            pause();
            paused = false;
            startedAt = SystemClock.uptimeMillis();
            handler.postDelayed(end, Math.max(0, remaining));
        }
    }

    /** The end of the video: reports ended. */
    void finishPlayback() {
        handler.removeCallbacks(end);
        listener.onPlaybackState(3);
    }

    void updateVideoLayout() {
        requestLayout();
    }

    void destroyPlayer() {
        handler.removeCallbacks(end);
        prepared = false;
    }
}
