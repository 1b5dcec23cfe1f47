/*
 * Pairs a picture id with its URL string; neither is nullable.
 */
package com.vellavia.talent.retrofit.responses

data class EventPic(
    val eventPicId: Int,
    val pictureUrl: String
)
