package com.vellavia.talent.retrofit.responses

import android.support.v7.util.DiffUtil

/**
 * equals and hashCode are overridden to compare postId only, so one post is one item in hash
 * collections.
 */
data class ContentUrl(
    val postId: Int,
    val contentId: Int,
    val size: Int,
    val url: String,
    val createdDate: String
) {
    // Two items are considered equal when they belong to the same post
    override fun equals(other: Any?) = when {
        (other === this) -> true
        (other is ContentUrl) -> (other.postId == this.postId)
        else -> false
    }

    override fun hashCode() = postId

    companion object {
        val DIFF_CALLBACK: DiffUtil.ItemCallback<ContentUrl> = object : DiffUtil.ItemCallback<ContentUrl>() {
            override fun areItemsTheSame(oldItem: ContentUrl, newItem: ContentUrl) = (oldItem.postId == newItem.postId)

            // equals compares postId alone, so the other fields are compared here: a changed url or
            // size rebinds the row.
            override fun areContentsTheSame(oldItem: ContentUrl, newItem: ContentUrl) = (oldItem.contentId == newItem.contentId
                    && oldItem.size == newItem.size && oldItem.url == newItem.url && oldItem.createdDate == newItem.createdDate)
        }
    }
}
