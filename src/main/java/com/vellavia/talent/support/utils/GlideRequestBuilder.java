package com.vellavia.talent.support.utils;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;

/**
 * Request builder whose methods return this subclass, so chains keep its added methods. The base
 * overrides forward to named methods, and those call the superclass.
 */
public class GlideRequestBuilder<TranscodeType> extends RequestBuilder<TranscodeType> implements Cloneable {
    @Override
    public RequestBuilder a(RequestListener listener) {
        return this.addListener(listener);
    }

    @Override
    public RequestBuilder a(RequestOptions options) {
        return this.apply(options);
    }

    @Override
    public RequestBuilder a(Object o) {
        return this.loadModel(o);
    }

    @Override
    public RequestBuilder a(String s) {
        return this.loadUrl(s);
    }

    @Override
    public RequestBuilder b() {
        return this.cloneBuilder();
    }

    @Override
    public RequestBuilder b(RequestListener listener) {
        return this.setListener(listener);
    }

    /**
     * Gives the same copy as cloneBuilder() and cannot throw CloneNotSupportedException.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return this.cloneBuilder();
    }

    /**
     * Package-private, so builders are created through GlideRequests.asType.
     */
    GlideRequestBuilder(Glide glide, RequestManager requestManager, Class<TranscodeType> transcodeClass, Context context) {
        super(glide, requestManager, transcodeClass, context);
    }

    // Options that are not yet GlideRequestOptions are wrapped before being changed.
    public GlideRequestBuilder<TranscodeType> placeholderResource(int resourceId) {
        // Copying the current options into a fresh GlideRequestOptions before the change keeps
        // settings already made on this builder.
        if (a() instanceof GlideRequestOptions) {
            b = ((GlideRequestOptions) super.a()).placeholderResource(resourceId);
        } else {
            b = new GlideRequestOptions()
                    .apply(b)
                    .placeholderResource(resourceId);
        }
        // Returns this same builder, so the change applies here rather than to a copy.
        return this;
    }

    public GlideRequestBuilder<TranscodeType> dontAnimate() {
        if (a() instanceof GlideRequestOptions) {
            b = ((GlideRequestOptions) super.a()).dontAnimate();
        } else {
            b = new GlideRequestOptions()
                    .apply(b)
                    .dontAnimate();
        }
        return this;
    }

    public GlideRequestBuilder<TranscodeType> centerInside() {
        if (a() instanceof GlideRequestOptions) {
            b = ((GlideRequestOptions) super.a()).centerInside();
        } else {
            b = new GlideRequestOptions()
                    .apply(b)
                    .centerInside();
        }
        return this;
    }

    /**
     * Each cast below requires the superclass to return this builder or another
     * GlideRequestBuilder.
     */
    public GlideRequestBuilder<TranscodeType> apply(RequestOptions options) {
        return (GlideRequestBuilder<TranscodeType>) super.a(options);
    }

    public GlideRequestBuilder<TranscodeType> addListener(RequestListener<TranscodeType> requestListener) {
        return (GlideRequestBuilder<TranscodeType>) super.a(requestListener);
    }

    public GlideRequestBuilder<TranscodeType> setListener(RequestListener<TranscodeType> requestListener) {
        return (GlideRequestBuilder<TranscodeType>) super.b(requestListener);
    }

    public GlideRequestBuilder<TranscodeType> loadModel(Object model) {
        return (GlideRequestBuilder<TranscodeType>) super.a(model);
    }

    public GlideRequestBuilder<TranscodeType> loadUrl(String url) {
        return (GlideRequestBuilder<TranscodeType>) super.a(url);
    }

    public GlideRequestBuilder<TranscodeType> cloneBuilder() {
        return (GlideRequestBuilder<TranscodeType>) super.b();
    }
}
