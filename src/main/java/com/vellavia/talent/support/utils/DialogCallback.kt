/*
 * Declares positive and negative button handlers, each given the dialog interface.
 */
package com.vellavia.talent.support.utils

import android.content.DialogInterface

interface DialogCallback {
    fun onPositive(dialog: DialogInterface)
    fun onNegative(dialog: DialogInterface)
}
