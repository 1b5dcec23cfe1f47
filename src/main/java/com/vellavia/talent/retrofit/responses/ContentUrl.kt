package com.vellavia.talent.retrofit.responses

import android.support.v7.util.DiffUtil

/**
 * equals is overridden to compare postId only, but hashCode is still the data-class one over every
 * field, so equal items can hash differently.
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

    companion object {
        val DIFF_CALLBACK: DiffUtil.ItemCallback<ContentUrl> = object : DiffUtil.ItemCallback<ContentUrl>() {
            override fun areItemsTheSame(oldItem: ContentUrl, newItem: ContentUrl) = (oldItem.postId == newItem.postId)

            // With equals comparing postId alone, this always agrees with areItemsTheSame, so
            // changed url or size never triggers a rebind.
            override fun areContentsTheSame(oldItem: ContentUrl, newItem: ContentUrl) = (oldItem == newItem)
        }
    }
}
