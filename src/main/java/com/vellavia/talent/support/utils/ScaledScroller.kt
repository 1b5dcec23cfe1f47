/*
 * A Scroller that multiplies every startScroll duration by a settable factor. The factor starts at
 * 1.0, which leaves durations unchanged.
 */
package com.vellavia.talent.support.utils

import android.content.Context
import android.view.animation.Interpolator
import android.widget.Scroller

class ScaledScroller : Scroller {

    private var scaleFactor = 1.0


    constructor(context: Context, interpolator: Interpolator)
            : super(context, interpolator) {

    }


    fun setScaleFactor(factor: Double) {
        scaleFactor = factor
    }


    /**
     * With a factor of 0.5, a duration of 333 becomes 166, because toInt truncates 166.5.
     */
    override fun startScroll(startX: Int, startY: Int, dx: Int, dy: Int, duration: Int) {
        // Scale the time by the assigned factor for the scrolling operation.
        val scaledDuration = (duration * scaleFactor).toInt()
        super.startScroll(startX, startY, dx, dy, scaledDuration)
    }
}
