package com.vellavia.talent.support.utils

import android.support.v4.app.Fragment
import android.support.v7.app.AppCompatActivity

/**
 * Replaces whatever is in containerId. A back stack entry is named after the fragment's class, so
 * it can be popped by that name.
 */
fun AppCompatActivity.replaceFragment(fragment: Fragment, containerId: Int, addToBackStack: Boolean) {
    if (addToBackStack) {
        supportFragmentManager.beginTransaction()
                .replace(containerId, fragment)
                .addToBackStack(fragment.javaClass.name)
                .commit()
    } else {
        supportFragmentManager.beginTransaction()
                .replace(containerId, fragment)
                .commit()
    }
}
