/*
 * Pairs one user id with a picture id and its URL.
 */
package com.vellavia.talent.retrofit.responses

data class ProfileImageResponse(
    val userId: Int?,
    val pictureId: Int?,
    val pictureUrl: String?
)
