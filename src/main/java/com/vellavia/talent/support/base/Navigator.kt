/*
 * Starts each screen with an explicit Intent, passing data through string-keyed extras such as
 * "request", "showOnly", "eventId", "personId", "imageUrl" and "videoUrl". Methods that take a
 * nullable Context start nothing when it is null, while those with a non-null Context always start
 * their activity. Only openDashBoard can add task flags; every other start uses the plain explicit
 * intent.
 */
package com.vellavia.talent.support.base

import android.content.Context
import android.content.Intent
import com.vellavia.talent.retrofit.request.SignUpRequest
import com.vellavia.talent.view.changePassword.ChangePasswordActivity
import com.vellavia.talent.view.dashBoard.DashBoardActivity
import com.vellavia.talent.view.discoverPeople.DiscoverPeopleActivity
import com.vellavia.talent.view.edit_profile.EditProfileActivity
import com.vellavia.talent.view.event.EventActivity
import com.vellavia.talent.view.forgotPassWord.ForgotPassWordActivity
import com.vellavia.talent.view.imageView.ImageFullActivity
import com.vellavia.talent.view.launch.LaunchActivity
import com.vellavia.talent.view.login.LoginActivity
import com.vellavia.talent.view.signUp.SignUpActivity
import com.vellavia.talent.view.signUp.SignUpStep2Activity
import com.vellavia.talent.view.signUp.SignUpStepActivity
import com.vellavia.talent.view.video_preview.VideoPreviewActivity

object Navigator {


    fun openLogin(context: Context) {
        context.startActivity(Intent(context, LoginActivity::class.java))
    }
    fun openLaunch(context: Context){
        context.startActivity(Intent(context, LaunchActivity::class.java))
    }


    fun openSignUp(context: Context) {
        context.startActivity(Intent(context, SignUpActivity::class.java))
    }

    fun openSignUpStep(context: Context, requests: SignUpRequest) {
        val intent = Intent(context, SignUpStepActivity::class.java)
        // The extra key must match the one the sign-up step activity reads.
        intent.putExtra("request", requests)
        context.startActivity(intent)
    }
    fun openSignUpStep2(context: Context, requests: SignUpRequest) {
        val intent = Intent(context, SignUpStep2Activity::class.java)
        // The same request is forwarded so the second step gets the data gathered so far.
        intent.putExtra("request", requests)
        context.startActivity(intent)
    }

    fun openSignUpStep2ReadOnly(context: Context?, showOnly: Boolean) {
        if (context != null) {
            val intent = Intent(context, SignUpStep2Activity::class.java)
            // This variant carries only the showOnly flag and no "request" extra.
            intent.putExtra("showOnly", showOnly)
            context.startActivity(intent)
        }
    }

    fun openForgotPassword(context: Context) {
        context.startActivity(Intent(context, ForgotPassWordActivity::class.java))

    }
    fun openEvent(context: Context?,eventId: Int?) {
        if (context != null) {
            val intent = Intent(context,EventActivity::class.java)
            // The id may be null and is passed as it is.
            intent.putExtra("eventId",eventId)
            context.startActivity(intent)
        }
    }

    /**
     * A null context starts nothing.
     */
    fun openDashBoard(context: Context?,clearTask: Boolean = false) {
        // The elvis return leaves the method before any Intent is built when context is null.
        val intent =Intent(context ?: return,DashBoardActivity::class.java)
        if(clearTask){
            // CLEAR_TASK only takes effect with NEW_TASK; together they empty the existing task so
            // the dashboard becomes its only activity and back leaves the app.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
        }
        context?.startActivity(intent)
    }



    fun openChangePassword(context: Context?) {
        if (context != null) {
            val intent =Intent(context,ChangePasswordActivity::class.java)
            context.startActivity(intent)
        }
    }

    fun openDiscoverPeople(context: Context?, personId: Int) {
        if (context != null) {
            val intent = Intent(context, DiscoverPeopleActivity::class.java)
            // The id is a non-null Int, so the extra is always set.
            intent.putExtra("personId" , personId)
            context.startActivity(intent)
        }
    }

    fun openImageFull(context: Context?, imageUrl: String?) {
        if (context != null) {
            val intent =Intent(context,ImageFullActivity::class.java)
            // A null URL is still put under "imageUrl".
            intent.putExtra("imageUrl" ,imageUrl)
            context.startActivity(intent)
        }
    }

    fun openVideoPreview(context: Context?, videoUrl: String?) {
        if (context != null) {
            val intent =Intent(context,VideoPreviewActivity::class.java)
            // A null URL is still put under "videoUrl".
            intent.putExtra("videoUrl", videoUrl)
            context.startActivity(intent)
        }
    }

    fun openEditProfile(context: Context?) {
        if (context != null) {
            val intent = Intent(context,EditProfileActivity::class.java)
            context.startActivity(intent)
        }
    }


}
