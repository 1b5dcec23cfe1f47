/*
 * Loads an image URL into an ImageView through the app's Glide request helper, with an optional
 * placeholder, centre-inside scaling, no animation and a success or failure callback. A null URL
 * is loaded as an empty string. Any exception while building or starting the request is logged and
 * not rethrown.
 */
package com.vellavia.talent.support.utils

import android.graphics.drawable.Drawable
import android.widget.ImageView
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target

object ImageLoader {

    fun loadImage(imageView: ImageView, url: String?, placeholderResourceId: Int, dontAnimate: Boolean,
                  isFitCenter: Boolean = false, callback: LoadCallback? = null) {

        var imageUrl = url
        if (imageUrl == null) {
            imageUrl = ""
        }

        try {
            var requestOptions = GlideRequestsHelper.getGlideRequests(imageView.context).load(imageUrl)
            // Zero means no placeholder is set.
            if (placeholderResourceId != 0) {
                requestOptions.placeholderResource(placeholderResourceId)
            }
            if (isFitCenter) {
                requestOptions = requestOptions.centerInside()
            }
            if (callback != null) {
                requestOptions.addListener(CallbackRequestListener(callback))
            }
            // The request is started by into(), so every option must be applied before this
            // branch.
            if (dontAnimate) {
                requestOptions
                        .dontAnimate()
                        .into(imageView)
            } else {
                requestOptions.into(imageView)
            }
        } catch (e: Exception) {
            AppLog.logException(false, "ImageUtils: loadImage: ", e)
        }
    }

    internal class CallbackRequestListener(private val callback: LoadCallback) : RequestListener<Drawable> {

        override fun onLoadFailed(e: GlideException?, model: Any, target: Target<Drawable>, isFirstResource: Boolean): Boolean {
            callback.onLoadFailed(e)
            // Returning false lets Glide carry on with its normal failure handling on the target,
            // so the callback only observes the failure.
            return false
        }

        override fun onResourceReady(resource: Drawable, model: Any, target: Target<Drawable>, dataSource: DataSource, isFirstResource: Boolean): Boolean {
            callback.onLoadSuccess()
            // False lets Glide still set the drawable on the target as usual.
            return false
        }
    }

    /**
     * Success carries no data, and a failure may pass a null exception.
     */
    interface LoadCallback {

        fun onLoadSuccess()

        fun onLoadFailed(e: Exception?)
    }
}
