/*
 * Holds fixed values for membership tiers, the photo and video limits of each tier, a page size, a
 * success code and a set of string keys. Each value is a private constant and is read through a
 * public getter that returns it unchanged, so nothing here can be changed at runtime.
 */
package com.vellavia.talent.support.utils

object ApiConstants {

private val SUCCESS_CODE = 200
/**
 * Membership codes are 0 for free, 1 for gold and 2 for premium. Each code goes with the photo and
 * video limits of the same name, so gold (1) allows 100 photos and 20 videos.
 */
private val FREE_MEMBERSHIP = 0
private val GOLD_MEMBERSHIP = 1
private val PREMIUM_MEMBERSHIP = 2
private val FREE_PHOTO_LIMIT = 5
private val GOLD_PHOTO_LIMIT = 100
private val PREMIUM_PHOTO_LIMIT = 500
private val FREE_VIDEO_LIMIT = 0
private val GOLD_VIDEO_LIMIT = 20
private val PREMIUM_VIDEO_LIMIT = 100
/**
 * The key getters return these strings exactly as written, so a changed value reaches every caller
 * that reads it through its getter.
 */
private val MESSAGE_KEY = "message"
private val TYPE_KEY = "type"
private val EVENT_KEY = "event"
private val EVENT_ID_KEY = "event_id"
private val EVENT_DESCRIPTION_KEY = "event_description"
private val EVENT_TITLE_KEY = "event_title"
private val EVENT_IMAGE_KEY = "event_image"
val successCode: Int
    get() = SUCCESS_CODE

val freeMembership: Int
    get() = FREE_MEMBERSHIP

val goldMembership: Int
    get() = GOLD_MEMBERSHIP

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
private val START_OFFSET = 0
private val ONE = 1
 val premiumMembership: Int
get() = PREMIUM_MEMBERSHIP
val freePhotoLimit: Int
get() = FREE_PHOTO_LIMIT
val goldPhotoLimit: Int
    get() = GOLD_PHOTO_LIMIT

/**
 * premiumPhotoLimit is 500 and freeVideoLimit is 0, as declared above.
 */
val premiumPhotoLimit: Int
    get() = PREMIUM_PHOTO_LIMIT

val freeVideoLimit: Int
    get() = FREE_VIDEO_LIMIT

val goldVideoLimit: Int
get() = GOLD_VIDEO_LIMIT

val premiumVideoLimit: Int
    get() = PREMIUM_VIDEO_LIMIT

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
