/*
 * Stand-in for ExoPlayer 2 (com.google.android.exoplayer2), which no registry here serves: only
 * what VideoPreviewActivity uses. It decodes and renders nothing.
 */
package com.google.android.exoplayer2.upstream;

/**
 * Where ExtractorMediaSource would read its media over HTTP; the stand-in reads nothing.
 */
public final class DefaultHttpDataSourceFactory {

    public DefaultHttpDataSourceFactory(String userAgent, DefaultBandwidthMeter listener) {
    }
}
