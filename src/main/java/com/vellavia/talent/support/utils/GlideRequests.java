package com.vellavia.talent.support.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.c.h;
import com.bumptech.glide.c.m;
import com.bumptech.glide.request.RequestOptions;

/**
 * Request manager that hands out GlideRequestBuilder instances. Base overrides route to named
 * methods, which call the superclass.
 */
public class GlideRequests extends RequestManager {
    @Override
    public RequestBuilder a(Class aClass) {
        return this.asType(aClass);
    }

    @Override
    public RequestBuilder a(String s) {
        return this.load(s);
    }

    @Override
    public RequestBuilder f() {
        return this.asBitmap();
    }

    @Override
    public RequestBuilder g() {
        return this.asDrawable();
    }

    public GlideRequests(Glide glide, h requestTracker, m treeNode, Context context) {
        super(glide, requestTracker, treeNode, context);
    }

    // Stored options are always kept as GlideRequestOptions.
    @Override
    protected void a(RequestOptions options) {
        // Options of any other RequestOptions type are copied into a new GlideRequestOptions, so
        // the caller's object is not the one kept.
        if (options instanceof GlideRequestOptions) {
            super.a(options);
        } else {
            super.a(new GlideRequestOptions().apply(options));
        }
    }

    /**
     * Creates the builder directly, so the result is always a GlideRequestBuilder.
     */
    public <ResourceType> GlideRequestBuilder<ResourceType> asType(Class<ResourceType> resourceClass) {
        return new GlideRequestBuilder<ResourceType>(a, this, resourceClass, b);
    }

    /**
     * These casts hold only if the superclass result is a GlideRequestBuilder.
     */
    public GlideRequestBuilder<Bitmap> asBitmap() {
        return (GlideRequestBuilder<Bitmap>) super.f();
    }

    public GlideRequestBuilder<Drawable> asDrawable() {
        return (GlideRequestBuilder<Drawable>) super.g();
    }

    public GlideRequestBuilder<Drawable> load(String model) {
        return (GlideRequestBuilder<Drawable>) super.a(model);
    }
}
