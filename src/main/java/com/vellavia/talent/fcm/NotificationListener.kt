package com.vellavia.talent.fcm

import com.vellavia.talent.retrofit.networks.ApiCallback
import com.vellavia.talent.retrofit.networks.RetrofitClient
import com.vellavia.talent.retrofit.networks.RxSingleHelper
import com.vellavia.talent.retrofit.networks.WebserviceBuilder
import com.vellavia.talent.support.utils.AppLog
import com.vellavia.talent.support.utils.prefs.UserPrefs

/**
 * Hands the push token over to the server for the stored user. The push service keeps the token
 * it receives through UserPrefs.setToken; the token goes to users/addToken once, and
 * UserPrefs.tokenServerStatus records that it went.
 */
object NotificationListener : ApiCallback {

    /**
     * Called right after the user is stored. Sends nothing when the token went already, or when no
     * token or no user is stored yet.
     */
    fun onUserLoggedIn() {
        val token = UserPrefs.token
        val userId = UserPrefs.getUser()?.userId
        if (UserPrefs.tokenServerStatus == true || token.isNullOrEmpty() || userId == null) {
            return
        }
        val webservice = RetrofitClient.getRetrofit()?.create(WebserviceBuilder::class.java) ?: return
        // No CompositeDisposable: the call outlives the screen that stored the user.
        RxSingleHelper.execute(
            webservice.updateToken(userId.toString(), token), null,
            WebserviceBuilder.ApiName.updateToken, this
        )
    }

    /**
     * A success status: the server holds the token now.
     */
    override fun onDataReceived(data: Any, apiName: WebserviceBuilder.ApiName, message: String) {
        UserPrefs.setTokenServerStatus(true)
    }

    /**
     * The server refused the token; the status stays false, so the next login sends it again.
     */
    override fun onSuccess(data: Any, apiName: WebserviceBuilder.ApiName, message: String) {
        AppLog.log(false, "NotificationListener: onSuccess: $message")
    }

    override fun onFailure(e: Throwable, apiName: WebserviceBuilder.ApiName) {
        AppLog.log(false, "NotificationListener: onFailure: ${e.message}")
    }
}
