/*
 * Extends Glide's RequestOptions so each setter shown here returns GlideRequestOptions, letting
 * chains keep this type. Six base methods are overridden to forward to differently named final
 * methods: placeholder, override, set, signature, decode and clone. Those named methods call the
 * superclass and cast the result back. GlideRequestBuilder and GlideRequests turn plain options
 * into this type by calling apply on a fresh instance. The class and its named methods are final,
 * so no subclass can reroute them.
 */
package com.vellavia.talent.support.utils;

import android.graphics.Bitmap;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.RequestOptions;

public final class GlideRequestOptions extends RequestOptions implements Cloneable  {
    /**
     * Each base override forwards to a named method of another name, and each named method calls
     * the superclass directly. A named method must never call this.placeholder(...) or another
     * base override, or the two would call each other forever.
     */
    @Override
    public RequestOptions placeholder(int resourceId) {
        return this.placeholderResource(resourceId);
    }

    @Override
    public RequestOptions override(int width, int height) {
        return this.overrideSize(width, height);
    }

    @Override
    public <T> RequestOptions set(Option<T> option, T value) {
        return this.setOption(option, value);
    }

    @Override
    public RequestOptions signature(Key key) {
        return this.signatureKey(key);
    }

    @Override
    public RequestOptions decode(Class<?> resourceClass) {
        return this.decodeType(resourceClass);
    }

    /**
     * Returns the same copy as cloneOptions().
     */
    @Override
    public RequestOptions clone() {
        return this.cloneOptions();
    }

    public final GlideRequestOptions sizeMultiplier(float value) {
        // Each cast in the methods below holds only while the superclass setter returns this same
        // object. If one returned a plain RequestOptions, the cast would throw ClassCastException.
        return (GlideRequestOptions) super.sizeMultiplier(value);
    }

    public final GlideRequestOptions useAnimationPool(boolean flag) {
        return (GlideRequestOptions) super.useAnimationPool(flag);
    }

    public final GlideRequestOptions diskCacheStrategy(DiskCacheStrategy strategy) {
        return (GlideRequestOptions) super.diskCacheStrategy(strategy);
    }

    public final GlideRequestOptions priority(Priority priority) {
        return (GlideRequestOptions) super.priority(priority);
    }

    public final GlideRequestOptions placeholderResource(int resourceId) {
        return (GlideRequestOptions) super.placeholder(resourceId);
    }

    public final GlideRequestOptions skipMemoryCache(boolean skip) {
        return (GlideRequestOptions) super.skipMemoryCache(skip);
    }

    public final GlideRequestOptions overrideSize(int width, int height) {
        return (GlideRequestOptions) super.override(width, height);
    }

    public final GlideRequestOptions signatureKey(Key signature) {
        return (GlideRequestOptions) super.signature(signature);
    }

    public final GlideRequestOptions cloneOptions() {
        // The cast holds when the superclass copy keeps this runtime class, as a copy made by
        // Object.clone does.
        return (GlideRequestOptions) super.clone();
    }

    public final <T> GlideRequestOptions setOption(Option<T> option, T value) {
        // Generic over the option's value type T, so the compiler makes value match the Option it
        // sets.
        return (GlideRequestOptions) super.set(option, value);
    }

    public final GlideRequestOptions decodeType(Class<?> resourceClass) {
        return (GlideRequestOptions) super.decode(resourceClass);
    }

    public final GlideRequestOptions downsample(DownsampleStrategy strategy) {
        return (GlideRequestOptions) super.downsample(strategy);
    }

    public final GlideRequestOptions dontTransform() {
        return (GlideRequestOptions) super.dontTransform();
    }

    public final GlideRequestOptions dontAnimate() {
        return (GlideRequestOptions) super.dontAnimate();
    }

    public final GlideRequestOptions onlyRetrieveFromCache() {
        // Takes no flag and always passes true, so this method cannot switch cache-only loading
        // back off. The inherited onlyRetrieveFromCache(boolean) can still do that.
        return (GlideRequestOptions) super.onlyRetrieveFromCache(true);
    }

    /**
     * Accepts only a Bitmap transformation.
     */
    public final GlideRequestOptions transform(Transformation<Bitmap> transformation) {
        return (GlideRequestOptions) super.transform(transformation);
    }

    public final GlideRequestOptions centerInside() {
        return (GlideRequestOptions) super.centerInside();
    }

    public final GlideRequestOptions apply(RequestOptions options) {
        // Copies every option set on the argument into this object. The wrapping in the builder
        // and the request manager relies on this to keep earlier settings when converting plain
        // options.
        return (GlideRequestOptions) super.apply(options);
    }

    public final GlideRequestOptions centerCrop() {
        return (GlideRequestOptions) super.centerCrop();
    }

    public final GlideRequestOptions circleCrop() {
        return (GlideRequestOptions) super.circleCrop();
    }
}
