/*
 * Replaces Glide's request manager so the builders it hands out are GlideRequestBuilder and its
 * stored default options are GlideRequestOptions. asType creates each builder with this manager,
 * its glide instance and its context. asBitmap, asDrawable and load(String) call the superclass
 * and cast the result. The cast holds only if the superclass builds through as(...), which leads
 * to asType.
 */
package com.vellavia.talent.support.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.bumptech.glide.request.RequestOptions;

/**
 * Request manager that hands out GlideRequestBuilder instances. The as override routes to the
 * named asType; the other named methods override the base ones and call the superclass.
 */
public class GlideRequests extends RequestManager {
    @Override
    public <ResourceType> RequestBuilder<ResourceType> as(Class<ResourceType> resourceClass) {
        // Forwards to asType, which constructs the builder directly and never calls as, so the two
        // cannot recurse.
        return this.asType(resourceClass);
    }

    public GlideRequests(Glide glide, Lifecycle lifecycle, RequestManagerTreeNode treeNode, Context context) {
        super(glide, lifecycle, treeNode, context);
    }

    // Stored options are always kept as GlideRequestOptions.
    @Override
    protected void setRequestOptions(RequestOptions options) {
        // Example: a plain RequestOptions with centerCrop set becomes a new GlideRequestOptions
        // that carries centerCrop through apply, so the stored value is always of this type.
        if (options instanceof GlideRequestOptions) {
            super.setRequestOptions(options);
        } else {
            super.setRequestOptions(new GlideRequestOptions().apply(options));
        }
    }

    public <ResourceType> GlideRequestBuilder<ResourceType> asType(Class<ResourceType> resourceClass) {
        return new GlideRequestBuilder<ResourceType>(glide, this, resourceClass, context);
    }

    @Override
    public GlideRequestBuilder<Bitmap> asBitmap() {
        return (GlideRequestBuilder<Bitmap>) super.asBitmap();
    }

    @Override
    public GlideRequestBuilder<Drawable> asDrawable() {
        return (GlideRequestBuilder<Drawable>) super.asDrawable();
    }

    @Override
    public GlideRequestBuilder<Drawable> load(String model) {
        return (GlideRequestBuilder<Drawable>) super.load(model);
    }
}
