/*
 * Runs a Retrofit Observable as a Single, subscribing on the io scheduler and delivering on the
 * Android main thread. It then hands the result to an ApiCallback tagged with an ApiName. execute
 * chains toSingle into createObserver. The optional CompositeDisposable collects the subscription
 * so the caller can cancel it.
 */
package com.vellavia.talent.retrofit.networks

import android.text.TextUtils

import com.vellavia.talent.R
import com.vellavia.talent.retrofit.responses.ResponseBase
import com.vellavia.talent.support.utils.ApiConstants
import com.vellavia.talent.support.utils.ResourceUtils

import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.SingleObserver
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

object RxSingleHelper {

    fun <T : Any> execute(
        observable: Observable<T>,
        disposable: CompositeDisposable?,
        apiNames: WebserviceBuilder.ApiName,
        singleCallback: ApiCallback
    ) {
        toSingle(observable).subscribe(createObserver(disposable, apiNames, singleCallback))
    }

    /**
     * Single.fromObservable expects exactly one item: an empty stream or a second item ends in an
     * error, which reaches onFailure.
     */
    fun <T : Any> toSingle(observable: Observable<T>): Single<T> {
        return Single.fromObservable(observable)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
    }

    /**
     * Routes a response to the callback: success codes go to onDataReceived, other codes to onSuccess.
     */
    fun <T : Any> createObserver(
        disposable: CompositeDisposable?,
        apiNames: WebserviceBuilder.ApiName,
        callback: ApiCallback?
    ): SingleObserver<T> {
        return object : SingleObserver<T> {

            override fun onSubscribe(d: Disposable) {
                // With a null disposable the subscription is not tracked and cannot be cancelled
                // from here.
                disposable?.add(d)
            }

            override fun onSuccess(response: T) {
                if (response is ResponseBase<*>) {
                    // Both successCode and 201 count as success.
                    if (response.status == ApiConstants.successCode || response.status == 201) {
                        val data = response.data
                        if (data != null) {
                            // Uses the server message when it is not empty and otherwise the
                            // global error string; the elvis fallback only satisfies nullability,
                            // since the empty check has already passed.
                            callback?.onDataReceived(
                                data, apiNames, if (!TextUtils.isEmpty(response.message)) response.message
                                    ?: "" else ResourceUtils.getStringResource(R.string.str_global_error_msg)
                            )
                        } else {
                            // With no data, the whole ResponseBase is passed so the callback still
                            // gets status and message.
                            callback?.onDataReceived(
                                response, apiNames, if (!TextUtils.isEmpty(response.message)) response.message
                                    ?: "" else ResourceUtils.getStringResource(R.string.str_global_error_msg)
                            )
                        }
                    } else {
                        // A non-success status such as 400 still ends here rather than in
                        // onFailure, since only stream errors reach onFailure.
                        callback?.onSuccess(
                            response, apiNames, if (!TextUtils.isEmpty(response.message)) response.message
                                ?: "" else ResourceUtils.getStringResource(R.string.str_global_error_msg)
                        )
                    }
                } else {
                    // Responses not wrapped in ResponseBase are passed as they are, with an empty
                    // message.
                    callback?.onDataReceived(response, apiNames, "")
                }
            }

            override fun onError(e: Throwable) {
                // Covers network, HTTP and parsing errors as well as the item-count errors from
                // fromObservable.
                callback?.onFailure(e, apiNames)
            }
        }
    }
}
