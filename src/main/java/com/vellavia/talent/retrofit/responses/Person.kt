/*
 * Holds one person's summary; only isFavourite can change after construction, and the talents list
 * may contain null entries.
 */
package com.vellavia.talent.retrofit.responses

import com.vellavia.talent.retrofit.request.TalentType
import java.util.ArrayList

data class Person(
    val personId: Int,
    val name: String,
    val pictureUrl: String,
    var isFavourite: Boolean,
    val addedDate: String,
    val talents: ArrayList<TalentType?>
)
