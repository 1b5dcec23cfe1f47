/*
 * One favourite record linking two ids, with its flag and added date.
 */
package com.vellavia.talent.retrofit.responses

data class FavouriteResponse(
    val favouriteId: Int,
    val favouriteBy: Int,
    val favouriteTo: Int,
    val isFavourite: Boolean,
    val addedDate: String
)
