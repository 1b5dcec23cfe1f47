package com.vellavia.talent.support.utils

import android.support.v4.app.Fragment
import android.support.v7.app.AppCompatActivity

object FragmentUtils {

/**
 * Replaces whatever is in containerId. A back stack entry is named after the fragment's class, so
 * it can be popped by that name.
 */
fun replaceFragment(activity: AppCompatActivity, fragment: Fragment, containerId: Int, addToBackStack: Boolean) {
    if (addToBackStack) {
        activity.supportFragmentManager.beginTransaction()
                .replace(containerId, fragment)
                .addToBackStack(fragment.javaClass.name)
                .commit()
    } else {
        activity.supportFragmentManager.beginTransaction()
                .replace(containerId, fragment)
                .commit()
    }
}

/**
 * Adds fragment to containerId on top of what is there. A back stack entry is named after the
 * fragment's class, as in replaceFragment.
 */
fun addFragment(activity: AppCompatActivity, fragment: Fragment, containerId: Int, addToBackStack: Boolean) {
    val transaction = activity.supportFragmentManager.beginTransaction().add(containerId, fragment)
    if (addToBackStack) {
        transaction.addToBackStack(fragment.javaClass.name)
    }
    transaction.commit()
}
}
