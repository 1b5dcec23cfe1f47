package com.vellavia.talent.support.utils

import android.content.Context
import android.graphics.Matrix
import android.graphics.PointF
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.support.v7.widget.AppCompatImageView
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ScaleGestureDetector

/**
 * Image view that the user zooms with two fingers and, once zoomed in, pans with one. The image
 * starts fitted into the view and centred; zooming back out to that size centres it again.
 */
class TouchImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    AppCompatImageView(context, attrs, defStyleAttr) {

    private val zoomMatrix = Matrix()
    /**
     * The zoom over the fitted size: 1 is fitted, MAX_ZOOM the closest.
     */
    private var zoom = MIN_ZOOM
    private val lastTouch = PointF()
    private var panning = false

    private val scaleDetector = ScaleGestureDetector(context, object : ScaleGestureDetector.SimpleOnScaleGestureListener() {
        override fun onScale(detector: ScaleGestureDetector): Boolean {
            // The factor is cut so that the zoom stays between MIN_ZOOM and MAX_ZOOM.
            val factor = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom * detector.scaleFactor)) / zoom
            zoom *= factor
            if (zoom <= MIN_ZOOM) {
                fitToView()
            } else {
                zoomMatrix.postScale(factor, factor, detector.focusX, detector.focusY)
                imageMatrix = zoomMatrix
            }
            return true
        }
    })

    init {
        scaleType = ScaleType.MATRIX
    }

    override fun setImageDrawable(drawable: Drawable?) {
        super.setImageDrawable(drawable)
        fitToView()
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        fitToView()
    }

    /**
     * Fits the whole drawable into the view, centred, and forgets any zoom. Does nothing until the
     * view has a size and a drawable with one (so also while the view is being constructed).
     */
    private fun fitToView() {
        val image = drawable ?: return
        if (width == 0 || height == 0 || image.intrinsicWidth <= 0 || image.intrinsicHeight <= 0) {
            return
        }
        zoomMatrix.setRectToRect(
            RectF(0f, 0f, image.intrinsicWidth.toFloat(), image.intrinsicHeight.toFloat()),
            RectF(0f, 0f, width.toFloat(), height.toFloat()), Matrix.ScaleToFit.CENTER
        )
        zoom = MIN_ZOOM
        imageMatrix = zoomMatrix
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        scaleDetector.onTouchEvent(event)
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                lastTouch.set(event.x, event.y)
                panning = true
            }
            MotionEvent.ACTION_MOVE -> if (panning && !scaleDetector.isInProgress && zoom > MIN_ZOOM) {
                zoomMatrix.postTranslate(event.x - lastTouch.x, event.y - lastTouch.y)
                imageMatrix = zoomMatrix
                lastTouch.set(event.x, event.y)
            }
            // A second finger starts a zoom; panning waits for the next first finger.
            MotionEvent.ACTION_POINTER_DOWN, MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> panning = false
        }
        return true
    }

    companion object {
        private const val MIN_ZOOM = 1f
        private const val MAX_ZOOM = 4f
    }
}
