/*
 * Carries the user profile from a login reply as one mutable data class that Gson fills from JSON,
 * with no logic of its own.
 */
package com.vellavia.talent.retrofit.responses

import com.google.gson.annotations.SerializedName
import com.vellavia.talent.retrofit.request.TalentType

import java.util.ArrayList

/**
 * The JSON key "membership" fills membershipType, while other keys match property names.
 * createdDate is typed Any?, so Gson stores whatever JSON type arrives there. Not every parameter
 * has a default, so Gson may skip the constructor, leaving absent Int fields null rather than 0.
 */
data class LoginResponse(
    var userId: Int?,
    var name: String?,
    var email: String?,
    var contactNo: String?,
    var birthDate: String?,
    var latitude: Double?,
    var longitude: Double?,
    var talentIds: String?,
    var pictureUrl: String?,
    var userType: Int? = 0,
    @SerializedName("membership")
    var membershipType: Int? = 0,
    var password: String?,
    var createdDate: Any?,
    var talents: ArrayList<TalentType>?,
    var ethnic: String?,
    var address: String?,
    var country: String?,
    var modelingExp: Int? = 0,
    var heightCm: Int? = 0,
    var weightKg: Int? = 0,
    var hairColour: String?,
    var eyeColour: String?,
    var chestSizeCm: Int? = 0,
    var waistSizeCm: Int? = 0,
    var dressSizeCm: Int? = 0,
    var shoeSizeCm: Int? = 0,
    var facebookId: String?,
    var instaId: String?
)
