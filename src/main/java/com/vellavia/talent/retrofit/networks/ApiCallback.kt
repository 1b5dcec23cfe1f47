/*
 * Receives results of RxSingleHelper calls, each tagged with the ApiName given when starting.
 */
package com.vellavia.talent.retrofit.networks

interface ApiCallback {
    fun onSuccess(data: Any, apiName: WebserviceBuilder.ApiName, message: String)
    fun onFailure(e: Throwable, apiName: WebserviceBuilder.ApiName)
    fun onDataReceived(data: Any, apiName: WebserviceBuilder.ApiName, message: String)
}
