/*
 * Loads pages of items by key for the paging library by forwarding each request to an
 * ApiCallInvoker and reporting progress through loadState. loadInitial starts from the requested
 * key or the constructor key, and loadAfter continues from the key that getKey reads from the last
 * loaded item. Each request posts LOADING first. It then posts LOADED after handing items to the
 * paging callback, or FAILED from onSuccess or onFailure.
 */
package com.vellavia.talent.support.utils.paging

import android.arch.lifecycle.MutableLiveData
import android.arch.paging.ItemKeyedDataSource
import com.vellavia.talent.retrofit.networks.ApiCallback
import com.vellavia.talent.retrofit.networks.WebserviceBuilder.ApiName
import com.vellavia.talent.support.utils.AppLog

class GenDataSource<KeyClass, Model : Any>(private val key: KeyClass, private val apiCallInvoker: ApiCallInvoker<KeyClass, Model>?) :
    ItemKeyedDataSource<KeyClass, Model>() {

    /**
     * Values are posted from callback threads, so observers may see only the latest of several
     * quick updates.
     */
    val loadState: MutableLiveData<LoadState> = MutableLiveData()

    override fun getKey(item: Model): KeyClass {
        return this.apiCallInvoker!!.extractKey(item)
    }

    override fun loadInitial(params: LoadInitialParams<KeyClass>, callback: LoadInitialCallback<Model>) {
        loadState.postValue(LoadState.LOADING)
        // Falls back to the constructor key when the paging library passes no initial key.
        apiCallInvoker?.fetchPage(params.requestedInitialKey ?: key, params.requestedLoadSize, object : ApiCallback {
            override fun onDataReceived(data: Any, apiName: ApiName, message: String) {
                // Only the list type is checked at runtime, so a payload that is not an ArrayList
                // throws here.
                val itemList = data as ArrayList<Model>
                // Passing only the list, with no position or total count, matches the disabled
                // placeholders in PagedListProvider.
                callback.onResult(itemList)
                loadState.postValue(LoadState.LOADED)
            }

            // Here onSuccess delivers no items: its message is logged, the state becomes FAILED
            // and the paging callback is never called.
            override fun onSuccess(data: Any, apiName: ApiName, errorMessage: String) {
                AppLog.log(false, "GenDataSource: onError: $errorMessage")
                loadState.postValue(LoadState.FAILED)
            }

            override fun onFailure(throwable: Throwable, apiName: ApiName) {
                loadState.postValue(LoadState.FAILED)
            }


        })
    }

    /**
     * The key is the one getKey returned for the last loaded item, and the results are appended
     * after it.
     */
    override fun loadAfter(params: LoadParams<KeyClass>, callback: LoadCallback<Model>) {
        loadState.postValue(LoadState.LOADING)
        apiCallInvoker?.fetchPage(params.key, params.requestedLoadSize, object : ApiCallback {
            override fun onDataReceived(data: Any, apiName: ApiName, message: String) {
                val itemList = data as ArrayList<Model>
                callback.onResult(itemList)
                loadState.postValue(LoadState.LOADED)
            }

            override fun onSuccess(data: Any, apiName: ApiName, errorMessage: String) {
                AppLog.log(false, "GenDataSource: onError: $errorMessage")
                loadState.postValue(LoadState.FAILED)
            }

            override fun onFailure(throwable: Throwable, apiName: ApiName) {
                loadState.postValue(LoadState.FAILED)
            }
        })
    }

    override fun loadBefore(params: LoadParams<KeyClass>, callback: LoadCallback<Model>) {

    }
}
