/*
 * Shows a list of TalentType items as rows, each with a checkbox and a label. The base adapter
 * calls createItemViewHolder and bindItemViewHolder. These inflate row_talent_list into a
 * TalentViewHolder and copy the model's name and isSelected flag into it. A tap on a row's
 * container goes to the base adapter's click listener with the holder's current position.
 */
package com.vellavia.talent.view.signUp

import android.support.v7.widget.AppCompatCheckBox
import android.support.v7.widget.AppCompatTextView
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.vellavia.talent.R
import com.vellavia.talent.retrofit.request.TalentType
import com.vellavia.talent.support.utils.BaseListAdapter

class TalentListAdapter(items: ArrayList<TalentType>) : BaseListAdapter<RecyclerView.ViewHolder, TalentType>(items) {

    override fun createItemViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return inflateItemView(parent, viewType)
    }

    override fun bindItemViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because createItemViewHolder returns a TalentViewHolder for every
        // viewType. Any other holder type would throw ClassCastException here.
        bindTalent(holder as TalentViewHolder, position)
    }

    protected fun inflateItemView(parent: ViewGroup, viewType: Int): TalentViewHolder {
        val resId = R.layout.row_talent_list

        // attachToRoot is false because RecyclerView adds the row itself. Passing parent still
        // lets the row's layout params resolve.
        val view = LayoutInflater.from(parent.context).inflate(resId, parent, false)
        return TalentViewHolder(view)
    }

    protected fun bindTalent(holder: TalentViewHolder, position: Int) {
        val model = getItem(position)
        with(holder) {
            txtTalent.text = model.talentName
            // Recycled holders keep their old checkbox state, so the tick is reset from the model
            // on every bind.
            talent.isChecked = model.isSelected
        }
    }

    /**
     * Declared inner so the click handler can reach the adapter's clickListener.
     */
    inner class TalentViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), View.OnClickListener {

        var talent = itemView.findViewById(R.id.rb_talent) as AppCompatCheckBox
        var txtTalent = itemView.findViewById(R.id.txt_talent) as AppCompatTextView

        init {
            itemView.findViewById<LinearLayout>(R.id.rv_talent_item).setOnClickListener(this)
        }

        override fun onClick(v: View) {
            // adapterPosition is read at tap time, so it follows insertions and removals. Nothing
            // happens when no listener is set.
            clickListener?.onItemClick(adapterPosition, v)
        }

    }
}
