/*
 * Pager adapter that builds one page per image URL from arrival_list_item. It loads each URL into
 * the page's ImageView, with img_placeholder shown meanwhile. getCount is the size of the URL
 * list. Each page's key object is the inflated view itself, which is why isViewFromObject compares
 * by identity.
 */
package com.vellavia.talent.view.event

import android.annotation.SuppressLint
import android.content.Context
import android.support.v4.view.PagerAdapter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.vellavia.talent.R
import com.vellavia.talent.support.utils.ImageLoader

class ImagePagerAdapter(private val mContext: Context, imageUrls: ArrayList<String>?) : PagerAdapter() {
    private var imageUrls: ArrayList<String>? = ArrayList()
    private val urls = ArrayList<String>()
    private val inflater: LayoutInflater

    init {
        this.imageUrls = imageUrls
        for (i in 0 until this.imageUrls!!.size) {
            urls.add( imageUrls!![i])
        }
        inflater = LayoutInflater.from(mContext)

    }

    @SuppressLint("ClickableViewAccessibility")
    override fun instantiateItem(container: ViewGroup, position: Int): Any {

        // Inflated with attachToRoot false, so the page is added to the container by hand below,
        // as PagerAdapter's instantiateItem requires.
        val itemView = inflater.inflate(R.layout.arrival_list_item, container, false)
        val imageView = itemView.findViewById<View>(R.id.image) as ImageView
        ImageLoader.loadImage(imageView,imageUrls!![position],R.drawable.img_placeholder,false)
        container.addView(itemView)
        return itemView
    }

    override fun getCount(): Int {
        return imageUrls!!.size
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        container.removeView(`object` as ImageView)

    }
    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        return view === `object`
    }

}
