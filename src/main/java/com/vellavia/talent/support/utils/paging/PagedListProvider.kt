/*
 * Connects a DataSourceFactory to LiveData paged lists with a fixed page size, no placeholders and
 * fetches on the shared IO pool. loadState follows whichever data source the factory created last.
 * retry invalidates that source, so the paging library asks the factory for a new one.
 */
package com.vellavia.talent.support.utils.paging

import android.arch.lifecycle.LiveData
import android.arch.lifecycle.Transformations
import android.arch.paging.LivePagedListBuilder
import android.arch.paging.PagedList

class PagedListProvider<KeyClass, Model : Any>(private val key: KeyClass, private val pageSize: Int, apiCallInvoker: ApiCallInvoker<KeyClass, Model>) {
    private var dataSourceFactory: DataSourceFactory<KeyClass, Model>? = null

    /**
     * Each read builds a new LiveData with its own data sources and loading, so a second read
     * gives a separate list.
     */
    val pagedList: LiveData<PagedList<Model>>
        get() {
            val config = PagedList.Config.Builder()
                .setEnablePlaceholders(false)
                .setPageSize(pageSize)
                .build()

            return LivePagedListBuilder(dataSourceFactory!!, config).setInitialLoadKey(key).setFetchExecutor(AppExecutors.ioExecutor).build()
        }


    init {
        dataSourceFactory = DataSourceFactory(key, apiCallInvoker)
    }




    /**
     * switchMap moves to the loadState of each newly posted source, so the state keeps tracking
     * across invalidations.
     */
    val loadState: LiveData<LoadState>
        get() = Transformations.switchMap(this.dataSourceFactory!!.sourceLiveData) { input -> input.loadState }

    fun retry() {
        // The value is null before the first create, and in that case nothing happens.
        val source = dataSourceFactory?.sourceLiveData?.value
        source?.invalidate()
    }




}
