/*
 * Stand-in for ExoPlayer 2 (com.google.android.exoplayer2), which no registry here serves: only
 * what VideoPreviewActivity uses. It decodes and renders nothing.
 */
package com.google.android.exoplayer2.source;

import android.net.Uri;
import android.os.Handler;

import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;

/**
 * A single media file at a Uri, which it keeps readable; the stand-in reads no media.
 */
public final class ExtractorMediaSource implements MediaSource {

    private final Uri uri;

    private ExtractorMediaSource(Uri uri) {
        this.uri = uri;
    }

    public Uri getUri() {
        return uri;
    }

    public static final class Factory {
        public Factory(DefaultHttpDataSourceFactory dataSourceFactory) {
        }

        /**
         * The event handler and listener are not used by the stand-in.
         */
        public ExtractorMediaSource createMediaSource(Uri uri, Handler eventHandler, Object eventListener) {
            return new ExtractorMediaSource(uri);
        }
    }
}
