/*
 * Stand-in for ExoPlayer 2 (com.google.android.exoplayer2), which no registry here serves: only
 * what VideoPreviewActivity uses. It decodes and renders nothing.
 */
package com.google.android.exoplayer2;

/**
 * Named by Player.EventListener only; the stand-in never fails.
 */
public class ExoPlaybackException extends Exception {
}
