/*
 * Reports whether the active network is connected, and can show a snackbar warning on a given view
 * when it is not.
 */
package com.vellavia.talent.support.utils

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.view.View
import com.vellavia.talent.R
import com.vellavia.talent.support.base.CoreApp

object NetworkUtils {

    /**
     * Checks connectivity without any warning.
     */
    val isConnected: Boolean
        get() = isConnectedOrWarn(null)

    fun isConnectedOrWarn(view: View?): Boolean {
        val cm = CoreApp.getInstance()?.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
        val activeNetwork: NetworkInfo? = cm?.activeNetworkInfo
        // A missing connectivity service or no active network counts as disconnected.
        val isConnected = activeNetwork != null && activeNetwork.isConnected
        if (view != null && !isConnected) {
            SnackbarUtils.showSnackbarWithResId(view, R.string.warning_connect_internet)
        }
        return isConnected
    }
}
