/*
 * Membership option pairing a numeric type id with its name.
 */
package com.vellavia.talent.retrofit.request

data class MembershipType(
    val membershipTypeId: Int,
    val name: String
)
