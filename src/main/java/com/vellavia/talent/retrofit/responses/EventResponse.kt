/*
 * Like the event detail type, but carries one nullable picture, not a list.
 */
package com.vellavia.talent.retrofit.responses

data class EventResponse(
    val eventId: Int?,
    val name: String?,
    val place: String?,
    val eventDate: String?,
    val eventTime: String?,
    val description: String?,
    val eventPic: EventPic?
)
