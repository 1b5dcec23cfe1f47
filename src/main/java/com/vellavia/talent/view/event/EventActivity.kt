/*
 * Shows the details of one event whose id arrives as the eventId intent extra, or -1 when the
 * extra is absent. initViews sends the detail request, and the answer comes back through the three
 * ApiCallback methods below. Each of them first posts the dismiss-progress tag on EventBus. A
 * detail response fills the picture pager and the name, date, place and description texts.
 * onSuccess and onFailure instead post their message as a sticky TextHolder for a subscriber
 * elsewhere to display.
 */
package com.vellavia.talent.view.event

import android.os.Bundle
import android.support.v7.widget.Toolbar
import android.view.View
import com.vellavia.talent.R
import com.vellavia.talent.retrofit.networks.ApiCallback
import com.vellavia.talent.retrofit.networks.RetrofitClient
import com.vellavia.talent.retrofit.networks.RxSingleHelper
import com.vellavia.talent.retrofit.networks.WebserviceBuilder
import com.vellavia.talent.retrofit.responses.EventDetailResponse
import com.vellavia.talent.retrofit.responses.EventPic
import com.vellavia.talent.support.base.CoreActivity
import com.vellavia.talent.support.utils.DateUtil
import com.vellavia.talent.support.utils.ResourceUtils
import com.vellavia.talent.support.utils.TextHolder
import kotlinx.android.synthetic.main.activity_event.*
import org.greenrobot.eventbus.EventBus

class EventActivity : CoreActivity<EventActivity>(), View.OnClickListener, ApiCallback {
    override fun setupLayout(attach: Boolean) {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setDefaults(
            this,
            layoutId = R.layout.activity_event,
            title = "Event Details",
            backButton = true,
            showActionBar = true
        )
    }

    override fun createToolbar(): Toolbar {
        return findView(R.id.tool_bar) as Toolbar
    }

    override fun initViews() {
        requestEventDetail(intent.getIntExtra("eventId", -1))
    }

    private fun requestEventDetail(eventId: Int?) {
        // Progress shows until one of the three callbacks below posts the dismiss tag.
        EventBus.getDefault().post(CoreActivity.getShowProgressTag())
        val retrofit = RetrofitClient.getRetrofit()
        // The service comes from RetrofitClient's instance. The call is handed to RxSingleHelper
        // with this activity's disposables and ApiName.eventDetail, so results arrive in the
        // callbacks of this class.
        val builder = retrofit?.create(WebserviceBuilder::class.java)
        RxSingleHelper.execute(
            builder!!.getEventDetail(eventId),
            getDisposables(),
            apiNames = WebserviceBuilder.ApiName.eventDetail,
            singleCallback = this
        )
    }

    override fun onClick(view: View?) {
        view?.run {
            when (id) {

            }
        }
    }

    /**
     * Hides the pager when the list is empty. Otherwise it shows one page per picture URL,
     * auto-scrolling with the value 5000, with a circle indicator tied to the pager.
     */
    fun showPictures(pictures: ArrayList<EventPic>) {
        if (!pictures.isEmpty()) {
            viewpager_arrival.visibility = View.VISIBLE
            val urls = ArrayList<String>()
            for (picture in pictures) {
                urls.add(picture.pictureUrl)
            }
            viewpager_arrival.adapter = ImagePagerAdapter(this, urls)
            indicator_circle.setViewPager(viewpager_arrival)
            viewpager_arrival.startAutoScroll(5000)
            viewpager_arrival.interval = 5000
            // The 50dp side padding with clipping turned off lets neighbouring pages show at the
            // edges, with a 25dp gap between pages.
            viewpager_arrival.pageMargin = ResourceUtils.dpToPx(25)
            viewpager_arrival.clipChildren = false
            viewpager_arrival.clipToPadding = false
            viewpager_arrival.setPadding(ResourceUtils.dpToPx(50), 0, ResourceUtils.dpToPx(50), 0)
            // Setting the limit to the page count keeps every page alive once built, so none is
            // recreated while scrolling.
            viewpager_arrival.offscreenPageLimit = (viewpager_arrival.adapter as ImagePagerAdapter).count

        } else viewpager_arrival.visibility = View.GONE


    }

    override fun onDataReceived(
        data: Any,
        apiNames: WebserviceBuilder.ApiName,
        message: String
    ) {
        EventBus.getDefault().post(CoreActivity.getDismissProgressTag())

        // Only EventDetailResponse is handled; any other data just ends the progress.
        when (data) {
            is EventDetailResponse -> {
                showPictures(data.eventPics as ArrayList<EventPic>)
                txt_event_name_detail.text = data.name
                // With a time, the text is the formatted date, a space, then the raw eventTime;
                // without one, it is the formatted date alone.
                if (data.eventTime != null)
                    txt_event_date_detail.text =
                        DateUtil.formatToDefault(data.eventDate) + " " + data.eventTime
                else {
                    txt_event_date_detail.text =
                        DateUtil.formatToDefault(data.eventDate)
                }
                txt_event_location_detail.text = data.place
                txt_event_description_detail.text = data.description

            }
        }
    }

    override fun onSuccess(data: Any, apiNames: WebserviceBuilder.ApiName, errorMessage: String) {
        EventBus.getDefault().post(CoreActivity.getDismissProgressTag())
        EventBus.getDefault().postSticky(TextHolder(errorMessage))
    }

    override fun onFailure(throwable: Throwable, apiNames: WebserviceBuilder.ApiName) {
        EventBus.getDefault().post(CoreActivity.getDismissProgressTag())
        EventBus.getDefault().postSticky(TextHolder(throwable.message))
    }
}
