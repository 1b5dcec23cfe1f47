/*
 * Event details with a picture list, every field nullable including the list itself.
 */
package com.vellavia.talent.retrofit.responses

data class EventDetailResponse(
    val eventId: Int?,
    val name: String?,
    val place: String?,
    val eventDate: String?,
    val eventTime: String?,
    val description: String?,
    val eventPics: List<EventPic>?
)
