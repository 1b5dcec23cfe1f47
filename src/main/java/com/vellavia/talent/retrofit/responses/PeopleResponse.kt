/*
 * Holds a user id and search string with a list of persons, whose entries may be null.
 */
package com.vellavia.talent.retrofit.responses

import java.util.ArrayList

data class PeopleResponse(
    val userId: Int,
    val searchString: String,
    val persons: ArrayList<Person?>,
)
