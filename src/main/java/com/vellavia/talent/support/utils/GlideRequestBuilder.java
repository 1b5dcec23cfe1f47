/*
 * Wraps Glide's request builder so each chained call returns GlideRequestBuilder and keeps the
 * placeholderResource, dontAnimate and centerInside helpers reachable. GlideRequests.asType is
 * where one is built, through the package-private constructor. The three option helpers share the
 * builder's requestOptions field. The first of them to run swaps plain RequestOptions for a
 * GlideRequestOptions copy, and later ones edit that copy. The remaining named methods call the
 * superclass and cast its result back to this type.
 */
package com.vellavia.talent.support.utils;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;

/**
 * Request builder whose methods return this subclass, so chains keep its added methods. The base
 * overrides of load, listener and clone forward to named methods, and those call the superclass.
 */
public class GlideRequestBuilder<TranscodeType> extends RequestBuilder<TranscodeType> implements Cloneable {
    @Override
    public RequestBuilder<TranscodeType> load(Object model) {
        // Goes through loadModel, which calls super.load. If a named method called this.load
        // instead, it would loop back here without end.
        return this.loadModel(model);
    }

    @Override
    public RequestBuilder<TranscodeType> load(String url) {
        return this.loadUrl(url);
    }

    @Override
    public RequestBuilder<TranscodeType> listener(RequestListener<TranscodeType> listener) {
        return this.setListener(listener);
    }

    /**
     * Gives the same copy as cloneBuilder().
     */
    @Override
    public RequestBuilder<TranscodeType> clone() {
        return this.cloneBuilder();
    }

    /**
     * Package-private, so only code in this package, such as GlideRequests.asType, can create one.
     */
    GlideRequestBuilder(Glide glide, RequestManager requestManager, Class<TranscodeType> transcodeClass, Context context) {
        super(glide, requestManager, transcodeClass, context);
    }

    // Options that are not yet GlideRequestOptions are wrapped before being changed.
    public GlideRequestBuilder<TranscodeType> placeholderResource(int resourceId) {
        // Example: the first call on plain options copies them into a new GlideRequestOptions and
        // sets the placeholder. A second call sees that copy and changes it in place. Assigning
        // the result back to requestOptions is what lets later calls take this first branch.
        if (getMutableOptions() instanceof GlideRequestOptions) {
            requestOptions = ((GlideRequestOptions) super.getMutableOptions()).placeholderResource(resourceId);
        } else {
            requestOptions = new GlideRequestOptions()
                    .apply(requestOptions)
                    .placeholderResource(resourceId);
        }
        return this;
    }

    public GlideRequestBuilder<TranscodeType> dontAnimate() {
        if (getMutableOptions() instanceof GlideRequestOptions) {
            requestOptions = ((GlideRequestOptions) super.getMutableOptions()).dontAnimate();
        } else {
            requestOptions = new GlideRequestOptions()
                    .apply(requestOptions)
                    .dontAnimate();
        }
        return this;
    }

    public GlideRequestBuilder<TranscodeType> centerInside() {
        if (getMutableOptions() instanceof GlideRequestOptions) {
            requestOptions = ((GlideRequestOptions) super.getMutableOptions()).centerInside();
        } else {
            requestOptions = new GlideRequestOptions()
                    .apply(requestOptions)
                    .centerInside();
        }
        return this;
    }

    public GlideRequestBuilder<TranscodeType> apply(RequestOptions options) {
        // The cast needs the superclass to return a GlideRequestBuilder, which holds when it
        // returns this builder or a copy of the same runtime class. Any other result throws
        // ClassCastException.
        return (GlideRequestBuilder<TranscodeType>) super.apply(options);
    }

    public GlideRequestBuilder<TranscodeType> addListener(RequestListener<TranscodeType> requestListener) {
        return (GlideRequestBuilder<TranscodeType>) super.addListener(requestListener);
    }

    public GlideRequestBuilder<TranscodeType> setListener(RequestListener<TranscodeType> requestListener) {
        return (GlideRequestBuilder<TranscodeType>) super.listener(requestListener);
    }

    public GlideRequestBuilder<TranscodeType> loadModel(Object model) {
        return (GlideRequestBuilder<TranscodeType>) super.load(model);
    }

    public GlideRequestBuilder<TranscodeType> loadUrl(String url) {
        return (GlideRequestBuilder<TranscodeType>) super.load(url);
    }

    public GlideRequestBuilder<TranscodeType> cloneBuilder() {
        return (GlideRequestBuilder<TranscodeType>) super.clone();
    }
}
