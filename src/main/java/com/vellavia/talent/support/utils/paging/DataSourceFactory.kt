/*
 * Builds a fresh GenDataSource each time the paging library asks for one, and publishes it through
 * sourceLiveData so observers can follow the latest source or invalidate it.
 */
package com.vellavia.talent.support.utils.paging

import android.arch.lifecycle.MutableLiveData
import android.arch.paging.DataSource

class DataSourceFactory<KeyClass, Model : Any>(
    private val key: KeyClass,
    private val apiCallInvoker: ApiCallInvoker<KeyClass, Model>
) : DataSource.Factory<KeyClass, Model>() {

    val sourceLiveData: MutableLiveData<GenDataSource<KeyClass, Model>> = MutableLiveData()


    override fun create(): DataSource<KeyClass, Model> {
        val source = GenDataSource(key, apiCallInvoker)
        // postValue is used because the paging library may call create off the main thread.
        sourceLiveData.postValue(source)
        return source
    }
}
