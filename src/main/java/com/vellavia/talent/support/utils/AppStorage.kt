/*
 * Gives the absolute path of CoreApp's files directory, and throws when CoreApp.getInstance()
 * returns null.
 */
package com.vellavia.talent.support.utils

import com.vellavia.talent.support.base.CoreApp

object AppStorage {

    val filesPath: String
        get() {
            val app = CoreApp.getInstance()
            return app!!.filesDir.absolutePath
        }
}
