package com.vellavia.talent.retrofit.responses

/**
 * The envelope of every answer: status 200 or 201 is success, message tells the user what
 * happened, and data carries the payload. Every field is nullable, so an answer that omits any
 * key still builds.
 */
data class ResponseBase<T>(
    var status: Int? = null,
    var message: String? = null,
    var data: T? = null
)
