/*
 * Runs the first signup step: it fetches the talent list into a RecyclerView, lets the user toggle
 * talents, and passes the intent's SignUpRequest on with the chosen talent ids. onCreate starts
 * the talent-list call through RxSingleHelper. The ApiCallback methods fill or clear the adapter
 * and show the empty view when there is nothing to list. Item taps flip an item's isSelected flag.
 * The next button joins the selected ids into a comma-separated string on the request and opens
 * step 2 through Navigator.
 */
package com.vellavia.talent.view.signUp

import android.os.Bundle
import android.support.v7.widget.AppCompatButton
import android.support.v7.widget.LinearLayoutCompat
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import android.view.View
import com.vellavia.talent.R
import com.vellavia.talent.retrofit.networks.ApiCallback
import com.vellavia.talent.retrofit.networks.RetrofitClient
import com.vellavia.talent.retrofit.networks.RxSingleHelper
import com.vellavia.talent.retrofit.networks.WebserviceBuilder
import com.vellavia.talent.retrofit.request.SignUpRequest
import com.vellavia.talent.retrofit.request.TalentType
import com.vellavia.talent.support.base.CoreActivity
import com.vellavia.talent.support.base.Navigator
import com.vellavia.talent.support.utils.BaseListAdapter
import com.vellavia.talent.support.utils.TextHolder
import org.greenrobot.eventbus.EventBus

class SignUpStepActivity : CoreActivity<SignUpStepActivity>(), View.OnClickListener, ApiCallback, BaseListAdapter.ItemClickListener {
    /**
     * Received from the previous screen; this step only sets talentIds on it before forwarding it.
     */
    lateinit var request: SignUpRequest
    /**
     * Holds the talent items and their selection state, which the next-button handler reads
     * directly.
     */
    lateinit var adapter: TalentListAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setDefaults(this, R.layout.activity_sign_up_step, "", true, true)
        loadTalentList()
        // request is read after loadTalentList starts the talent list call; the extra must be
        // present or the lateinit field stays unset and the next-button handler throws.
        request = intent.getParcelableExtra("request");
    }

    override fun createToolbar(): Toolbar? {
        return findView(R.id.tool_bar) as Toolbar
    }

    override fun setupLayout(attach: Boolean) {

    }

    override fun initViews() {
        findViewById<AppCompatButton>(R.id.btn_sign_up_next).setOnClickListener(this)
        // Starts empty; rows appear only when onDataReceived adds the server list.
        adapter = TalentListAdapter(ArrayList())
        findViewById<RecyclerView>(R.id.rv_talent).adapter = adapter
        adapter.setOnItemClickListener(this)
        findViewById<AppCompatButton>(R.id.btn_sign_up_back).setOnClickListener {
            onBackPressed()
        }
    }

    // Loads the talent list from the server
    private fun loadTalentList() {
        EventBus.getDefault().post(getShowProgressTag())
        // The non-null assertion throws if no Retrofit instance is returned; results arrive in the
        // callbacks below, tagged ApiName.talentList.
        RxSingleHelper.execute(RetrofitClient.getRetrofit()?.create(WebserviceBuilder::class.java)!!.getTalentList(), getDisposables(), WebserviceBuilder.ApiName.talentList, this)
    }


    override fun onClick(view: View?) {
        when (view?.id) {
            findViewById<AppCompatButton>(R.id.btn_sign_up_next).id -> {
                // Ids are collected in adapter order, e.g. selected talentIds 3 and 7 give "3,7,"
                // and then "3,7" once the trailing comma is cut; with nothing selected the empty
                // string is sent as is.
                var talentIDs = "";
                for (i in 0..(adapter.itemCount - 1)) {
                    if (adapter.getItem(i).isSelected)
                        talentIDs += adapter.getItem(i).talentId.toString() + ","
                }
                if (talentIDs.isNotEmpty())
                    talentIDs = talentIDs.substring(0, talentIDs.length - 1)
                request.talentIds = talentIDs
                Navigator.openSignUpStep2(this, request)
            }
        }
    }

    override fun onItemClick(position: Int, view: View?) {
        // Only the tapped row is rebound, so the other rows keep their state and views.
        adapter.getItem(position).isSelected = !adapter.getItem(position).isSelected
        adapter.notifyItemChanged(position);
    }

    override fun onDataReceived(data: Any, apiNames: WebserviceBuilder.ApiName, message: String) {
        EventBus.getDefault().post(getDismissProgressTag())
        // Clearing first makes a repeated response replace the list instead of appending to it;
        // the empty view comes back only for an empty or non-list result.
        adapter.clearItems();
        findViewById<LinearLayoutCompat>(R.id.empty_View).visibility = View.GONE
        if (data is ArrayList<*>) {
            if (data.isNotEmpty())
                // The element type cannot be checked at runtime, so this relies on the talentList
                // call returning TalentType items.
                adapter.addItems(data as ArrayList<TalentType>)
            else findViewById<LinearLayoutCompat>(R.id.empty_View).visibility = View.VISIBLE
        } else findViewById<LinearLayoutCompat>(R.id.empty_View).visibility = View.VISIBLE
    }

    override fun onSuccess(data: Any, apiNames: WebserviceBuilder.ApiName, errorMessage: String) {
        // A non-data response is handled like an empty list: the items are cleared, the empty view
        // is shown and the message is posted as a sticky event.
        adapter.clearItems();
        findViewById<LinearLayoutCompat>(R.id.empty_View).visibility = View.VISIBLE
        EventBus.getDefault().post(getDismissProgressTag())
        EventBus.getDefault().postSticky(TextHolder(errorMessage))
    }

    override fun onFailure(throwable: Throwable, apiNames: WebserviceBuilder.ApiName) {
        // Same handling as onSuccess, using the exception's message, which may be null.
        adapter.clearItems();
        findViewById<LinearLayoutCompat>(R.id.empty_View).visibility = View.VISIBLE
        EventBus.getDefault().post(getDismissProgressTag())
        EventBus.getDefault().postSticky(TextHolder(throwable.message))
    }

}
