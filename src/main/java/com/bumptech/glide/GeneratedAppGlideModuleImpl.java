package com.bumptech.glide;

import android.content.Context;

import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerRetriever;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.vellavia.talent.support.utils.GlideRequests;

import java.util.Collections;
import java.util.Set;

/**
 * The app's Glide module, which Glide looks up by this name through reflection. Its request
 * manager factory makes GlideRequests, so Glide.with(context) can be cast to GlideRequests (see
 * GlideRequestsHelper). Nothing is excluded, registered or changed besides, and no manifest
 * modules are parsed.
 */
final class GeneratedAppGlideModuleImpl extends GeneratedAppGlideModule {

    GeneratedAppGlideModuleImpl() {
    }

    @Override
    public boolean isManifestParsingEnabled() {
        return false;
    }

    @Override
    Set<Class<?>> getExcludedModuleClasses() {
        return Collections.emptySet();
    }

    @Override
    RequestManagerRetriever.RequestManagerFactory getRequestManagerFactory() {
        return new RequestManagerRetriever.RequestManagerFactory() {
            @Override
            public RequestManager build(Glide glide, Lifecycle lifecycle, RequestManagerTreeNode treeNode,
                    Context context) {
                return new GlideRequests(glide, lifecycle, treeNode, context);
            }
        };
    }
}
