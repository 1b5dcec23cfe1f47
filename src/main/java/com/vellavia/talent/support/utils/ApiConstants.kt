package com.vellavia.talent.support.utils

object ApiConstants {

/**
 * Each value below is reachable only through its public getter.
 */
private val SUCCESS_CODE = 200
private val MOVED_CODE = 0
private val BAD_REQUEST_CODE = 1
private val TWO = 2
private val FIVE = 5
private val HUNDRED = 100
private val FIRST_TYPE = 500
private val SECOND_TYPE = 0
private val TWENTY = 20
private val MAX_SIZE = 100
private val MESSAGE_KEY = "message"
private val TYPE_KEY = "type"
private val EVENT_KEY = "event"
private val EVENT_ID_KEY = "event_id"
private val EVENT_DESCRIPTION_KEY = "event_description"
private val EVENT_TITLE_KEY = "event_title"
private val EVENT_IMAGE_KEY = "event_image"
val successCode: Int
    get() = SUCCESS_CODE

val movedCode: Int
    get() = MOVED_CODE

val badRequestCode: Int
    get() = BAD_REQUEST_CODE

/**
 * PAGE_SIZE is declared further down; a property read through a getter sees it initialized at
 * call time.
 */
val pageSize:Int
    get() = PAGE_SIZE
/**
Pagination constants.
 */

private val PAGE_SIZE = 10
/**
 * START_OFFSET and ONE have no getter and are not read in this file.
 */
private val START_OFFSET = 0
private val ONE = 1
 val two: Int
get() = TWO
val five: Int
get() = FIVE
val hundred: Int
    get() = HUNDRED

/**
 * firstType is 500 and secondType is 0, as declared above.
 */
val firstType: Int
    get() = FIRST_TYPE

val secondType: Int
    get() = SECOND_TYPE

val twenty: Int
get() = TWENTY

val maxSize: Int
    get() = MAX_SIZE

val messageKey: String
    get() = MESSAGE_KEY

val typeKey: String
    get() = TYPE_KEY

val eventKey: String
    get() = EVENT_KEY

val eventIdKey: String
    get() = EVENT_ID_KEY

val eventDescriptionKey: String
    get() = EVENT_DESCRIPTION_KEY

val eventTitleKey: String
    get() = EVENT_TITLE_KEY

val eventImageKey: String
    get() = EVENT_IMAGE_KEY
}
