/*
 * Fetches strings, drawables, colors and dimensions through the CoreApp instance. That instance
 * must exist before any call, since each call force-unwraps it.
 */
package com.vellavia.talent.support.utils

import android.content.res.Resources
import android.graphics.drawable.Drawable
import android.support.v4.content.ContextCompat
import com.vellavia.talent.support.base.CoreApp

object ResourceUtils {
    @JvmStatic
    fun getStringResource(stringId: Int): String {
        return CoreApp.getInstance()!!.getString(stringId)
    }

    fun getDrawable(id: Int): Drawable? {
        return ContextCompat.getDrawable(CoreApp.getInstance()!!, id)
    }

    fun getColor(id: Int): Int {
        return ContextCompat.getColor(CoreApp.getInstance()!!, id)
    }

    /**
     * The dimension is truncated toward zero, so 10.7 pixels becomes 10.
     */
    fun getDimensionPixelSize(id: Int): Int {
        return CoreApp.getInstance()!!.resources.getDimension(id).toInt()
    }

    /**
     * Uses the system display density. For example, 16 dp at density 2.75 gives 44.0, returned as
     * 44.
     */
    fun dpToPx(dp: Int): Int {
        val metrics = Resources.getSystem().displayMetrics
        val px = dp * (metrics.density)
        return px.toInt()
    }
}
