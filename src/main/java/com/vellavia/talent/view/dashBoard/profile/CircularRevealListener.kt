/*
 * Dismisses the given dialog and sets the given view to INVISIBLE when the animation it listens to
 * ends, so a closing circular reveal finishes before the dialog goes away.
 */
package com.vellavia.talent.view.dashBoard.profile

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.support.v7.app.AppCompatDialog
import android.view.View

class CircularRevealListener(private val dialog: AppCompatDialog, private val view: View) : AnimatorListenerAdapter() {
    override fun onAnimationEnd(animation: Animator) {
        super.onAnimationEnd(animation)
        dialog.dismiss()
        view.setVisibility(View.INVISIBLE)
    }
}
