/*
 * Fetches Glide's request manager for a context, cast to GlideRequests. Any other manager type
 * throws ClassCastException.
 */
package com.vellavia.talent.support.utils;

import android.content.Context;

import com.bumptech.glide.Glide;

public final class GlideRequestsHelper {

  public static GlideRequests getGlideRequests(Context context) {
    return (GlideRequests)Glide.with(context);
  }
}
