/*
 * Spaces RecyclerView grid items so that columns keep equal content width, computing each item's
 * offsets from its layout position and the column count alone. Items after the first row get
 * spacing on top, and the left and right insets depend on the column.
 */
package com.vellavia.talent.support.utils

import android.graphics.Rect
import android.support.v7.widget.RecyclerView
import android.view.View

class DividerItemDecoration(private val spacing: Int, private val spanCount: Int) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {

        // Worked example: width 1000, spacing 20 and 3 columns give contentWidth (1000-40)/3 = 320
        // and difference 333-320 = 13. The left column gets right 13, the right column gets left
        // 13, and the middle column gets 7 on each side.
        val contentWidth = ((parent.width - spacing * (spanCount - 1)).toFloat() / spanCount).toInt()
        val difference = (parent.width / spanCount) - contentWidth

        val layoutParams = view.layoutParams as RecyclerView.LayoutParams
        val position = layoutParams.viewLayoutPosition

        if (position < spanCount) {
            outRect.top = 0
        } else {
            outRect.top = spacing
        }

        // The left column has no outer left inset, and the right column has no outer right inset.
        if (position % spanCount == 0) {
            outRect.left = 0
            outRect.right = difference
        } else if ((position + 1) % spanCount == 0) {
            outRect.right = 0
            outRect.left = difference
        } else if (position % spanCount == 1) {
            // The column right of the left one; its offsets follow from its position alone, so
            // items may be measured in any order.
            outRect.left = spacing - difference
            if ((position + 2) % spanCount == 0) {
                outRect.right = spacing - difference
            } else {
                outRect.right = spacing / 2
            }
        } else {
            // Inner columns split the spacing in halves, except the column just before the right
            // one, which pairs with it through difference.
            if ((position + 2) % spanCount == 0) {
                outRect.left = spacing / 2
                outRect.right = spacing - difference
            } else {
                outRect.left = spacing / 2
                outRect.right = spacing / 2
            }
        }
        outRect.bottom = 0
    }
}
