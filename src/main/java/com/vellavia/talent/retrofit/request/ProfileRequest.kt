/*
 * Profile fields, all nullable, keyed by user id and names.
 */
package com.vellavia.talent.retrofit.request

data class ProfileRequest(
    val user_id: String?,
    val first_name: String?,
    val last_name: String?
)
