package com.vellavia.talent.support.utils

import android.util.Log

object AppLog {


    /**
     * Log verbose levels.
     */
    private const val LEVEL_DEBUG = 1
    /**
     * Any level outside 1 to 4 falls through to verbose output.
     */
    private const val LEVEL_ERROR = 2
    private const val LEVEL_INFO = 3
    private const val LEVEL_VERBOSE = 4
    /**
     * Default tag to use if none is supplied.
     */
    private val defaultTag = "b"
    /**
     * Enables/disables all log statements.
     */

    private val enabled = false

    /**
     * Logs the given message at the given log level.
     *
     * @param level
     * verbose level constant.
     * @param incLogCat
     * true to log to logcat.
     * @param message
     * the log message.
     */
    fun log(level: Int, incLogCat: Boolean, tag: String?, message: String) {
        // incLogCat is accepted but not read; output depends only on enabled.
        var t = tag
        // A null or empty tag is replaced with defaultTag.
        if (t == null || t == "") {
            t = this.defaultTag
        }
        if (level == LEVEL_DEBUG) {
            if (enabled) {
                Log.d(t, message)
            }

        } else if (level == LEVEL_VERBOSE) {
            if (enabled) {
                Log.v(t, message)
            }

        } else if (level == LEVEL_ERROR) {
            if (enabled) {
                Log.e(t, message)
            }

        } else if (level == LEVEL_INFO) {
            if (enabled) {
                Log.i(t, message)
            }

        } else {
            if (enabled) Log.v(t, message)
        }

    }

    /**
     * Logs the given message at debug level.
     *
     * @param incLogCat
     * true to log to logcat.
     * @param message
     * the log message.
     */
    fun log(incLogCat: Boolean, message: String) {
        // Always logs at debug level under defaultTag.
        log(LEVEL_DEBUG, incLogCat, defaultTag, message)
    }


    /**
     * Logs the message of an exception at error level.
     *
     * @param incLogCat
     * true to log to logcat.
     * @param location
     * informatie in which method the exception occurred.
     * @param exception
     * The exception.
     */
    @JvmStatic
    fun logException(incLogCat: Boolean, location: String, exception: Exception) {
        // location is not logged; only the exception's localized message, or the exception itself
        // when it has none, is passed on.
        log(LEVEL_ERROR, incLogCat, defaultTag, exception.localizedMessage ?: exception.toString())


    }

}
