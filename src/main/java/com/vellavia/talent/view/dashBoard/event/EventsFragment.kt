/*
 * Loads the event list from the web service into EventsAdapter, shows an empty view when no events
 * come back, and opens an event when its row is tapped. initViews sets up the adapter and starts
 * loadEvents, which posts a show-progress tag on EventBus and runs the request through
 * RxSingleHelper with this fragment as the callback. Each of the three result callbacks posts the
 * matching dismiss tag. Only a non-empty list fills the adapter. Any other outcome clears it and
 * shows the empty view, and the two error callbacks also post their message as a sticky
 * TextHolder.
 */
package com.vellavia.talent.view.dashBoard.event

import android.os.Bundle
import android.support.v7.widget.LinearLayoutCompat
import android.support.v7.widget.RecyclerView
import android.view.View
import com.vellavia.talent.R
import com.vellavia.talent.retrofit.networks.ApiCallback
import com.vellavia.talent.retrofit.networks.RetrofitClient
import com.vellavia.talent.retrofit.networks.RxSingleHelper
import com.vellavia.talent.retrofit.networks.WebserviceBuilder
import com.vellavia.talent.retrofit.networks.WebserviceBuilder.ApiName
import com.vellavia.talent.retrofit.responses.EventResponse
import com.vellavia.talent.support.base.CoreActivity
import com.vellavia.talent.support.base.CoreFragment
import com.vellavia.talent.support.base.Navigator
import com.vellavia.talent.support.utils.BaseListAdapter
import com.vellavia.talent.support.utils.TextHolder
import org.greenrobot.eventbus.EventBus

class EventsFragment : CoreFragment<EventsFragment>(), ApiCallback, BaseListAdapter.ItemClickListener {

    companion object {
        /**
         * The bundle passed in becomes the fragment's arguments.
         */
        fun newInstance(bundle: Bundle): EventsFragment {
            val fragment = EventsFragment()
            fragment.arguments = bundle
            return fragment
        }
    }


    override val coreFragment: EventsFragment get() {

        return thisFragment()
    }

    /**
     * This is assigned in initViews and must be set before any click or result callback reads it.
     */
    lateinit var adapter: EventsAdapter


    override fun initViews(view: View) {
        // The adapter starts empty and is attached before loadEvents runs, so the result callbacks
        // always have an adapter to fill.
        adapter = EventsAdapter(ArrayList())
        val recyclerView = view.findViewById<RecyclerView>(R.id.rv_event)
        recyclerView.adapter = adapter
        adapter.setOnItemClickListener(this)
        loadEvents()

    }

    private fun loadEvents() {
        // Progress is shown before the request starts, and every result callback dismisses it.
        EventBus.getDefault().post(CoreActivity.getShowProgressTag())
        val webserviceBuilder = RetrofitClient.getRetrofit()?.create(WebserviceBuilder::class.java)
        RxSingleHelper.execute(webserviceBuilder!!.getEventList(), getDisposables(), ApiName.eventList, this)
    }


    override fun setupView(attach: Boolean) {



    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

    }

    override val layoutId: Int get() {
        return R.layout.fragment_events
    }

    override val title: String get() {
        return "EVENTS"
    }

    override fun onItemClick(position: Int, view: View?) {
        // The tapped position is mapped back to its EventResponse, and only its eventId is passed
        // on.
        Navigator.openEvent(context, adapter.getItem(position).eventId)
    }

    /**
     * Clearing the items first keeps events from an earlier load from staying visible. The view!!
     * call needs the fragment's view to still exist, because it throws otherwise.
     */
    fun showEmptyView() {
        adapter.clearItems()
        val emptyView = view!!.findViewById<LinearLayoutCompat>(R.id.empty_view_event)
        emptyView.visibility = View.VISIBLE
    }

    override fun onDataReceived(data: Any, apiNames: ApiName, message: String) {

        EventBus.getDefault().post(CoreActivity.getDismissProgressTag())

        // Generic types are erased, so only the ArrayList type is checked here, and the cast on
        // the add line treats its elements as EventResponse.
        if (data is ArrayList<*>) {
            if (data.isNotEmpty()) {
                val emptyView = view!!.findViewById<LinearLayoutCompat>(R.id.empty_view_event)
                emptyView.visibility = View.GONE
                adapter.addItems(data as ArrayList<EventResponse>)
            } else {
                showEmptyView()
            }
        } else {
            showEmptyView()
        }
    }

    /**
     * A call that completes but sends only a message is handled like an empty result: the list is
     * cleared and the message is posted sticky, so EventBus keeps it for subscribers that register
     * later.
     */
    override fun onSuccess(data: Any, apiNames: ApiName, errorMessage: String) {

        showEmptyView()
        EventBus.getDefault().post(CoreActivity.getDismissProgressTag())
        EventBus.getDefault().postSticky(TextHolder(errorMessage))

    }

    override fun onFailure(throwable: Throwable, apiNames: ApiName) {
        showEmptyView()
        EventBus.getDefault().post(CoreActivity.getDismissProgressTag())
        // throwable.message can be null, and it is passed to TextHolder unchanged.
        EventBus.getDefault().postSticky(TextHolder(throwable.message))
    }

    protected fun thisFragment(): EventsFragment {

        return this
    }

    override fun showBackButton(): Boolean {


        return true
    }

    override fun onDestroyView() {
        super.onDestroyView()

    }

}
