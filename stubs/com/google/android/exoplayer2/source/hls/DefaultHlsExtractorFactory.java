// Stand-in for ExoPlayer 2.9's DefaultHlsExtractorFactory: keeps its flags.
package com.google.android.exoplayer2.source.hls;

public class DefaultHlsExtractorFactory {
    private final int mFlags;

    public DefaultHlsExtractorFactory(int flags) {
        mFlags = flags;
    }
}
