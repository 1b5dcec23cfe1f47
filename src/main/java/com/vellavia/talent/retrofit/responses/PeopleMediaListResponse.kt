/*
 * Holds one person's full profile as a data class: ids, paging values, contact details, media
 * links and body measurements, all nullable; addedDate accepts any value type.
 */
package com.vellavia.talent.retrofit.responses

import com.vellavia.talent.retrofit.request.TalentType
import java.util.ArrayList

/**
 * Properties up to contentUrls are read-only, while talents through instaId are var and can be
 * changed after construction.
 */
data class PeopleMediaListResponse(
    val userId: Int?,
    val personId: Int?,
    val start: Int?,
    val count: Int?,
    val name: String?,
    val contactNo: String?,
    val birthDate: String?,
    val talentIds: String?,
    val pictureUrl: String?,
    val isFavourite: Boolean?,
    val addedDate: Any?,
    val contentUrls: List<ContentUrl?>?,

    var talents: ArrayList<TalentType?>?,
    var ethnic: String?,
    var address: String?,
    var country: String?,
    var modelingExp: Int?,
    var heightCm: Int?,
    var weightKg: Int?,
    var hairColour: String?,
    var eyeColour: String?,
    var chestSizeCm: Int?,
    var waistSizeCm: Int?,
    var dressSizeCm: Int?,
    var shoeSizeCm: Int?,
    var facebookId: String?,
    var instaId: String?
)
