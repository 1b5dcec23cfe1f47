/*
 * Shows the membership plans stored in UserPrefs as three selectable rows. Unless it is opened
 * with the showOnly extra, it submits the SignUpRequest handed over from the previous step,
 * carrying the chosen plan's id. initViews reads the intent extras, labels the free, gold and
 * premium text views from the first three stored membership types, and wires each row so a tap
 * selects that plan and copies its text view's tag into request.membership. The signup button
 * posts a show-progress event and runs the signUp call through RxSingleHelper. The ApiCallback
 * methods dismiss the progress, then either store the returned LoginResponse and open the
 * dashboard or surface a message.
 */
package com.vellavia.talent.view.signUp

import android.os.Bundle
import android.support.v7.widget.AppCompatButton
import android.support.v7.widget.AppCompatTextView
import android.support.v7.widget.LinearLayoutCompat
import android.support.v7.widget.Toolbar
import android.text.TextUtils
import android.view.View
import android.widget.RadioButton
import android.widget.RelativeLayout
import android.widget.TextView
import com.vellavia.talent.R
import com.vellavia.talent.fcm.NotificationListener
import com.vellavia.talent.retrofit.networks.ApiCallback
import com.vellavia.talent.retrofit.networks.RetrofitClient
import com.vellavia.talent.retrofit.networks.RxSingleHelper
import com.vellavia.talent.retrofit.networks.WebserviceBuilder
import com.vellavia.talent.retrofit.request.SignUpRequest
import com.vellavia.talent.retrofit.responses.LoginResponse
import com.vellavia.talent.retrofit.responses.MembershipType
import com.vellavia.talent.support.base.CoreActivity
import com.vellavia.talent.support.base.Navigator
import com.vellavia.talent.support.utils.DialogUtils
import com.vellavia.talent.support.utils.TextHolder
import com.vellavia.talent.support.utils.prefs.UserPrefs
import org.greenrobot.eventbus.EventBus

