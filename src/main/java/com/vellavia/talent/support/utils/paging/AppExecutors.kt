/*
 * Holds shared executors: a fixed pool of three threads that paging uses for background page
 * fetches, and an executor that posts work onto the main thread's looper.
 */
package com.vellavia.talent.support.utils.paging

import android.os.Handler
import android.os.Looper
import java.util.concurrent.Executor
import java.util.concurrent.Executors

internal object AppExecutors {

    private val mainThreadExecutor: MainThreadExecutor
    private val networkIO = Executors.newFixedThreadPool(3)


    val ioExecutor: Executor
        get() = networkIO

    init {
        mainThreadExecutor = MainThreadExecutor()
    }

    private class MainThreadExecutor : Executor {
        private val handler = Handler(Looper.getMainLooper())

        /**
         * Queues the command to run later on the main thread rather than running it inline.
         */
        override fun execute(command: Runnable) {
            handler.post(command)
        }
    }
}
