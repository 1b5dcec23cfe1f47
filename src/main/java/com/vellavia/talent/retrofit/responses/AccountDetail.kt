/*
 * Account holder, bank and number fields plus a message, null by default.
 */
package com.vellavia.talent.retrofit.responses

data class AccountDetail(
    var accountHolder: String? = null,
    var bankCode: String? = null,
    var accountNo: Long? = null,
    var bankName: String? = null,
    var message: String? = null
)
