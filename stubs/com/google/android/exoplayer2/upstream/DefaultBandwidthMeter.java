/*
 * Stand-in for ExoPlayer 2 (com.google.android.exoplayer2), which no registry here serves: only
 * what VideoPreviewActivity uses. It decodes and renders nothing.
 */
package com.google.android.exoplayer2.upstream;

/**
 * Measures nothing; passed to the track selection and data source factories.
 */
public class DefaultBandwidthMeter {
}
