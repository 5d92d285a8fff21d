/*
 * Shows one page of a splash sequence, chosen by a position from 0 to 2: it sets that page's title
 * and body and plays a matching looping video in a TextureView. Playback starts when the texture's
 * surface becomes available. A MediaPlayer is created, pointed at the page's resource and prepared
 * asynchronously, and it starts once prepared. onPause stops it, onResume prepares it again, and
 * destroying the texture releases the player and both surfaces. A layout listener scales the
 * texture horizontally against a fixed 1280 by 720 video size.
 */
package com.norvelin.reflect_android.fragment;

import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.norvelin.reflect_android.R;

import java.io.IOException;

public class SplashFragment extends Fragment implements TextureView.SurfaceTextureListener {
    @BindView(R.id.text_title_splash)
    TextView mTextTitle;
    @BindView(R.id.text_body_splash)
    TextView mTextBody;
    @BindView(R.id.video_background)
    TextureView mVideoBG;

    private static final String POSITION = "POSITION";

    private MediaPlayer mMediaPlayer;
    private Surface mSurface;

    /**
     * A fixed video size used only by the scaling in onGlobalLayout; it is never read from the
     * player.
     */
    private float mVideoWidth = 1280;
    private float mVideoHeight = 720;

    /**
     * A position outside 0–2 matches no case in either switch, so the layout's default text stays
     * and no data source is set.
     */
    private int mPosition;

    public SplashFragment() {
    }

    private SplashFragment(int position) {
        mPosition = position;
    }

    public static SplashFragment newInstance(int position) {
        Bundle args = new Bundle();
        args.putInt(POSITION, position);
        SplashFragment fragment = new SplashFragment(position);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_splash, container, false);
        ButterKnife.bind(this, view);

        if (getArguments() != null) {
            mPosition = getArguments().getInt(POSITION);
        }
        mVideoBG.setSurfaceTextureListener(this);

        switch (mPosition) {
            case 0: {
                mTextTitle.setText(R.string.splash_title_0);
                mTextBody.setText(R.string.splash_body_0);
                break;
            }
            case 1: {
                mTextTitle.setText(R.string.splash_title_1);
                mTextBody.setText(R.string.splash_body_1);
                break;
            }
            case 2: {
                mTextTitle.setText(R.string.splash_title_2);
                mTextBody.setText(R.string.splash_body_2);
                break;
            }
        }

        // Stretch the texture horizontally so the video keeps its aspect ratio
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // For example, a 1080 by 1920 view gives 1280/1080 ≈ 1.185 and 720/1920 = 0.375,
                // so ratio ≈ 3.16. The texture is drawn about 3413 px wide against 1920 high, a
                // 16:9 shape, and the overflow is cut off at the view's edges. This runs on every
                // global layout pass.
                float textureRatio = mVideoWidth / mVideoBG.getWidth();
                float videoRatio = mVideoHeight / mVideoBG.getHeight();
                float ratio = textureRatio / videoRatio;

                mVideoBG.setScaleX(ratio);
            }
        });

        return view;
    }

    @Override
    public void onPause() {
        super.onPause();

        // stop leaves the player in a state where it must be prepared again before it can play,
        // which onResume does.
        if (mMediaPlayer != null) {
            mMediaPlayer.stop();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // A player stopped in onPause is prepared again; onPrepared starts it.
        if (mMediaPlayer != null) {
            mMediaPlayer.prepareAsync();
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        // The Surface wraps the texture so the player can render into it;
        // onSurfaceTextureDestroyed releases it.
        mSurface = new Surface(surface);

        // A new player is created for each texture and released in onSurfaceTextureDestroyed.
        mMediaPlayer = new MediaPlayer();
        try {
            if (getContext() != null) {
                switch (mPosition) {
                    case 0: {
                        mMediaPlayer.setDataSource(getContext(), Uri.parse("android.resource://com.norvelin.reflect_android/2131820544"));
                        break;
                    }
                    case 1: {
                        mMediaPlayer.setDataSource(getContext(), Uri.parse("android.resource://com.norvelin.reflect_android/2131820545"));
                        break;
                    }
                    case 2: {
                        mMediaPlayer.setDataSource(getContext(), Uri.parse("android.resource://com.norvelin.reflect_android/2131820546"));
                        break;
                    }
                }

                mMediaPlayer.setSurface(mSurface);
                mMediaPlayer.prepareAsync();
                mMediaPlayer.setVideoScalingMode(MediaPlayer.VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING);
                // Looping keeps the video repeating. onPrepared starts playback after the first
                // preparation and after each one triggered by onResume.
                mMediaPlayer.setLooping(true);
                mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        mp.start();
                    }
                });
            }

        } catch (IOException exception) {
            exception.printStackTrace();
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        // Returning true tells the TextureView that nothing renders into this texture afterwards.
        // The player and its surface are released with it; a new texture gets new ones.
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
            mSurface.release();
        }
        surface.release();
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }
}
