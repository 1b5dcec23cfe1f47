package com.vellavia.talent.view.splash

import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.support.v7.widget.Toolbar
import com.vellavia.talent.R
import com.vellavia.talent.retrofit.networks.ApiCallback
import com.vellavia.talent.retrofit.networks.RetrofitClient
import com.vellavia.talent.retrofit.networks.RxSingleHelper
import com.vellavia.talent.retrofit.networks.WebserviceBuilder
import com.vellavia.talent.retrofit.networks.WebserviceBuilder.ApiName
import com.vellavia.talent.retrofit.responses.MemberShipInfoResponse
import com.vellavia.talent.support.base.CoreActivity
import com.vellavia.talent.support.base.Navigator
import com.vellavia.talent.support.utils.DialogCallback
import com.vellavia.talent.support.utils.DialogUtils
import com.vellavia.talent.support.utils.TextHolder
import com.vellavia.talent.support.utils.prefs.UserPrefs
import org.greenrobot.eventbus.EventBus

@Suppress("NAME_SHADOWING")
class SplashActivity : CoreActivity<SplashActivity>(),ApiCallback {


    /**
     * Sets up the splash layout and requests the membership info
     *
     * @param savedInstanceState a {@link Bundle savedInstanceState} object
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setDefaults(this, R.layout.activity_splash)
        requestMembershipInfo()
    }

    /**
     * Makes the request to the membership api
     */
    private fun requestMembershipInfo() {
        // The progress indicator shown here is hidden again in each of the three callbacks,
        // success, error or failure.
        EventBus.getDefault().post(CoreActivity.getShowProgressTag())
        // A null user id is sent when no user is stored yet; the call is added to disposables so
        // it can be cleared with the activity.
        RxSingleHelper.execute(RetrofitClient.getRetrofit()?.create<WebserviceBuilder>(WebserviceBuilder::class.java)!!.memberShipInfo(if(UserPrefs.getUser()!=null) UserPrefs.getUser()?.userId else null), getDisposables(), ApiName.membership, this)
    }

    /**
     * Override default method to receive data callback when api responds with success
     *
     * @param data   {@link Object data} to be receive data from api response
     * @param apiNames  {@link ApiName apiNames} of the api that responded with success
     * @param message  {@link String message} shown when the response is not a membership info
     */
    override fun onDataReceived(data: Any, apiNames: ApiName, message: String) {
        EventBus.getDefault().post(CoreActivity.getDismissProgressTag())


        // Only a membership response moves past the splash; any other payload leaves the user here
        // with the message dialog.
        if (data is MemberShipInfoResponse) {
            // Membership is saved before the version check, so it is stored even when an update is
            // required.
            UserPrefs.saveMembership(data)
            if (checkMinVersion(data)) {

                // Throws if isLoggedIn is null, so that preference must always hold a value once
                // membership has been received.
                if (UserPrefs.isLoggedIn!!) {
                    Navigator.openDashBoard(this)
                } else {
                    Navigator.openLaunch(this)
                }
                // Finished only after navigating, so Back from the next screen does not return to
                // the splash.
                finish()
            }
        }else
            DialogUtils.showMessageDialog(this,message)
    }

    /**
     * Shows an update dialog when the app is older than the minimum supported version
     *
     * @param memberShipInfoResponse a {@link MemberShipInfoResponse memberShipInfoResponse} get membership info
     * @return true when no update is required
     */
    private fun checkMinVersion(memberShipInfoResponse: MemberShipInfoResponse): Boolean {
        // A minVersion above 10 blocks the app; for example minVersion 11 shows the update dialog
        // and returns false. Throws if minVersion is null.
        if (memberShipInfoResponse.minVersion!! > 10) {
            DialogUtils.showConfirmDialog(this,
                    R.string.update_title,
                    R.string.update_message,
                    R.string.update,
                    R.string.dismiss,
                    object : DialogCallback{
                        override fun onPositive(dialog: DialogInterface) {
                            // Opens the store listing, but the splash stays open and does not
                            // navigate further.
                            startActivity(Intent(Intent.ACTION_VIEW,
                                    Uri.parse("https://play.google.com/store/apps/details?id="+"com.vellavia.talent")))
                        }

                        override fun onNegative(dialog: DialogInterface) {
                            // Dismissing the update closes the splash, so an outdated app cannot
                            // continue.
                            finish()
                        }
                    })
            return false
        }
        return true
    }


    /**
     * Shows the error message returned by the api
     *
     * @param data   {@link Object data} received from the api response
     * @param apiNames  {@link ApiName apiNames} of the api that responded
     * @param errorMessage  {@link String errorMessage} to be shown
     */
    override fun onSuccess(data: Any, apiNames: ApiName, errorMessage: String) {
        EventBus.getDefault().post(CoreActivity.getDismissProgressTag())

        EventBus.getDefault().postSticky(TextHolder(errorMessage))
    }

    /**
     * Override method to receive data callback when api responds with failure
     *
     * @param throwable   {@link Throwable throwable} to be receive data from api response failure
     * @param apiNames  {@link ApiName apiNames} of the api that responded with failure
     */
    override fun onFailure(throwable: Throwable, apiNames: ApiName) {
        EventBus.getDefault().post(CoreActivity.getDismissProgressTag())

        EventBus.getDefault().postSticky(TextHolder(throwable.message))
    }

    override fun initViews() {

    }

    override fun createToolbar(): Toolbar? {
        return null
    }

    override fun setupLayout(attach: Boolean) {

    }
}
