package com.vellavia.talent.support.utils;

import android.graphics.Bitmap;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.g;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.RequestOptions;

/**
 * Re-exposes base options under readable names that return this subclass, so chained calls keep
 * its type.
 */
public final class GlideRequestOptions extends RequestOptions implements Cloneable  {
    /**
     * Each base override forwards to a named method, and each named method calls the superclass
     * directly. A named method must never call this.a(...) or this.b(...), or the two would call
     * each other forever.
     */
    @Override
    public RequestOptions a() {
        return this.cloneOptions();
    }

    @Override
    public RequestOptions a(float f) {
        return this.sizeMultiplier(f);
    }

    @Override
    public RequestOptions a(int i) {
        return this.placeholderResource(i);
    }

    @Override
    public RequestOptions a(int i, int i1) {
        return this.overrideSize(i, i1);
    }

    @Override
    public RequestOptions a(RequestOptions options) {
        return this.apply(options);
    }

    @Override
    public RequestOptions a(Priority priority) {
        return this.priority(priority);
    }

    @Override
    public RequestOptions a(DownsampleStrategy strategy) {
        return this.downsample(strategy);
    }

    @Override
    public <T> RequestOptions a(Option<T> option, T value) {
        return this.setOption(option, value);
    }

    @Override
    public RequestOptions a(Transformation transformation) {
        return this.transform(transformation);
    }

    @Override
    public RequestOptions a(boolean b) {
        return this.useAnimationPool(b);
    }

    @Override
    public RequestOptions b(DiskCacheStrategy strategy) {
        return this.diskCacheStrategy(strategy);
    }

    @Override
    public RequestOptions b(g g) {
        return this.encodeFormat(g);
    }

    @Override
    public RequestOptions b(Class<?> aClass) {
        return this.decodeType(aClass);
    }

    @Override
    public RequestOptions b(boolean b) {
        return this.skipMemoryCache(b);
    }

    /**
     * Returns the same copy as cloneOptions(), which declares no checked exception, so
     * CloneNotSupportedException is never thrown here.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return this.cloneOptions();
    }

    @Override
    public RequestOptions d() {
        return this.dontTransform();
    }

    @Override
    public RequestOptions e() {
        return this.dontAnimate();
    }

    @Override
    public RequestOptions f() {
        return this.onlyRetrieveFromCache();
    }

    @Override
    public RequestOptions g() {
        return this.dontTransition();
    }

    @Override
    public RequestOptions h() {
        return this.centerInside();
    }

    @Override
    public RequestOptions i() {
        return this.centerCrop();
    }

    @Override
    public RequestOptions j() {
        return this.circleCrop();
    }

    /**
     * Every cast below holds only while the superclass returns an instance of this class, either
     * this object or a copy of it.
     */
    public final GlideRequestOptions sizeMultiplier(float value) {
        return (GlideRequestOptions) super.a(value);
    }

    public final GlideRequestOptions useAnimationPool(boolean flag) {
        return (GlideRequestOptions) super.a(flag);
    }

    public final GlideRequestOptions diskCacheStrategy(DiskCacheStrategy strategy) {
        return (GlideRequestOptions) super.b(strategy);
    }

    public final GlideRequestOptions priority(Priority priority) {
        return (GlideRequestOptions) super.a(priority);
    }

    public final GlideRequestOptions placeholderResource(int resourceId) {
        return (GlideRequestOptions) super.a(resourceId);
    }

    public final GlideRequestOptions skipMemoryCache(boolean skip) {
        return (GlideRequestOptions) super.b(skip);
    }

    public final GlideRequestOptions overrideSize(int width, int height) {
        return (GlideRequestOptions) super.a(width, height);
    }

    public final GlideRequestOptions encodeFormat(g format) {
        return (GlideRequestOptions) super.b(format);
    }

    public final GlideRequestOptions cloneOptions() {
        return (GlideRequestOptions) super.a();
    }

    public final <T> GlideRequestOptions setOption(Option<T> option, T value) {
        return (GlideRequestOptions) super.a(option, value);
    }

    public final GlideRequestOptions decodeType(Class<?> resourceClass) {
        return (GlideRequestOptions) super.b(resourceClass);
    }

    public final GlideRequestOptions downsample(DownsampleStrategy strategy) {
        return (GlideRequestOptions) super.a(strategy);
    }

    public final GlideRequestOptions dontTransform() {
        return (GlideRequestOptions) super.d();
    }

    public final GlideRequestOptions dontAnimate() {
        return (GlideRequestOptions) super.e();
    }

    public final GlideRequestOptions onlyRetrieveFromCache() {
        return (GlideRequestOptions) super.f();
    }

    public final GlideRequestOptions dontTransition() {
        return (GlideRequestOptions) super.g();
    }

    /**
     * Accepts only a Bitmap transformation. The raw a(Transformation) override passes any
     * transformation through as an unchecked conversion.
     */
    public final GlideRequestOptions transform(Transformation<Bitmap> transformation) {
        return (GlideRequestOptions) super.a(transformation);
    }

    public final GlideRequestOptions centerInside() {
        return (GlideRequestOptions) super.h();
    }

    public final GlideRequestOptions apply(RequestOptions options) {
        return (GlideRequestOptions) super.a(options);
    }

    public final GlideRequestOptions centerCrop() {
        return (GlideRequestOptions) super.i();
    }

    public final GlideRequestOptions circleCrop() {
        return (GlideRequestOptions) super.j();
    }
}
