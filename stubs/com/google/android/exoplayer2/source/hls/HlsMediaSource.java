// Stand-in for ExoPlayer 2.9's HlsMediaSource and its Factory: a source that keeps its Uri.
package com.google.android.exoplayer2.source.hls;

import android.net.Uri;

import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;

/**
 * Keeps only the Uri and the factory settings; no playlist is fetched or parsed, whereas
 * ExoPlayer's source loads it once the player prepares it.
 */
public final class HlsMediaSource {
    private final Uri mUri;
    private final Factory mFactory;

    private HlsMediaSource(Uri uri, Factory factory) {
        mUri = uri;
        mFactory = factory;
    }

    public static final class Factory {
        private final DefaultDataSourceFactory mDataSourceFactory;
        private DefaultHlsExtractorFactory mExtractorFactory;
        private boolean mAllowChunklessPreparation;

        public Factory(DefaultDataSourceFactory dataSourceFactory) {
            mDataSourceFactory = dataSourceFactory;
        }

        public Factory setExtractorFactory(DefaultHlsExtractorFactory extractorFactory) {
            mExtractorFactory = extractorFactory;
            return this;
        }

        public Factory setAllowChunklessPreparation(boolean allow) {
            mAllowChunklessPreparation = allow;
            return this;
        }

        public HlsMediaSource createMediaSource(Uri uri) {
            return new HlsMediaSource(uri, this);
        }
    }
}
