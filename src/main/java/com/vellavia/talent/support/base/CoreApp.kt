/*
 * Application entry point: on creation it hands its context to UserPrefs, starts Fabric with
 * Crashlytics, stores itself as the static instance, then registers a foreground listener whose
 * callbacks are empty; onTerminate removes that listener. It also implements ApiCallback with
 * empty handlers.
 */
package com.vellavia.talent.support.base

import android.app.Application
import com.crashlytics.android.Crashlytics
import com.vellavia.talent.retrofit.networks.ApiCallback
import com.vellavia.talent.retrofit.networks.WebserviceBuilder
import com.vellavia.talent.support.utils.AppForegroundChecker
import com.vellavia.talent.support.utils.prefs.UserPrefs
import io.fabric.sdk.android.Fabric

class CoreApp : Application(), ApiCallback {

    private val callback: AppForegroundChecker.AppForegroundListener = object : AppForegroundChecker.AppForegroundListener {
        override fun onForeground() {
        }

        override fun onBackground() {
        }
    }

    override fun onCreate() {
        super.onCreate()
        UserPrefs.setContext(this)

        Fabric.with(this, Crashlytics())

        // Must be assigned before the getOrCreate call below, which dereferences instance with !!.
        instance = this

        val checker = AppForegroundChecker.getOrCreate(instance!!)
        checker?.addListener(callback)
    }

    /**
     * called when application terminates
     */
    override fun onTerminate() {
        AppForegroundChecker.getOrCreate(instance!!)?.removeListener(callback)

        super.onTerminate()
    }

    companion object {
        private var instance: CoreApp? = null

        /**
         * Returns null until onCreate has run.
         */
        @Synchronized
        fun getInstance(): CoreApp? {
            return instance
        }
    }

    /**
     * All three ApiCallback handlers ignore their arguments.
     */
    override fun onSuccess(data: Any, apiNames: WebserviceBuilder.ApiName, errorMessage: String) {

    }

    override fun onFailure(throwable: Throwable, apiNames: WebserviceBuilder.ApiName) {
    }

    override fun onDataReceived(data: Any, apiNames: WebserviceBuilder.ApiName, message: String) {
    }

}
