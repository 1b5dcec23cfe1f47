/*
 * Serves as a base RecyclerView adapter for paged lists that adds one progress row after the items
 * whenever a load state is set and is not LOADED. Subclasses create and bind the item rows, while
 * this class inflates the footer and skips binding it. setLoadState compares footer visibility
 * before and after a change and sends the matching insert, remove or change notification.
 */
package com.vellavia.talent.support.utils.paging

import android.arch.paging.PagedListAdapter
import android.support.v7.util.DiffUtil
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.vellavia.talent.R

abstract class PagingAdapter<Model>(modelDiffCallback: DiffUtil.ItemCallback<Model>) :
    PagedListAdapter<Model, RecyclerView.ViewHolder>(modelDiffCallback) {
    var clickListener: ItemClickListener? = null
        private set
    private var loadState: LoadState? = null


    /**
     * Null and LOADED hide the footer, while LOADING and FAILED show it.
     */
    private val isLoadingFooterVisible: Boolean
        get() = loadState != null && loadState != LoadState.LOADED


    protected abstract fun createItemViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder

    protected abstract fun bindItemViewHolder(holder: RecyclerView.ViewHolder, position: Int)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == VIEW_TYPE_PROGRESS)
            ProgressViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_progress_bar, parent, false))
        else
            createItemViewHolder(parent, viewType)
    }

    override fun getItemCount(): Int {
        // For example, 20 items in the LOADING state give 21 rows.
        return super.getItemCount() + if (isLoadingFooterVisible) 1 else 0
    }

    override fun getItemViewType(position: Int): Int {
        // Only the last row can be the footer: with 21 rows, position 20 returns
        // VIEW_TYPE_PROGRESS.
        return if (isLoadingFooterVisible && position == itemCount - 1) VIEW_TYPE_PROGRESS else VIEW_TYPE_ITEM
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The footer row has no item, so it must not reach bindItemViewHolder.
        if (getItemViewType(position) != VIEW_TYPE_PROGRESS) {
            bindItemViewHolder(holder, position)
        }
    }


    /**
     * Widened to public. As with the base method, reading an item also signals the list to load
     * around that position.
     */
    public override fun getItem(position: Int): Model? {
        return super.getItem(position)
    }

    fun setOnItemClickListener(myClickListener: ItemClickListener) {
        clickListener = myClickListener
    }

    fun setLoadState(newLoadState: LoadState?) {
        val previousState = this.loadState
        val previousExtraRow = isLoadingFooterVisible
        this.loadState = newLoadState
        val newExtraRow = isLoadingFooterVisible
        if (previousExtraRow != newExtraRow) {
            if (previousExtraRow) {
                // itemCount no longer counts the footer, so it equals the footer's old index: with
                // 20 items, the footer sat at 20.
                notifyItemRemoved(itemCount)
            } else {
                // itemCount now includes the footer, whose index is one less than the count.
                notifyItemInserted(itemCount - 1)
            }
        } else if (newExtraRow && previousState !== newLoadState) {
            notifyItemChanged(itemCount - 1)
        }
    }


    fun interface ItemClickListener {
        fun onItemClick(position: Int, view: View?)
    }

    inner class ProgressViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    companion object {
        private val VIEW_TYPE_PROGRESS = 0
        private val VIEW_TYPE_ITEM = 1
    }
}
