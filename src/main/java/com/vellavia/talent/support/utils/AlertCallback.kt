/*
 * Declares a single no-argument callback signalling that some operation has finished.
 */
package com.vellavia.talent.support.utils

interface AlertCallback {
    fun onComplete()
}
