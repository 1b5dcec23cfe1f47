/*
 * Keeps a RecyclerView adapter's backing list and its change notifications in step, and leaves
 * view holder creation and binding to subclasses through two abstract hooks. Item count and
 * lookups read the same list passed in at construction, so changes made to that list outside
 * addItems and clearItems reach the view without any notification.
 */
package com.vellavia.talent.support.utils

import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup

abstract class BaseListAdapter<ViewHolder : RecyclerView.ViewHolder, Model>(private val items: ArrayList<Model>) : RecyclerView.Adapter<ViewHolder>() {

    /**
     * Only setOnItemClickListener sets this; subclasses read it when they bind items.
     */
    var clickListener: ItemClickListener? = null
        private set

    protected abstract fun createItemViewHolder(parent: ViewGroup, viewType: Int): ViewHolder
    protected abstract fun bindItemViewHolder(holder: ViewHolder, position: Int)

    interface ItemClickListener {
        fun onItemClick(position: Int, view: View?)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return createItemViewHolder(parent, viewType)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        bindItemViewHolder(holder, position)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * Appends after the current last item and notifies that range; for example, 3 existing items
     * plus 2 new ones notifies positions 3 to 4.
     */
    fun addItems(models: ArrayList<Model>) {
        val oldSize = itemCount
        items.addAll(models)
        notifyItemRangeInserted(oldSize, models.size)
    }

    fun clearItems() {
        val count = itemCount
        items.clear()
        notifyItemRangeRemoved(0, count)
    }

    fun getItem(position: Int): Model {
        return items[position]
    }

    fun setOnItemClickListener(myClickListener: ItemClickListener) {
        clickListener = myClickListener
    }

}
