/*
 * Talent entry with id and name, plus a flag defaulting false.
 */
package com.vellavia.talent.retrofit.request

data class TalentType(
    var talentId: Int,
    var talentName: String,
    var isSelected: Boolean = false
)
