/*
 * Builds and shows message dialogs and yes/no confirm dialogs, each with a styled TextView as its
 * title. Overloads that take resource ids resolve them with context.getString and pass the strings
 * on. Every confirm dialog is therefore built by the overload that takes five strings, and every
 * message dialog by the first showMessageDialog. A null callback is allowed, and the buttons then
 * only close the dialog.
 */
package com.vellavia.talent.support.utils

import android.content.Context
import android.support.v4.content.ContextCompat
import android.support.v7.app.AlertDialog
import android.text.TextUtils
import android.util.TypedValue
import android.widget.TextView
import com.vellavia.talent.R
import com.vellavia.talent.support.utils.prefs.UserPrefs

object DialogUtils {

//region AlertDialog

fun showMessageDialog(context: Context, msg: String, callback: AlertCallback?) {
    val builder = AlertDialog.Builder(context)
    // The title comes from UserPrefs.title, and createTextView swaps in the app name when that
    // value is null or empty.
    builder.setCustomTitle(createTextView(UserPrefs.title, context)).setMessage(msg)
            .setPositiveButton(R.string.ok) { _, _ -> callback?.onComplete() }
    builder.create().show()
}

fun showMessageDialog(context: Context, resId: Int, callback: AlertCallback?) {
    val msg = context.getString(resId)
    showMessageDialog(context, msg, callback)
}

fun showMessageDialog(context: Context, msg: String) {
    showMessageDialog(context, msg, null)
}

//endregion

//region confirm dialog

fun showConfirmDialog(context: Context, msg: String, callback: DialogCallback?) {
    // Confirm dialogs shown without a title use the app name, with the yes and no strings as
    // button labels.
    val title = context.getString(R.string.app_name)
    showConfirmDialog(context, title, msg, R.string.yes, R.string.no, callback)
}

fun showConfirmDialog(context: Context, resId: Int, callback: DialogCallback?) {
    showConfirmDialog(context, R.string.app_name, resId, R.string.yes, R.string.no, callback)
}

fun showConfirmDialog(context: Context, title: String, msg: String, btnPositive: Int, btnNegative: Int, callback: DialogCallback?) {
    val positiveText = context.getString(btnPositive)
    val negativeText = context.getString(btnNegative)
    showConfirmDialog(context, title, msg, positiveText, negativeText, callback)
}


fun showConfirmDialog(context: Context, title: Int, msg: Int, btnPositive: Int, btnNegative: Int, callback: DialogCallback?) {
    val titleText = context.getString(title)
    val messageText = context.getString(msg)
    val positiveText = context.getString(btnPositive)
    val negativeText = context.getString(btnNegative)
    showConfirmDialog(context, titleText, messageText, positiveText, negativeText, callback)
}

fun showConfirmDialog(context: Context, title: String, msg: String, btnPositive: String, btnNegative: String, callback: DialogCallback?) {
    val builder = AlertDialog.Builder(context)
    builder.setCustomTitle(createTextView(title, context))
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
    // TextUtils.isEmpty is true for both null and "", so either one gives the app name as the
    // title.
    if (TextUtils.isEmpty(s)) {
        dialogTitle.text = ResourceUtils.getStringResource(R.string.app_name)
    } else {
        dialogTitle.text = s
    }
    dialogTitle.setTextColor(ContextCompat.getColor(context, android.R.color.black))
    dialogTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f)
    // These are raw pixel values (left 60, top 40, right 30, bottom 10), so they do not scale with
    // screen density, unlike the 18sp text size.
    dialogTitle.setPadding(60, 40, 30, 10)
    return dialogTitle
}

//endregion
}
