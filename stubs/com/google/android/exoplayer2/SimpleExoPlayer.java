/*
 * Stand-in for ExoPlayer 2 (com.google.android.exoplayer2), which no registry here serves: only
 * what VideoPreviewActivity uses. It decodes and renders nothing.
 */
package com.google.android.exoplayer2;

import android.os.Handler;
import android.os.Looper;

import com.google.android.exoplayer2.source.MediaSource;

import java.util.concurrent.CopyOnWriteArraySet;

/**
 * The player made by ExoPlayerFactory. prepare takes the media source and, on the main looper,
 * tells the listeners STATE_BUFFERING at once and STATE_READY BUFFERING_MS later. The position is
 * where seekTo put it (nothing plays, so it does not move); release returns to STATE_IDLE and
 * drops the listeners and any state still to come.
 */
public class SimpleExoPlayer implements Player {

    /** How long the stand-in stays in STATE_BUFFERING after prepare. */
    public static final long BUFFERING_MS = 500;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final CopyOnWriteArraySet<Player.EventListener> listeners = new CopyOnWriteArraySet<>();
    private MediaSource mediaSource;
    private int playbackState = STATE_IDLE;
    private boolean playWhenReady;
    private long positionMs;

    SimpleExoPlayer() {
    }

    public void prepare(MediaSource mediaSource) {
        this.mediaSource = mediaSource;
        handler.post(() -> setPlaybackState(STATE_BUFFERING));
        handler.postDelayed(() -> setPlaybackState(STATE_READY), BUFFERING_MS);
    }

    /**
     * The media source last prepared, or null.
     */
    public MediaSource getMediaSource() {
        return mediaSource;
    }

    @Override
    public void addListener(Player.EventListener listener) {
        listeners.add(listener);
    }

    @Override
    public int getPlaybackState() {
        return playbackState;
    }

    /**
     * A change is told to the listeners with the current state.
     */
    @Override
    public void setPlayWhenReady(boolean playWhenReady) {
        if (this.playWhenReady != playWhenReady) {
            this.playWhenReady = playWhenReady;
            for (Player.EventListener listener : listeners) {
                listener.onPlayerStateChanged(playWhenReady, playbackState);
            }
        }
    }

    @Override
    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    @Override
    public void seekTo(long positionMs) {
        this.positionMs = positionMs;
    }

    @Override
    public long getCurrentPosition() {
        return positionMs;
    }

    @Override
    public void release() {
        handler.removeCallbacksAndMessages(null);
        listeners.clear();
        playbackState = STATE_IDLE;
    }

    private void setPlaybackState(int playbackState) {
        this.playbackState = playbackState;
        for (Player.EventListener listener : listeners) {
            listener.onPlayerStateChanged(playWhenReady, playbackState);
        }
    }
}
