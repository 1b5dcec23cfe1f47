/*
 * Holds one user's page of uploaded media (offset, count, upload totals, content URLs) and
 * supplies a DiffUtil callback for list adapters, which matches records by userId and compares
 * contents through the generated toString text.
 */
package com.vellavia.talent.retrofit.responses

import android.support.v7.util.DiffUtil

data class ProfileImageListRespnse(
    val userId: Int?,
    val start: Int?,
    val count: Int?,
    val countOfUploadedImages: Int?,
    val countOfUploadedVideos: Int?,
    val contentUrls: List<ContentUrl>?
){
    override fun equals(other: Any?): Boolean {
        if (other === this)
            return true
        // Equality checks userId alone, so two pages for the same user with different URLs compare
        // equal, and two null userIds match too.
        return other is ProfileImageListRespnse && other.userId==userId
    }

    companion object {

        val DIFF_CALLBACK: DiffUtil.ItemCallback<ProfileImageListRespnse> = object : DiffUtil.ItemCallback<ProfileImageListRespnse>() {
            // Items are matched by user id.
            override fun areItemsTheSame(oldItem: ProfileImageListRespnse, newItem: ProfileImageListRespnse): Boolean {
                return oldItem.userId == newItem.userId
            }

            override fun areContentsTheSame(oldItem: ProfileImageListRespnse, newItem: ProfileImageListRespnse): Boolean {
                // The equals above compares userId only; the data-class text lists every field, the
                // contents' fields included.
                return oldItem.toString() == newItem.toString()
            }
        }
    }
}
