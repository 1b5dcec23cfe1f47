/*
 * Stand-in for ExoPlayer 2 (com.google.android.exoplayer2), which no registry here serves: only
 * what VideoPreviewActivity uses. It decodes and renders nothing.
 */
package com.google.android.exoplayer2;

import android.content.Context;

/**
 * Passed to ExoPlayerFactory; renders nothing.
 */
public class DefaultRenderersFactory {

    public DefaultRenderersFactory(Context context) {
    }
}
