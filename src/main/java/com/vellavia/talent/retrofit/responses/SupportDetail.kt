/*
 * Mutable support-request fields; each defaults to null, so any subset may be set.
 */
package com.vellavia.talent.retrofit.responses

data class SupportDetail(
    var name: String? = null,

    var message: String? = null,

    var email: String? = null,

    var contactNo: String? = null

)
