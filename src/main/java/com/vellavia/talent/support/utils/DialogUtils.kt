package com.vellavia.talent.support.utils

import android.content.Context
import android.support.v4.content.ContextCompat
import android.support.v7.app.AlertDialog
import android.text.TextUtils
import android.util.TypedValue
import android.widget.TextView
import com.vellavia.talent.R
import com.vellavia.talent.support.utils.prefs.UserPrefs

//region AlertDialog

fun Context.showMessageDialog(msg: String, callback: AlertCallback?) {
    val builder = AlertDialog.Builder(this)
    // The title comes from UserPrefs.title; createTextView falls back to the app name when it is
    // empty.
    builder.setCustomTitle(createTextView(UserPrefs.title, this)).setMessage(msg)
            .setPositiveButton(R.string.ok) { _, _ -> callback?.onConfirm() }
    builder.create().show()
}

fun Context.showMessageDialog(resId: Int, callback: AlertCallback?) {
    val msg = getString(resId)
    showMessageDialog(msg, callback)
}

fun Context.showMessageDialog(msg: String) {
    showMessageDialog(msg, null)
}

//endregion

//region confirm dialog

fun Context.showConfirmDialog(msg: String, callback: DialogCallback?) {
    val title = getString(R.string.app_name)
    showConfirmDialog(title, msg, R.string.yes, R.string.no, callback)
}

/**
 * Uses the app name as the title and yes/no as the button labels.
 */
fun Context.showConfirmDialog(resId: Int, callback: DialogCallback?) {
    showConfirmDialog(R.string.app_name, resId, R.string.yes, R.string.no, callback)
}

fun Context.showConfirmDialog(title: String, msg: String, btnPositive: Int, btnNegative: Int, callback: DialogCallback?) {
    val btnpS = this.getString(btnPositive)
    val btnnS = this.getString(btnNegative)
    showConfirmDialog(title, msg, btnpS, btnnS, callback)
}


fun Context.showConfirmDialog(title: Int, msg: Int, btnPositive: Int, btnNegative: Int, callback: DialogCallback?) {
    val titleS = getString(title)
    val msgS = getString(msg)
    val btnpS = this.getString(btnPositive)
    val btnnS = this.getString(btnNegative)
    showConfirmDialog(titleS, msgS, btnpS, btnnS, callback)
}

/**
 * Every other showConfirmDialog overload ends here after turning resource ids into strings.
 */
fun Context.showConfirmDialog(title: String, msg: String, btnPositive: String, btnNegative: String, callback: DialogCallback?) {
    val builder = AlertDialog.Builder(this)
    builder.setCustomTitle(createTextView(title, this))
            .setMessage(msg)
            .setPositiveButton(btnPositive) { dialog, _ ->
                callback?.onPositive(dialog)
            }.setNegativeButton(btnNegative) { dialog, _ ->
                callback?.onNegative(dialog)
            }
    builder.create().show()

}

fun createTextView(s: String?, context: Context): TextView {
    val dialogTitle = TextView(context)
    // A null or empty title is shown as the app name.
    if (TextUtils.isEmpty(s)) {
        dialogTitle.text = ResourceUtils.getStringResource(R.string.app_name)
    } else {
        dialogTitle.text = s
    }
    dialogTitle.setTextColor(ContextCompat.getColor(context, android.R.color.black))
    dialogTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f)
    // The padding values are raw pixels, not dp, so the spacing differs between screen densities.
    dialogTitle.setPadding(60, 40, 30, 10)
    return dialogTitle
}

//endregion
