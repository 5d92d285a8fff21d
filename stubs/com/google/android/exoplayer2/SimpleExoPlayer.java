// Stand-in for ExoPlayer 2.9's SimpleExoPlayer: keeps source, position and play state; no rendering.
package com.google.android.exoplayer2;

import android.os.Handler;
import android.os.Looper;

import com.google.android.exoplayer2.source.hls.HlsMediaSource;

import java.util.ArrayList;
import java.util.List;

/**
 * prepare reports buffering and then ready on the main looper without loading anything. The
 * position changes only through seekTo and does not advance while playing, and setPlayWhenReady
 * notifies no listener, unlike ExoPlayer.
 */
public class SimpleExoPlayer implements Player {
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final List<EventListener> mListeners = new ArrayList<>();
    private HlsMediaSource mSource;
    private boolean mPlayWhenReady;
    private int mState = STATE_IDLE;
    private long mPositionMs;

    SimpleExoPlayer() {
    }

    @Override
    public void addListener(EventListener listener) {
        mListeners.add(listener);
    }

    // Reports buffering, then ready, to the listeners on the main looper.
    public void prepare(HlsMediaSource source) {
        mSource = source;
        setState(STATE_BUFFERING);
        mHandler.post(() -> setState(STATE_READY));
    }

    private void setState(int state) {
        mState = state;
        mHandler.post(() -> {
            for (EventListener l : new ArrayList<>(mListeners)) {
                l.onPlayerStateChanged(mPlayWhenReady, state);
            }
        });
    }

    @Override
    public void setPlayWhenReady(boolean playWhenReady) {
        mPlayWhenReady = playWhenReady;
    }

    @Override
    public boolean getPlayWhenReady() {
        return mPlayWhenReady;
    }

    @Override
    public void seekTo(long positionMs) {
        mPositionMs = positionMs;
    }

    @Override
    public long getCurrentPosition() {
        return mPositionMs;
    }

    @Override
    public void release() {
        mHandler.removeCallbacksAndMessages(null);
        mListeners.clear();
        mSource = null;
        mPlayWhenReady = false;
        mState = STATE_IDLE;
    }
}
