/*
 * Lets the stored user change their password. The submit button runs validatePasswords on the
 * three fields, and only when it returns true does requestPasswordChange post a show-progress
 * event, build a SignUpRequest from the stored user carrying the new password, and send it through
 * RxSingleHelper tagged as changePassword. The result comes back through the ApiCallback methods
 * on this same activity. Each of those callbacks first posts the dismiss-progress event, which
 * clears the spinner shown when the request went out. A LoginResponse replaces the stored user;
 * any other response shows its message in a dialog.
 */
package com.vellavia.talent.view.changePassword

import android.os.Bundle
import android.support.v7.widget.AppCompatButton
import android.support.v7.widget.AppCompatEditText
import android.support.v7.widget.Toolbar
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import com.vellavia.talent.R
import com.vellavia.talent.retrofit.networks.ApiCallback
import com.vellavia.talent.retrofit.networks.RetrofitClient
import com.vellavia.talent.retrofit.networks.RxSingleHelper
import com.vellavia.talent.retrofit.networks.WebserviceBuilder
import com.vellavia.talent.retrofit.request.SignUpRequest
import com.vellavia.talent.retrofit.responses.LoginResponse
import com.vellavia.talent.support.base.CoreActivity
import com.vellavia.talent.support.utils.DialogUtils
import com.vellavia.talent.support.utils.TextHolder
import com.vellavia.talent.support.utils.prefs.UserPrefs
import org.greenrobot.eventbus.EventBus

class ChangePasswordActivity: CoreActivity<ChangePasswordActivity>(), View.OnClickListener, ApiCallback {
    override fun setupLayout(attach: Boolean)
    {
    }

    override fun onCreate(savedInstanceState: Bundle?)
    {
        super.onCreate(savedInstanceState)
        initActivity(this, R.layout.activity_change_password, R.string.change_password, true,true)
    }

    override fun createToolbar(): Toolbar
    {
        return findView(R.id.tool_bar) as Toolbar
    }

    override fun initViews()
    {
        // The three fields are looked up again on every tap, and only the new-password field is
        // passed on, once every check has passed.
        findViewById<AppCompatButton>(R.id.btn_submit_password).setOnClickListener {
            if (validatePasswords(findViewById<AppCompatEditText>(R.id.edt_old_password),findViewById<AppCompatEditText>(R.id.edt_new_password),findViewById<AppCompatEditText>(R.id.edt_confirm_password))){
                requestPasswordChange(findViewById<AppCompatEditText>(R.id.edt_new_password))
            }
        }

        // Cancel takes the same path as the system back button.
        findViewById<AppCompatButton>(R.id.btn_cancel_password).setOnClickListener {
            onBackPressed()
        }
    }

    private fun requestPasswordChange(newPassword: EditText) {
        // The progress event is posted before the request is built; each ApiCallback method below
        // posts the matching dismiss event.
        EventBus.getDefault().post(CoreActivity.getShowProgressTag())
        // Every field except the password is copied from the stored user, so the profile is
        // re-sent with only the password changed. The fifth argument is null and the last two are
        // 0.0. With no stored user, userId and membershipType become the text "null" through
        // toString, while the other copied fields are null.
        val signUpRequest =  SignUpRequest(
                UserPrefs.getUser()?.userId.toString(),
                UserPrefs.getUser()?.name,
                UserPrefs.getUser()?.email,
                UserPrefs.getUser()?.contactNo,
                null,
                UserPrefs.getUser()?.birthDate,
                newPassword.text.toString(),
                UserPrefs.getUser()?.talentIds,
                UserPrefs.getUser()?.membershipType.toString(),
                0.0,
                0.0
        )
        // If getRetrofit returns null, webservice is null and the !! on the next line throws
        // before any request is sent.
        val webservice = RetrofitClient.getRetrofit()?.create(WebserviceBuilder::class.java)
        // The signUp endpoint is called, but the changePassword tag is what onDataReceived matches
        // on. The subscription is added to this activity's disposables.
        RxSingleHelper.execute(webservice!!.signUp(signUpRequest), this@ChangePasswordActivity.getDisposables(), WebserviceBuilder.ApiName.changePassword, this@ChangePasswordActivity)
    }

    override fun onClick(v: View?)
    {
        when (v?.id) {
        }
    }

    /**
     * The checks run in order and only the first failing one shows a dialog. For example, with
     * both old and new fields empty, only "Please enter old password" appears. The old password is
     * compared against the password in the stored user, so with no stored user that comparison
     * never matches and the method returns false.
     */
    private fun validatePasswords(oldPassword: EditText, newPassword: EditText, confirmPassword:EditText): Boolean {
        var status =false
        when {
            TextUtils.isEmpty(oldPassword.text.toString()) -> DialogUtils.showMessageDialog(this@ChangePasswordActivity,"Please enter old password")
            TextUtils.isEmpty(newPassword.text.toString()) -> DialogUtils.showMessageDialog(this@ChangePasswordActivity,"Please enter new password")
            TextUtils.isEmpty(confirmPassword.text.toString()) -> DialogUtils.showMessageDialog(this@ChangePasswordActivity,"Please enter confirm password")
            newPassword.text.toString() != confirmPassword.text.toString() -> DialogUtils.showMessageDialog(this@ChangePasswordActivity,"Please enter new password and confirm password same")
            oldPassword.text.toString() != UserPrefs.getUser()?.password -> DialogUtils.showMessageDialog(this@ChangePasswordActivity,"Please enter valid old password")
            else ->
            {
                status = true
            }
        }
        return status
    }

    /**
     * Responses tagged with any other ApiName are ignored. The new user data is saved and the
     * logged-in flag is set, but the screen stays open.
     */
    override fun onDataReceived(response: Any, apiNames: WebserviceBuilder.ApiName, message: String) {
        EventBus.getDefault().post(CoreActivity.getDismissProgressTag())
        when (apiNames) {
            WebserviceBuilder.ApiName.changePassword -> {
                if (response is LoginResponse) {
                    UserPrefs.saveUser(response)// Save user data
                    UserPrefs.setLoggedIn(true)
                }else{
                    DialogUtils.showMessageDialog(this@ChangePasswordActivity, message)
                }
            }
            else -> {}
        }
    }

    override fun onSuccess(response: Any, apiNames: WebserviceBuilder.ApiName, errorMessage: String) {
        EventBus.getDefault().post(CoreActivity.getDismissProgressTag())
        // The message is posted as a sticky event, so a subscriber that registers after this call
        // still receives it.
        EventBus.getDefault().postSticky(TextHolder(errorMessage))
    }

    override fun onFailure(throwable: Throwable, apiNames: WebserviceBuilder.ApiName)
    {
        EventBus.getDefault().post(CoreActivity.getDismissProgressTag())
        // throwable.message may be null, in which case the TextHolder is built with null.
        EventBus.getDefault().postSticky(TextHolder(throwable.message))
    }
}
