/*
 * Bundles support and account details, minimum and current version numbers, membership and user
 * ids, and membership types, each nullable and null by default.
 */
package com.vellavia.talent.retrofit.responses

data class MemberShipInfoResponse(
    var supportDetail: SupportDetail? = null,
    var minVersion: Int? = null,
    var accountDetail: AccountDetail? = null,
    var membershipTypes: List<MembershipType?>? = null,
    var membershipId: Int? = null,
    var userId: Int? = null,
    var currentVersion: Int? = null
)
