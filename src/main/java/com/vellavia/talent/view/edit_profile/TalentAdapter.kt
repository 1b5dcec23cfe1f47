/*
 * Backs a RecyclerView of talents through BaseListAdapter, which holds the ArrayList passed in.
 * Each row inflates row_talent_profile_list into a TalentViewHolder. Binding copies talentName
 * into the text and isSelected into the checkbox. The adapter never changes isSelected itself: a
 * tap on the row layout goes to clickListener with the row position. A new checked state appears
 * only after the item is changed and the row is bound again.
 */
package com.vellavia.talent.view.edit_profile

import android.support.v7.widget.AppCompatCheckBox
import android.support.v7.widget.AppCompatTextView
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import com.vellavia.talent.R
import com.vellavia.talent.retrofit.request.TalentType
import com.vellavia.talent.support.utils.BaseListAdapter

/**
 * Rows of TalentType, each with a checkbox that shows isSelected.
 */
class TalentAdapter(items: ArrayList<TalentType>) : BaseListAdapter<RecyclerView.ViewHolder, TalentType>(items) {
    override fun createItemViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return createTalentViewHolder(parent, viewType)
    }
    override fun bindItemViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val talentViewHolder = holder as TalentViewHolder
        bindTalent(talentViewHolder, position)
    }

    protected fun createTalentViewHolder(parent: ViewGroup, viewType: Int): TalentViewHolder {
        val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.row_talent_profile_list, parent, false)
        return TalentViewHolder(view)
    }

    protected fun bindTalent(holder: TalentViewHolder, position: Int) {
        val talent = getItem(position)
        holder.txtTalent.text = talent.talentName
        holder.talent.isChecked = talent.isSelected
    }

    inner class TalentViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView),
            View.OnClickListener {
        /**
         * Named talent, but it holds the checkbox, not the TalentType model.
         */
        val talent: AppCompatCheckBox = itemView.findViewById(R.id.rb_talent)
        val txtTalent: AppCompatTextView = itemView.findViewById(R.id.txt_talent)

        init {

            // The row's RelativeLayout, not the checkbox, is the view given the click listener
            // here.
            val relativeLayout: RelativeLayout = itemView.findViewById(R.id.rv_talent_item)
            relativeLayout.setOnClickListener(this)
        }

        override fun onClick(view: View?) {
            if (clickListener != null)
                clickListener?.onItemClick(adapterPosition, view)
        }
    }
}
