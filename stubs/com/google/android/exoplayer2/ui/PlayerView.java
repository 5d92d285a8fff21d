// Stand-in for ExoPlayer 2.9's PlayerView: a plain FrameLayout that keeps its player and settings.
package com.google.android.exoplayer2.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.google.android.exoplayer2.Player;

/**
 * Stores the player and controller settings only; unlike ExoPlayer's view, it draws no video or
 * controls.
 */
public class PlayerView extends FrameLayout {
    private Player mPlayer;
    private int mControllerShowTimeoutMs = 5000;
    private boolean mUseController = true;

    public PlayerView(Context context) {
        this(context, null);
    }

    public PlayerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setPlayer(Player player) {
        mPlayer = player;
    }

    public Player getPlayer() {
        return mPlayer;
    }

    public void setControllerShowTimeoutMs(int timeoutMs) {
        mControllerShowTimeoutMs = timeoutMs;
    }

    public void setUseController(boolean useController) {
        mUseController = useController;
    }
}
