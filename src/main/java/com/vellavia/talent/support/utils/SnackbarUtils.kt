/*
 * Shows a long-duration snackbar on the given view and returns it for further changes. A null view
 * or message throws, and text messages are trimmed first.
 */
package com.vellavia.talent.support.utils

import android.support.design.widget.Snackbar
import android.view.View

object SnackbarUtils {
    fun showSnackbar(view: View?, message: String?): Snackbar {
        val snackbar = Snackbar.make(view!!,message!!.trim(),Snackbar.LENGTH_LONG)
        snackbar.show()
        return snackbar
    }

    fun showSnackbarWithResId(view: View?,messageResId: Int): Snackbar {
        val snackbar = Snackbar.make(view!!,messageResId,Snackbar.LENGTH_LONG)
        snackbar.show()
        return snackbar
    }
}
