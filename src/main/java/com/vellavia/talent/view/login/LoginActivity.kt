/*
 * Logs a user in with email and password and stores the session on success. Taps on the
 * forgot-password and sign-up texts go straight to Navigator, while the login button runs
 * validateInput before requestLogin. requestLogin posts a show-progress event and passes the login
 * call to RxSingleHelper, with this activity as the callback, and each callback first posts the
 * dismiss-progress event. In onDataReceived, a LoginResponse is written to UserPrefs, its
 * membership id is updated, notifications are told of the login, and the dashboard opens.
 */
package com.vellavia.talent.view.login

import android.os.Bundle
import android.support.v7.widget.AppCompatButton
import android.support.v7.widget.AppCompatEditText
import android.support.v7.widget.AppCompatTextView
import android.support.v7.widget.Toolbar
import android.text.TextUtils
import android.view.View
import com.vellavia.talent.R
import com.vellavia.talent.fcm.NotificationListener
import com.vellavia.talent.retrofit.networks.ApiCallback
import com.vellavia.talent.retrofit.networks.RetrofitClient
import com.vellavia.talent.retrofit.networks.RxSingleHelper
import com.vellavia.talent.retrofit.networks.WebserviceBuilder
import com.vellavia.talent.retrofit.responses.LoginResponse
import com.vellavia.talent.support.base.CoreActivity
import com.vellavia.talent.support.base.Navigator
import com.vellavia.talent.support.utils.DialogUtils
import com.vellavia.talent.support.utils.TextHolder
import com.vellavia.talent.support.utils.prefs.UserPrefs
import org.greenrobot.eventbus.EventBus

class LoginActivity : CoreActivity<LoginActivity>(), View.OnClickListener
    , ApiCallback {


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The title argument here is an empty string.
        setDefaults(this, R.layout.activity_login, "", true, true)
    }

    override fun createToolbar(): Toolbar? {
        return findView(R.id.tool_bar) as Toolbar?
    }


    override fun setupLayout(attach: Boolean) {
        findViewById<AppCompatTextView>(R.id.txt_forgot_password).setOnClickListener(this)
        findViewById<AppCompatTextView>(R.id.txt_sign_up).setOnClickListener(this)
        findViewById<AppCompatButton>(R.id.btn_login).setOnClickListener(this)

    }


    override fun initViews() {
    }


    override fun onClick(v: View?) {
        val id = v?.id
        // A null view yields a null id, so no branch matches and the tap is ignored.
        when {
            id == R.id.txt_sign_up -> Navigator.openSignUp(this)
            id == R.id.txt_forgot_password -> Navigator.openForgotPassword(this)
            id == R.id.btn_login -> {

                if (validateInput()) {
                    requestLogin()
                }


            }
        }
    }


    /**
     * call login api
     * */
    private fun requestLogin() {

        EventBus.getDefault().post(CoreActivity.getShowProgressTag())

        val retrofit = RetrofitClient.getRetrofit()
        val service = retrofit?.create(WebserviceBuilder::class.java)

        // The !! throws if getRetrofit() returned null. The email and password are sent as the
        // fields' current text.
        val observable = service!!.login(findViewById<AppCompatEditText>(R.id.edt_login_email).text.toString(),
                findViewById<AppCompatEditText>(R.id.edt_login_password).text.toString())

        RxSingleHelper.execute(observable, getDisposables(), WebserviceBuilder.ApiName.login, this)

    }


    private fun validateInput(): Boolean {
        var result = false
        val email = findViewById<AppCompatEditText>(R.id.edt_login_email).text.toString()

        if (TextUtils.isEmpty(email.trim())) {
            DialogUtils.showMessageDialog(this, R.string.alert_enter_email, null)
        } else if (!android.util.Patterns.EMAIL_ADDRESS.matcher(
                findViewById<AppCompatEditText>(
                        R.id.edt_login_email
                        ).text.toString().trim())
                .matches()
        ) {
            DialogUtils.showMessageDialog(this, R.string.alert_enter_valid_email, null)
        } else {

            if (TextUtils.isEmpty(findViewById<AppCompatEditText>(
                            R.id.edt_login_password).text.toString())){
                DialogUtils.showMessageDialog(this, R.string.alert_enter_password, null)

            } else {
                result = true
            }

        }
        return result
    }


    override fun onDataReceived(data: Any, apiNames: WebserviceBuilder.ApiName, message: String) {

        EventBus.getDefault().post(CoreActivity.getDismissProgressTag())

        // Only a LoginResponse counts as a login; any other payload just shows the server message.
        when (data) {
            is LoginResponse -> {


                UserPrefs.saveUser(data)
                UserPrefs.setLoggedIn(true)

                // The stored membership is read, only its id is replaced from data.membershipType,
                // and it is saved back, so its other fields keep the values getMembership
                // returned.
                val membership = UserPrefs.getMembership()
                membership.membershipId = data.membershipType
                UserPrefs.saveMembership(membership)



                NotificationListener.onUserLoggedIn()


                Navigator.openDashBoard(this, true)

            }
            else -> {
                DialogUtils.showMessageDialog(this, message)
            }
        }


    }

    override fun onSuccess(data: Any, apiNames: WebserviceBuilder.ApiName, errorMessage: String) {
        EventBus.getDefault().post(CoreActivity.getDismissProgressTag())
        // The post is sticky, so a TextHolder subscriber that registers later still gets the
        // message. In onFailure, throwable.message may be null.
        EventBus.getDefault().postSticky(TextHolder(errorMessage))
    }

    override fun onFailure(throwable: Throwable, apiNames: WebserviceBuilder.ApiName) {

        EventBus.getDefault().post(CoreActivity.getDismissProgressTag())
        EventBus.getDefault().postSticky(TextHolder(throwable.message))
    }

}
