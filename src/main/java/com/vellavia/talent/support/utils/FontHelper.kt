package com.vellavia.talent.support.utils

import android.content.Context
import android.graphics.Typeface
import android.widget.TextView

object FontHelper {

    /**
     * Font asset path to apply to all text views.
     */
    private val defaultFontPath: String = ""

    /**
     * Font used by the view.
     */
     private var typeface: Typeface? = null

    /**
     * Applies the default font to the supplied TextView.
     *
     * @param textViewPlus
     * view to apply font to.
     * @param context
     * the context to use.
     */
    fun applyFont(textViewPlus: TextView, context: Context) {
        // getTypeface only returns the cached field, which nothing sets, so typeface stays null
        // and the view keeps its own font.
        typeface = getTypeface(context)
        if (null != typeface) {
            textViewPlus.setTypeface(typeface)
        }
    }

    /**
     * Returns the default font, if one is set.
     *
     * @param context
     * the context to use.
     * @return Typeface to use.
     */
    fun getTypeface(context: Context): Typeface? {
        return typeface
    }

}
