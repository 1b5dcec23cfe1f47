/*
 * Sends a password-reset request for the typed email address and reports the outcome. A tap on
 * submit runs validateEmailInput, and only a true result leads to requestPasswordReset. That
 * method posts a show-progress event and hands a forgotPassword call to RxSingleHelper, with this
 * activity as the ApiCallback. Whichever of onDataReceived, onSuccess or onFailure is then called
 * first posts the dismiss-progress event, so the indicator shown before the call is cleared on
 * each of those paths.
 */
package com.vellavia.talent.view.forgotPassWord

import android.os.Bundle
import android.support.v7.widget.AppCompatButton
import android.support.v7.widget.AppCompatEditText
import android.support.v7.widget.Toolbar
import android.text.TextUtils
import android.view.View
import com.vellavia.talent.R
import com.vellavia.talent.retrofit.networks.ApiCallback
import com.vellavia.talent.retrofit.networks.RetrofitClient
import com.vellavia.talent.retrofit.networks.RxSingleHelper
import com.vellavia.talent.retrofit.networks.WebserviceBuilder
import com.vellavia.talent.support.base.CoreActivity
import com.vellavia.talent.support.utils.DialogUtils
import com.vellavia.talent.support.utils.TextHolder
import org.greenrobot.eventbus.EventBus

class ForgotPassWordActivity : CoreActivity<ForgotPassWordActivity>(), View.OnClickListener, ApiCallback {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initActivity(this, R.layout.activity_forgot_pass_word, R.string.forgot_password_txt, true, true )
    }

    override fun createToolbar(): Toolbar? {
        return findView(R.id.tool_bar) as Toolbar?
    }

    override fun setupLayout(attach: Boolean) {
        findViewById<AppCompatButton>(R.id.btn_submit).setOnClickListener(this)
        // Cancel needs no validation and behaves like the back button.
        findViewById<AppCompatButton>(R.id.btn_cancel).setOnClickListener(
            {
                onBackPressed()
            }
        )
    }

    override fun initViews() {

    }


    override fun onClick(v: View?) {
        // A null view gives a null id, which never equals the submit button's id, so the click is
        // ignored.
        val id = v?.id


        if (id == findViewById<AppCompatButton>(R.id.btn_submit).id){
            if (validateEmailInput()) {
                // Runs only after the email passes validation.
                requestPasswordReset()
            }
        }
    }




    private fun requestPasswordReset() {

        EventBus.getDefault().post(CoreActivity.getShowProgressTag())

        val retrofit = RetrofitClient.getRetrofit()
        val service = retrofit?.create(WebserviceBuilder::class.java)

        // The !! assumes getRetrofit() returned a client; if it returned null, this line throws.
        val observable = service!!.forgotPassword(
            findViewById<AppCompatEditText>(R.id.edt_forgot_email).text.toString()
        )

        // Results come back through this activity's ApiCallback methods, tagged with
        // ApiName.forgotPassWord, while getDisposables() supplies the activity's container for the
        // subscription.
        RxSingleHelper.execute(
            observable,
            getDisposables(),
            WebserviceBuilder.ApiName.forgotPassWord,
            this
        )




    }
    private fun validateEmailInput(): Boolean {
        var result = false
        val email = findViewById<AppCompatEditText>(R.id.edt_forgot_email).text.toString()

        if (TextUtils.isEmpty(email.trim())) {
            DialogUtils.showMessageDialog(this, R.string.alert_enter_email, null)
        } else if (!android.util.Patterns.EMAIL_ADDRESS.matcher(
                findViewById<AppCompatEditText>(
                    R.id.edt_forgot_email
                ).text.toString().trim())
                .matches()
        ) {
            DialogUtils.showMessageDialog(this, R.string.alert_enter_valid_email, null)
        } else {
            result = true
        }

        return result
    }


    override fun onDataReceived(data: Any, apiNames: WebserviceBuilder.ApiName, message: String) {


        EventBus.getDefault().post(CoreActivity.getDismissProgressTag())
        DialogUtils.showMessageDialog(this,message)
    }

    override fun onSuccess(data: Any, apiNames: WebserviceBuilder.ApiName, errorMessage: String) {

        EventBus.getDefault().post(CoreActivity.getDismissProgressTag())
        // EventBus keeps a sticky post, so a TextHolder subscriber that registers later still
        // receives the text.
        EventBus.getDefault().postSticky(TextHolder(errorMessage))

    }

    override fun onFailure(throwable: Throwable, apiNames: WebserviceBuilder.ApiName) {
        EventBus.getDefault().post(CoreActivity.getDismissProgressTag())
        // throwable.message may be null, so the TextHolder can carry null.
        EventBus.getDefault().postSticky(TextHolder(throwable.message))
    }

}
