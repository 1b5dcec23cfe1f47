/*
 * Supplies paging code with an item's key and a way to fetch one page of items starting from a
 * key.
 */
package com.vellavia.talent.support.utils.paging

import com.vellavia.talent.retrofit.networks.ApiCallback

interface ApiCallInvoker<KeyClass, Model : Any> {
    fun extractKey(model: Model): KeyClass
    fun fetchPage(key: KeyClass, loadSize: Int, apiCallback: ApiCallback)
}
