/*
 * Shows each event as a list row with its name, day of month, month abbreviation, place and
 * picture, and reports row taps to the adapter's click listener. RecyclerView calls the two
 * overrides, which pass straight to createEventViewHolder and bindEvent. A holder finds its views
 * once when it is created, and bindEvent then fills them from the item at the given position on
 * every bind.
 */
package com.vellavia.talent.view.dashBoard.event

import android.support.v7.widget.AppCompatImageView
import android.support.v7.widget.AppCompatTextView
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.vellavia.talent.R
import com.vellavia.talent.retrofit.responses.EventResponse
import com.vellavia.talent.support.utils.BaseListAdapter
import com.vellavia.talent.support.utils.DateUtil
import com.vellavia.talent.support.utils.ImageLoader

class EventsAdapter(items: ArrayList<EventResponse>) : BaseListAdapter<EventsAdapter.EventViewHolder, EventResponse>(items) {

    override fun createItemViewHolder(parent: ViewGroup, viewType: Int): EventViewHolder {
        return createEventViewHolder(parent, viewType)
    }

    override fun bindItemViewHolder(holder: EventViewHolder, position: Int) {
        bindEvent(holder, position)
    }


    protected fun createEventViewHolder(parent: ViewGroup, viewType: Int): EventViewHolder {
        // The parent supplies layout params without attaching the row, because RecyclerView
        // attaches rows itself.
        val view = LayoutInflater.from(parent.context).inflate(R.layout.row_event_list, parent, false)
        return EventViewHolder(view)
    }

    protected fun bindEvent(holder: EventViewHolder, position: Int) {
        val response = getItem(position)
        holder.eventName.text = response.name
        // The day and month labels both come from the same eventDate, so the two always describe
        // one date.
        holder.eventDay.text = DateUtil.getDayOfMonth(response.eventDate)
        holder.eventMonth.text = DateUtil.getMonthAbbreviation(response.eventDate)
        holder.eventLocation.text = response.place
        // The safe call passes a null URL, along with the placeholder drawable, when the event has
        // no picture.
        ImageLoader.loadImage(holder.eventImage, response.eventPic?.pictureUrl,
                R.drawable.img_placeholder, false)
    }


    /**
     * Inner so the click handler can reach the adapter's clickListener; the views are looked
     * up once per holder and reused on every bind.
     */
    inner class EventViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), View.OnClickListener {
        val eventName = itemView.findViewById<AppCompatTextView>(R.id.txt_event_name)
        val eventDay = itemView.findViewById<AppCompatTextView>(R.id.txt_event_day)
        val eventMonth = itemView.findViewById<AppCompatTextView>(R.id.txt_event_month)
        val eventLocation = itemView.findViewById<AppCompatTextView>(R.id.txt_event_location)
        val eventImage = itemView.findViewById<AppCompatImageView>(R.id.img_event)

        init {
            // The whole row is clickable, not just one of its child views.
            itemView.setOnClickListener(this)
        }

        override fun onClick(view: View?) {
            // The position is read when the click happens, not when the row was bound, so it
            // matches the adapter's current order of items.
            clickListener?.onItemClick(adapterPosition, view)
        }

    }
}
