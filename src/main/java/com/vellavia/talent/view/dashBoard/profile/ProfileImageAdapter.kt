/*
 * Shows a paged list of ContentUrl images, and PagingAdapter compares items through
 * ContentUrl.DIFF_CALLBACK. createItemViewHolder inflates each row into an ImageViewHolder.
 * bindItemViewHolder loads the item's url into it and sets the delete icon from showDelete, which
 * is fixed when the adapter is built. Taps on the image and on the delete icon both go to the same
 * clickListener with the row position and the tapped view, so the listener tells them apart by the
 * view.
 */
package com.vellavia.talent.view.dashBoard.profile

import android.support.v7.widget.AppCompatImageView
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.vellavia.talent.R
import com.vellavia.talent.retrofit.responses.ContentUrl
import com.vellavia.talent.support.utils.ImageLoader
import com.vellavia.talent.support.utils.paging.PagingAdapter

class ProfileImageAdapter(private var showDelete : Boolean?) : PagingAdapter<ContentUrl>(ContentUrl.DIFF_CALLBACK){
    override fun createItemViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return createImageViewHolder(parent, viewType)
    }

    override fun bindItemViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val viewHolder = holder as ImageViewHolder
        // When getItem gives null, a null url is passed to ImageLoader together with the
        // placeholder drawable.
        val contentUrl = getItem(position)
        ImageLoader.loadImage(viewHolder.imgProfileList,contentUrl?.url,R.drawable.icn_profile_place_holder,false)
        // The delete icon shows on the own profile and stays hidden in the people view
       if (showDelete!!) viewHolder.deletePost.visibility = View.VISIBLE
        else viewHolder.deletePost.visibility = View.GONE
    }

    protected  fun createImageViewHolder(parent: ViewGroup, viewType: Int): ImageViewHolder {
        val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.row_profile_image_list, parent, false)
        return ImageViewHolder(view)
    }
    inner class ImageViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView),
            View.OnClickListener {
        val imgProfileList: AppCompatImageView = itemView.findViewById(R.id.img_profile_list)
        val deletePost : AppCompatImageView=  itemView.findViewById(R.id.img_delete_post)

        init {
            imgProfileList.setOnClickListener(this)
            deletePost.setOnClickListener(this)
        }

        override fun onClick(view: View?) {
            // adapterPosition is RecyclerView.NO_POSITION (-1) if the holder's item has been
            // removed from the data, and that value is passed on as it is.
            if (clickListener != null)
                clickListener?.onItemClick(adapterPosition, view)
        }
    }
}