class SignUpStep2Activity : CoreActivity<SignUpStep2Activity>(), View.OnClickListener, ApiCallback {
    /**
     * Set only when the "request" extra is present; the plan handlers write to it only when
     * showOnly is false.
     */
    lateinit var request: SignUpRequest
    /**
     * True hides the signup button and stops plan taps from writing to request.
     */
    private var showOnly = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setDefaults(this, R.layout.activity_sign_up_step_2, "", true, true)
    }

    override fun createToolbar(): Toolbar? {
        return findView(R.id.tool_bar) as Toolbar
    }

    override fun setupLayout(attach: Boolean) {

    }

    override fun initViews() {
        // The extras are read as alternatives: if "request" is present, "showOnly" is never read
        // and stays false.
        if (intent.hasExtra("request"))
            request = intent.getParcelableExtra("request")
        else if (intent.hasExtra("showOnly"))
            showOnly = intent.getBooleanExtra("showOnly", true)

        findViewById<AppCompatButton>(R.id.btn_signup).visibility = if (showOnly) View.GONE else View.VISIBLE
        findViewById<AppCompatButton>(R.id.btn_signup).setOnClickListener(this)
        findViewById<AppCompatButton>(R.id.btn_signup_back).setOnClickListener {
            onBackPressed()
        }
        // Indexes 0, 1 and 2 of the stored membership types are bound to the free, gold and
        // premium views in that order; a null list skips all three bindings.
        UserPrefs.getMembership().membershipTypes?.get(0)?.apply {
            bindMembershipPlan(findViewById(R.id.txt_free), this)
        }
        UserPrefs.getMembership().membershipTypes?.get(1)?.apply {
            bindMembershipPlan(findViewById(R.id.txt_gold), this)
        }
        UserPrefs.getMembership().membershipTypes?.get(2)?.apply {
            bindMembershipPlan(findViewById(R.id.txt_premium), this)
        }
        // Each row handler sets all three radio buttons and all three detail blocks explicitly, so
        // only the tapped plan shows as checked and expanded.
        findViewById<RelativeLayout>(R.id.r_free_plan).setOnClickListener {
            findViewById<RadioButton>(R.id.rb_free_plan).isChecked = true
            findViewById<RadioButton>(R.id.rb_gold_plan).isChecked = false
            findViewById<RadioButton>(R.id.rb_platanium_plan).isChecked = false
            findViewById<LinearLayoutCompat>(R.id.ll_free).visibility = View.VISIBLE
            findViewById<LinearLayoutCompat>(R.id.ll_gold).visibility = View.GONE
            findViewById<LinearLayoutCompat>(R.id.ll_premium).visibility = View.GONE
            if (!showOnly)
                // The tag holds the membershipTypeId written by bindMembershipPlan, so the request
                // receives the plan id rather than the displayed label.
                request.membership = findViewById<AppCompatTextView>(R.id.txt_free).tag.toString()
        }
        findViewById<RelativeLayout>(R.id.r_gold_plan).setOnClickListener {
            findViewById<RadioButton>(R.id.rb_free_plan).isChecked = false
            findViewById<RadioButton>(R.id.rb_gold_plan).isChecked = true
            findViewById<RadioButton>(R.id.rb_platanium_plan).isChecked = false
            findViewById<LinearLayoutCompat>(R.id.ll_free).visibility = View.GONE
            findViewById<LinearLayoutCompat>(R.id.ll_gold).visibility = View.VISIBLE
            findViewById<LinearLayoutCompat>(R.id.ll_premium).visibility = View.GONE
            if (!showOnly)
                request.membership = findViewById<AppCompatTextView>(R.id.txt_gold).tag.toString()
        }
        findViewById<RelativeLayout>(R.id.r_premium_plan).setOnClickListener {
            findViewById<RadioButton>(R.id.rb_free_plan).isChecked = false
            findViewById<RadioButton>(R.id.rb_gold_plan).isChecked = false
            findViewById<RadioButton>(R.id.rb_platanium_plan).isChecked = true
            findViewById<LinearLayoutCompat>(R.id.ll_free).visibility = View.GONE
            findViewById<LinearLayoutCompat>(R.id.ll_gold).visibility = View.GONE
            findViewById<LinearLayoutCompat>(R.id.ll_premium).visibility = View.VISIBLE
            if (!showOnly)
                request.membership = findViewById<AppCompatTextView>(R.id.txt_premium).tag.toString()

        }
        // Simulating a tap selects the free plan by default and, outside showOnly mode, seeds
        // request.membership before the user touches anything.
        findViewById<RelativeLayout>(R.id.r_free_plan).performClick()
    }

    /**
     * Writes "name - price", e.g. "Gold - 10" for name Gold and price 10, and stores the plan id
     * in the view tag for the row handlers; a null plan leaves the view untouched.
     */
    private fun bindMembershipPlan(view: TextView, plan: MembershipType?) {
        plan?.apply {
            if (!TextUtils.isEmpty("${price}"))
                view.text = "$name - $price"
            else view.text = name
            view.tag = membershipTypeId
        }
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            // The button's id is looked up at click time; any other view id falls through and does
            // nothing.
            findViewById<AppCompatButton>(R.id.btn_signup).id -> submitSignUp();
        }
    }

    private fun submitSignUp() {
        // Progress is shown through an event before the call, and each callback below posts the
        // matching dismiss event.
        EventBus.getDefault().post(getShowProgressTag())
        // The non-null assertion throws if RetrofitClient returns no Retrofit instance; the result
        // comes back through this activity's ApiCallback methods, tagged ApiName.signUp.
        RxSingleHelper.execute(RetrofitClient.getRetrofit()?.create(WebserviceBuilder::class.java)!!.signUp(request), getDisposables(), WebserviceBuilder.ApiName.signUp, this)
    }

    override fun onDataReceived(data: Any, apiNames: WebserviceBuilder.ApiName, message: String) {
        EventBus.getDefault().post(getDismissProgressTag())
        // Only a LoginResponse counts as a finished signup: the user is saved, marked logged in,
        // the notification listener is told and the dashboard opens; any other payload shows the
        // server message in a dialog.
        if (data is LoginResponse) {
            UserPrefs.saveUser(data)
            UserPrefs.setLoggedIn(true)
            NotificationListener.onUserLoggedIn()
            Navigator.openDashBoard(this, true)

        } else {
            DialogUtils.showMessageDialog(this, message)
        }
    }

    override fun onSuccess(data: Any, apiNames: WebserviceBuilder.ApiName, errorMessage: String) {
        EventBus.getDefault().post(getDismissProgressTag())
        // Posted sticky, so a subscriber that registers later still receives the message.
        EventBus.getDefault().postSticky(TextHolder(errorMessage))
    }

    override fun onFailure(throwable: Throwable, apiNames: WebserviceBuilder.ApiName) {
        EventBus.getDefault().post(getDismissProgressTag())
        // throwable.message may be null, in which case the TextHolder carries null.
        EventBus.getDefault().postSticky(TextHolder(throwable.message))
    }
}
