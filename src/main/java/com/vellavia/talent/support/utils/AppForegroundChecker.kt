package com.vellavia.talent.support.utils

import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.os.Handler
import java.util.concurrent.CopyOnWriteArrayList

/**
 * {@link Application.ActivityLifecycleCallbacks} that detects app foreground/background
 * transitions. A {@link Listener} can be added to receive updates
 * when app foreground/background transitions occur.
 */
class AppForegroundChecker : Application.ActivityLifecycleCallbacks {

    /**
     * Starts true so that, before any activity has resumed, a pending check would treat the app as
     * paused.
     */
    private var paused: Boolean = false
    private var foreground: Boolean = false

    private var backgroundCheck: Runnable? = null
    /**
     * Created with the no-argument constructor, so it binds to the looper of the thread that
     * builds this object; callbacks arrive on the main thread.
     */
    private val handler = Handler()

    /**
     * Copy-on-write lets a listener add or remove listeners from inside onForeground or
     * onBackground without breaking the loop.
     */
    private val listeners = CopyOnWriteArrayList<AppForegroundListener>()

    /*
     * Whether the app is currently in the foreground.
     */
    val isForeground: Boolean
        get() = foreground

    /**
     * Receives updates when app foreground/background transitions occur.
     */
    interface AppForegroundListener {

        /**
         * Called when app goes to foreground (becomes visible).
         */
        fun onForeground()

        /**
         * Called when app goes to background (is no longer visible).
         */
        fun onBackground()
    }

    init {
        paused = true
    }

    /*
     * Adds a listener that will receive updates about app foreground/background transitions.
     */
    fun addListener(listener: AppForegroundListener) {
        listeners.add(listener)
    }

    /**
     * Removes listener from receiving events.
     */
    fun removeListener(listener: AppForegroundListener) {
        listeners.remove(listener)
    }

    companion object {

        private val TAG = AppForegroundChecker::class.java.name

        /**
         * Delay used to determine whether the app has gone background.
         */
        private val foregroundDelay = 500L

        /**
         * The singleton instance.
         */
        private var instance: AppForegroundChecker? = null

        /**
         * Gets the singleton instance.
         */
        val getInstance: AppForegroundChecker?
            get() = instance

        /**
         * Initializes the AppForegroundChecker.
         */
        fun initialize(application: Application): AppForegroundChecker {
            // Only the first call registers with the application; later calls return the same
            // instance, so callbacks are never registered twice.
            if (getInstance == null) {
                instance = AppForegroundChecker()
                application.registerActivityLifecycleCallbacks(getInstance)
            }
            return getInstance as AppForegroundChecker
        }

        /**
         * Gets the instance, initializing it first if that has not happened yet.
         */
        fun getOrCreate(application: Application): AppForegroundChecker? {
            if (getInstance == null) {
                initialize(application)
            }
            return getInstance
        }
    }

    /**
     * Moving between two activities pauses one and resumes the next within the delay, which
     * cancels the pending check so no background event fires.
     */
    override fun onActivityResumed(activity: Activity) {
        paused = false
        val wasBackground = !foreground
        foreground = true
        // A check posted by the last pause is removed, so it cannot fire after this resume.
        if (backgroundCheck != null) {
            handler.removeCallbacks(backgroundCheck)
        }
        if (wasBackground) {
            AppLog.log(false, "AppForegroundChecker onActivityResumed: went foreground")
            // A listener that throws is logged and skipped, so the remaining listeners are still
            // notified.
            for (l in listeners) {
                try {
                    l.onForeground()
                } catch (exc: Exception) {
                    AppLog.log(false, "AppForegroundChecker onActivityResumed: Listener threw exception!" + exc.message)
                }

            }
        } else {
            AppLog.log(false, "AppForegroundChecker onActivityResumed: still foreground")
        }
    }

    override fun onActivityPaused(activity: Activity) {
        paused = true

        if (backgroundCheck != null) {
            handler.removeCallbacks(backgroundCheck)
        }
        // The check runs 500 ms later and reports background only if no activity resumed since, so
        // onBackground fires once per visible period.
        handler.postDelayed(
                Runnable {
                    // The check is kept in backgroundCheck, so a later pause or resume removes it.
                    if (isForeground && paused) {
                        foreground = false
                        AppLog.log(false, "AppForegroundChecker run: went background")
                        for (l in listeners) {
                            try {
                                l.onBackground()
                            } catch (exc: Exception) {
                                AppLog.log(false, "AppForegroundChecker run: Listener threw exception!" + exc.message)
                            }

                        }
                    } else {
                        AppLog.log(false, "AppForegroundChecker run: still foreground")
                    }
                }.also { backgroundCheck = it },
                foregroundDelay
        )
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}

    override fun onActivityStarted(activity: Activity) {}

    override fun onActivityStopped(activity: Activity) {}

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

    override fun onActivityDestroyed(activity: Activity) {}

}
