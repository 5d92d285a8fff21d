/*
 * Plays an HLS stream whose URL comes from the launching intent's "EXTRA_VIDEO_URL" extra, using
 * an ExoPlayer created in onCreate and shown in the bound PlayerView. Playback starts as soon as
 * the source is prepared, and a listener shows the loading view only while the player is
 * buffering. The position is saved into the state bundle and sought back to when the activity is
 * recreated, and the player is released in onDestroy. A true "EXTRA_DEVICE_PLAY_LIVE" extra hides
 * the playback controls.
 */
package com.norvelin.reflect_android.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.norvelin.reflect_android.R;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.hls.DefaultHlsExtractorFactory;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;

public class MediaPlayerActivity extends AppCompatActivity {

    private static final String TAG = "MediaPlayerTag";
    /**
     * Bundle key for the playback position in milliseconds, written in onSaveInstanceState and
     * read back in onCreate.
     */
    private static final String POSITION = "currentPos";

    /**
     * Created in onCreate and released in onDestroy; onSaveInstanceState and onDestroy use it
     * without a null check.
     */
    private SimpleExoPlayer mPlayer;
    /**
     * Stays null when the launching intent has no "EXTRA_VIDEO_URL" extra.
     */
    private String mVideoUrl;

    @BindView(R.id.main_view)
    RelativeLayout mMainView;
    @BindView(R.id.loading_view)
    LinearLayout mLoadingView;
    @BindView(R.id.video_view)
    PlayerView mPlayerView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_media_player);

        Intent launchIntent = getIntent();
        if (launchIntent.hasExtra("EXTRA_VIDEO_URL")){
            mVideoUrl = launchIntent.getStringExtra("EXTRA_VIDEO_URL");
        }


        // Binding fills the @BindView fields, so it has to run before mPlayerView is used on the
        // next line.
        ButterKnife.bind(this);
        mPlayer = ExoPlayerFactory.newSimpleInstance(this);
        mPlayerView.setPlayer(mPlayer);

        // flag 1: allow non-IDR keyframes in TS segments
        DefaultHlsExtractorFactory ext = new DefaultHlsExtractorFactory(1);
        DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(this,
                Util.getUserAgent(this, getPackageName()));
        // Chunkless preparation lets the source prepare from the playlist alone, without first
        // downloading media chunks.
        HlsMediaSource mediaSource =
                new HlsMediaSource.Factory(dataSourceFactory)
                        .setExtractorFactory(ext)
                        .setAllowChunklessPreparation(true)
                        .createMediaSource(Uri.parse(mVideoUrl));

        // The listener is added before prepare so that the first switch to buffering already shows
        // the loading view.
        mPlayer.addListener(mEventListener);
        mPlayer.prepare(mediaSource);
        mPlayer.setPlayWhenReady(true);

        // Controls hide after 3000 ms, that is 3 seconds, without interaction.
        mPlayerView.setControllerShowTimeoutMs(3000);

        // For live playback the controller is turned off entirely, so the user gets no pause or
        // seek controls.
        if (launchIntent.getBooleanExtra("EXTRA_DEVICE_PLAY_LIVE", false)){
            mPlayerView.setUseController(false);
        }

        Log.d(TAG, "onCreate: " + mVideoUrl);

        if (savedInstanceState != null){
            // getLong returns 0 when the key is missing, which seeks to the start.
            long currentPosition = savedInstanceState.getLong(POSITION);
            mPlayer.seekTo(currentPosition);
            mPlayer.setPlayWhenReady(true);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Stores the position in milliseconds; for example 42500 after 42.5 seconds, which
        // onCreate then seeks back to.
        outState.putLong(POSITION, mPlayer.getCurrentPosition());
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // After release the player cannot be used again.
        mPlayer.release();
    }

    /**
     * Initialized when the activity is constructed, before onCreate, so it already exists when
     * addListener runs.
     */
    Player.EventListener mEventListener = new Player.EventListener() {
        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
            // Every other state (idle, ready, ended) hides the loading view.
            if (playbackState == Player.STATE_BUFFERING){
                mLoadingView.setVisibility(View.VISIBLE);
            } else {
                mLoadingView.setVisibility(View.GONE);
            }
        }
    };
}
