/*
 * Checks Android runtime permissions and, when one is missing, either shows an explanation dialog
 * or asks the system directly, for an activity or a support fragment. Both request methods follow
 * the same flow: on API 23 and above they check the permission and return true if it is granted.
 * Otherwise they start a request and return false, so the caller learns the outcome later through
 * its permission result callback under the given request code. When a rationale is due, a
 * cancelable dialog's positive button triggers the request through a listener. Below API 23 every
 * method returns true without checking.
 */
package com.vellavia.talent.support.utils

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.pm.PackageManager
import android.os.Build
import android.support.v4.app.ActivityCompat
import android.support.v4.app.Fragment
import android.support.v4.content.ContextCompat
import android.support.v7.app.AlertDialog
import android.text.TextUtils
import com.vellavia.talent.R

object PermissionUtils {

    /**
     * Manifest permission names, meant to be passed as the permission argument of the methods
     * below.
     */
    interface PermissionNames {
        companion object {
            val writeStoragePermission = Manifest.permission.WRITE_EXTERNAL_STORAGE
            val cameraPermission = Manifest.permission.CAMERA
        }
    }

    interface PermissionTitles {
        companion object {
            /**
             * Read through ResourceUtils when the companion is first used, so CoreApp must already
             * have its instance by then.
             */
            val writeStorageTitle =
                ResourceUtils.getStringResource(R.string.write_external_storage_title)
            val cameraTitle = ResourceUtils.getStringResource(R.string.camera_title)
        }
    }

    /**
     * True means the permission is already held, or the API is below 23. False means a dialog or
     * system prompt is now pending. On API 23 and above a null activity throws at the force
     * unwrap.
     */
    fun requestPermission(
        activity: Activity?,
        permission: String,
        requestCode: Int,
        permissionDialogTitle: String,
        permissionDialogMessage: String
    ): Boolean {
        if (Build.VERSION.SDK_INT >= 23) {
            // Verify that all required permissions have been granted, otherwise
            // request permissions
            if (ContextCompat.checkSelfPermission(
                    activity!!,
                    permission
                ) != PackageManager.PERMISSION_GRANTED
            ) {

                // show an explanation in a dialog if necessary
                if (activity.shouldShowRequestPermissionRationale(
                        permission
                    )
                ) {
                    val alertDialogBuilder = AlertDialog.Builder(activity)
                    alertDialogBuilder.setCancelable(true)
                    // With no message, the title text becomes the dialog body and no title is set.
                    // For example, title "Camera" with an empty message shows "Camera" as the
                    // message.
                    if (TextUtils.isEmpty(permissionDialogMessage)) {
                        alertDialogBuilder.setMessage(permissionDialogTitle)
                    } else {
                        alertDialogBuilder.setTitle(permissionDialogTitle)
                        alertDialogBuilder.setMessage(permissionDialogMessage)
                    }
                    // Only a positive button is set, so cancelling the dialog issues no request
                    // and the caller gets no permission callback for this code.
                    alertDialogBuilder.setPositiveButton(
                        android.R.string.yes, RequestPermissionListener(activity, permission, requestCode)
                    )
                    val alertDialog = alertDialogBuilder.create()
                    alertDialog.show()
                } else {
                    // no explanation needed, request the permission
                    activity.requestPermissions(
                        arrayOf(permission), requestCode
                    )
                }
                // Returned both when the explanation dialog is shown and when the system prompt is
                // started directly.
                return false
            }
        }
        return true
    }

    /**
     * Same flow as requestPermission, but the request goes through the fragment so the result
     * reaches the fragment's own callback. A detached fragment has no context and throws at the
     * force unwrap.
     */
    fun requestPermissionForFragment(
        fragment: Fragment,
        permission: String,
        requestCode: Int,
        permissionDialogTitle: String,
        permissionDialogMessage: String
    ): Boolean {
        if (Build.VERSION.SDK_INT >= 23) {
            // Verify that all required permissions have been granted, otherwise
            // request permissions
            if (ContextCompat.checkSelfPermission(
                    fragment.context!!,
                    permission
                ) != PackageManager.PERMISSION_GRANTED
            ) {

                // show an explanation in a dialog if necessary
                if (fragment.shouldShowRequestPermissionRationale(
                        permission
                    )
                ) {
                    val alertDialogBuilder = AlertDialog.Builder(fragment.context!!)
                    alertDialogBuilder.setCancelable(true)
                    if (TextUtils.isEmpty(permissionDialogMessage)) {
                        alertDialogBuilder.setMessage(permissionDialogTitle)
                    } else {
                        alertDialogBuilder.setTitle(permissionDialogTitle)
                        alertDialogBuilder.setMessage(permissionDialogMessage)
                    }
                    alertDialogBuilder.setPositiveButton(
                        android.R.string.yes, FragmentRequestPermissionListener(fragment, permission, requestCode)
                    )
                    val alertDialog = alertDialogBuilder.create()
                    alertDialog.show()
                } else {
                    // no explanation needed, request the permission
                    fragment.requestPermissions(
                        arrayOf(permission),
                        requestCode
                    )
                }
                return false
            }
        }
        return true
    }

    /**
     * Only checks and never requests, so no dialog or callback follows a false result.
     */
    fun hasPermission(context: Context?, permission: String): Boolean {
        if (Build.VERSION.SDK_INT >= 23) {
            // Verify that the permission has been granted
            if (ContextCompat.checkSelfPermission(
                    context!!,
                    permission
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                return false
            }
        }
        return true
    }

    /**
     * Carries the activity, permission and request code into the dialog so the request starts only
     * when the positive button is pressed.
     */
    private class RequestPermissionListener(
        private val activity: Activity,
        private val permission: String,
        private val requestCode: Int
    ) : DialogInterface.OnClickListener {

        override fun onClick(dialog: DialogInterface?, which: Int) {
            ActivityCompat.requestPermissions(
                activity, arrayOf(permission), requestCode
            )
        }
    }

    /**
     * Fragment counterpart of RequestPermissionListener, so the result is delivered to the
     * fragment rather than its activity.
     */
    private class FragmentRequestPermissionListener(
        private val fragment: Fragment,
        private val permission: String,
        private val requestCode: Int
    ) : DialogInterface.OnClickListener {

        override fun onClick(dialog: DialogInterface?, which: Int) {
            fragment.requestPermissions(
                arrayOf(permission),
                requestCode
            )
        }
    }
}
