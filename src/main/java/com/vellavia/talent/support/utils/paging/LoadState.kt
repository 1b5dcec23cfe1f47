/*
 * Lists the progress states a data source posts, which the adapter's footer reacts to.
 */
package com.vellavia.talent.support.utils.paging

enum class LoadState {
    LOADING, LOADED, FAILED
}
