/*
 * Acts as a base view model that owns one PagedListProvider and exposes its pages and load state
 * to a screen. init must run before pagedList or loadState is read, because both dereference the
 * provider with !!. Calling refresh with true invalidates the current data source, so paging
 * reloads from a new one.
 */
package com.vellavia.talent.support.utils.paging

import android.app.Application
import android.arch.lifecycle.AndroidViewModel
import android.arch.lifecycle.LiveData
import android.arch.paging.PagedList
import com.vellavia.talent.support.base.CoreFragment

abstract class GenViewModel<KeyClass, Model : Any>(application: Application) : AndroidViewModel(application) {

    var key: KeyClass? = null
        private set

    var isRefreshing = false
        private set

    private var pagedListProvider: PagedListProvider<KeyClass, Model>? = null


    val pagedList: LiveData<PagedList<Model>>
        get() = pagedListProvider!!.pagedList

    val loadState: LiveData<LoadState>
        get() = pagedListProvider!!.loadState


    /**
     * When true, it asks the fragment to cancel its calls before invalidating. When false, it only
     * records the flag.
     */
    fun refresh(isRefreshing: Boolean, coreFragment: CoreFragment<*>) {
        this.isRefreshing = isRefreshing
        if (isRefreshing) {
            coreFragment.cancelCalls()
            pagedListProvider?.retry()
        }
    }


    fun init(key: KeyClass, pageSize: Int, apiCallInvoker: ApiCallInvoker<KeyClass, Model>) {
        this.key = key
        this.pagedListProvider = PagedListProvider(key, pageSize, apiCallInvoker)

    }


}
