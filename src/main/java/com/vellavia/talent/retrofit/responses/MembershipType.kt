/*
 * One membership type: its id, name, price kept as text, and notes.
 */
package com.vellavia.talent.retrofit.responses

data class MembershipType(
    var notes: List<String?>? = null,
    var price: String? = null,
    var name: String? = null,
    var membershipTypeId: Int? = null
)
