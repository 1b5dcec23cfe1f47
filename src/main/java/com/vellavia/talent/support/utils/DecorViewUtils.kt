/*
 * Hides the soft keyboard for a view, looking up the input method service from the stored context
 * on each call.
 */
package com.vellavia.talent.support.utils

import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager

class DecorViewUtils private constructor(private val context: Context?) {

    private var inputMethodManager: InputMethodManager? = null

    fun hideKeyboard(v: View) {
        if (context != null) {
            inputMethodManager = context.getSystemService(
                    Context.INPUT_METHOD_SERVICE) as InputMethodManager
        }
        inputMethodManager!!.hideSoftInputFromWindow(v.windowToken, 0)
    }

    companion object DecorViewHelper {

        fun create(context: Context): DecorViewUtils {
            return DecorViewUtils(context)
        }

        /**
         * Builds a helper from the view's own context; a null view, or one with a null context,
         * throws at the !! before any service lookup.
         */
        fun hideKeyboard(view: View?) {
            create(view?.context!!).hideKeyboard(view)
        }
    }
}
