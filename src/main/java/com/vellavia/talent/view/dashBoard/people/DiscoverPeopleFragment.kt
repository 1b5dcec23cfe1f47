/*
 * Lists people from the search API, filters them by search text and lets the user toggle a person
 * as favourite. Each request first posts a show-progress event, then runs through RxSingleHelper
 * tagged with an ApiName, and the results come back to onDataReceived, onSuccess or onFailure,
 * which branch on that tag and post the dismiss-progress event. The adapter is created in
 * initViews and is used by every callback and by showEmptyState, so initViews must run before any
 * of them. selectedPerson links a favourite tap to the response that later updates that person.
 */
package com.vellavia.talent.view.dashBoard.people

import android.os.Bundle
import android.support.v7.widget.AppCompatImageView
import android.support.v7.widget.LinearLayoutCompat
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.SearchView
import android.text.TextUtils
import android.view.View
import com.vellavia.talent.R
import com.vellavia.talent.retrofit.networks.ApiCallback
import com.vellavia.talent.retrofit.networks.RetrofitClient
import com.vellavia.talent.retrofit.networks.RxSingleHelper
import com.vellavia.talent.retrofit.networks.WebserviceBuilder
import com.vellavia.talent.retrofit.networks.WebserviceBuilder.ApiName
import com.vellavia.talent.retrofit.responses.FavouriteResponse
import com.vellavia.talent.retrofit.responses.PeopleResponse
import com.vellavia.talent.retrofit.responses.Person
import com.vellavia.talent.support.base.CoreActivity
import com.vellavia.talent.support.base.CoreFragment
import com.vellavia.talent.support.base.Navigator
import com.vellavia.talent.support.utils.BaseListAdapter
import com.vellavia.talent.support.utils.DecorViewUtils
import com.vellavia.talent.support.utils.TextHolder
import com.vellavia.talent.support.utils.prefs.UserPrefs
import org.greenrobot.eventbus.EventBus

class DiscoverPeopleFragment : CoreFragment<DiscoverPeopleFragment>(),
    SearchView.OnQueryTextListener,
    ApiCallback, BaseListAdapter.ItemClickListener {

    override val coreFragment: DiscoverPeopleFragment get() {
        return thisFragment()
    }

    /**
     * Person whose favourite toggle is in flight. The favourite response is applied to this
     * person, and null means none has been tapped yet.
     */
    private var selectedPerson: Person? = null

    /**
     * lateinit: any access before initViews throws UninitializedPropertyAccessException.
     */
    lateinit var adapter: PeopleAdapter


    override fun initViews(root: View) {
        // Starts empty; rows only appear once a search response arrives.
        adapter = PeopleAdapter(ArrayList())
        val discoverPeopleRecyclerView =
            root.findViewById<RecyclerView>(R.id.rv_profile_image)
        discoverPeopleRecyclerView.adapter = adapter
        adapter.setOnItemClickListener(this)
        // Loads the full list when the view is first built, before any text is typed.
        loadPeople("", true)
        val searchView = root.findViewById<SearchView>(R.id.search_view)
        searchView.setOnQueryTextListener(this)

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    // loadEveryone: list everyone, without a search text
    private fun loadPeople(searchText: String?, loadEveryone: Boolean) {

        // Matched by a dismiss-progress post in each callback, so every request that reaches a
        // callback hides the spinner again.
        EventBus.getDefault().post(CoreActivity.getShowProgressTag())

        // The `!!` throws if no Retrofit instance is available, so no request is sent and no
        // callback runs.
        val requestInterface =
            RetrofitClient.getRetrofit()?.create(WebserviceBuilder::class.java)!!
        val userId = UserPrefs.getUser()?.userId

        // Two searchPeople calls are used: without text for the full list and with text for a
        // filtered one. With loadEveryone false, searchText must be non-null or the `!!` throws.
        if (loadEveryone) {
            val apiObservable = requestInterface.searchPeople(userId)
            // The ApiName.search tag sends the result to the search branch of onDataReceived and
            // makes the failure callbacks empty the list.
            RxSingleHelper.execute(apiObservable, getDisposables(), ApiName.search, this)
        } else {
            val apiObservable = requestInterface.searchPeople(userId, searchText!!)

            RxSingleHelper.execute(apiObservable, getDisposables(), ApiName.search, this)
        }


    }


    override fun onItemClick(position: Int, view: View?) {
        // The clicked view's id tells a favourite-icon tap apart from a tap elsewhere on the row.
        // A null view matches no branch and is ignored.
        when (view?.id) {
            R.id.img_fav -> {
                selectedPerson = adapter.getItem(position) as Person
                val userId = UserPrefs.getUser()?.userId
                // Without a stored user id no request is sent, but selectedPerson is already
                // updated.
                if (userId != null) {
                    val person = adapter.getItem(position) as Person
                    // Sends the person's current state; toggleFavourite negates it, so a person
                    // with isFavourite true is sent false.
                    toggleFavourite(userId, person.personId, person.isFavourite)
                }
            }
            R.id.row_container -> {
                val person = adapter.getItem(position) as Person
                // Opens that person's detail screen by id; no request is made from this fragment.
                Navigator.openDiscoverPeople(context, person.personId)
            }
        }
    }

    private fun toggleFavourite(userId: Int, id: Int, isFavourite: Boolean) {
        EventBus.getDefault().post(CoreActivity.getShowProgressTag())
        val requestInterface =
            RetrofitClient.getRetrofit()?.create(WebserviceBuilder::class.java)!!
        // Sends the desired new state, the opposite of the current one, rather than a toggle
        // command.
        val apiObservable = requestInterface.favPeople(userId, id, !isFavourite)

        RxSingleHelper.execute(apiObservable, getDisposables(), ApiName.favourite, this)
    }

    /**
     * Searching happens only on submit, not while typing. Returning true marks the submit as
     * handled.
     */
    override fun onQueryTextSubmit(query: String?): Boolean {
        view!!.findViewById<AppCompatImageView>(R.id.img_search_filter).visibility =
            View.GONE
        loadPeople(query, false)
        return true
    }

    /**
     * Typing "an" hides the filter icon and sends no request. Clearing the box to "" shows the
     * icon again and reloads the full list, replacing any filtered result.
     */
    override fun onQueryTextChange(searchText: String?): Boolean {
        view!!.findViewById<AppCompatImageView>(R.id.img_search_filter).visibility =
            View.GONE
        if (TextUtils.isEmpty(searchText)) {
            view!!.findViewById<AppCompatImageView>(R.id.img_search_filter).visibility =
                View.VISIBLE
            loadPeople("", true)
        }
        return true
    }

    /**
     * Hides the keyboard and the progress indicator for both search and favourite responses.
     */
    override fun onDataReceived(data: Any, apiName: ApiName, message: String) {
        DecorViewUtils.hideKeyboard(view)
        EventBus.getDefault().post(CoreActivity.getDismissProgressTag())

        when (apiName) {
            ApiName.search -> when {
                // A non-empty result replaces the rows: they are cleared before adding, so results
                // never pile up across searches. An empty list or any other data type shows the
                // empty state.
                data is PeopleResponse -> if (data.persons.size > 0) {
                    adapter.clearItems()
                    view!!.findViewById<LinearLayoutCompat>(R.id.empty_view_people).visibility =
                        View.GONE
                    adapter.addItems(data.persons)
                } else {
                    showEmptyState()
                }
                else -> showEmptyState()
            }

            ApiName.favourite ->
                when (data) {
                    is FavouriteResponse -> {
                        // selectedPerson is read when the response arrives. If the list was
                        // replaced in between, the person is no longer shown and nothing changes.
                        val person = selectedPerson
                        // The new state comes from the server's response, not from the sent value.
                        // notifyDataSetChanged rebinds every row so the icon is redrawn from
                        // isFavourite.
                        person?.isFavourite = data.isFavourite
                        adapter.notifyDataSetChanged()
                    }
                }
            else -> {}

        }
    }

    override fun onSuccess(data: Any, apiName: ApiName, errorMessage: String) {
        // A refused search clears the list and shows the empty view; a refused favourite toggle
        // keeps the list. The message is then posted as a TextHolder event.
        if (apiName == ApiName.search) showEmptyState()
        EventBus.getDefault().post(CoreActivity.getDismissProgressTag())
        // Sticky, so the message stays with EventBus and reaches a TextHolder subscriber even if
        // it registers after this post.
        EventBus.getDefault().postSticky(TextHolder(errorMessage))

    }

    override fun onFailure(throwable: Throwable, apiName: ApiName) {
        // On failure the list is emptied for a search only, not for a favourite toggle.
        if (apiName == ApiName.search) showEmptyState()
        EventBus.getDefault().post(CoreActivity.getDismissProgressTag())
        // The text is the throwable's message, which may itself be null.
        EventBus.getDefault().postSticky(TextHolder(throwable.message))
    }

    override fun setupView(attach: Boolean) {

    }

    override val layoutId: Int get() {
        return R.layout.fragment_discover_people
    }

    /**
     * Fixed title, shown with a back button for this screen.
     */
    override val title: String get() = "DISCOVER PEOPLE"

    override fun showBackButton(): Boolean = true

    override fun onDestroyView() {
        super.onDestroyView()
    }

    protected fun thisFragment(): DiscoverPeopleFragment {
        return this
    }

    /**
     * Needs both the adapter and the fragment's view; called after the view is gone, the `view!!`
     * throws.
     */
    fun showEmptyState() {
        adapter.clearItems()
        view!!.findViewById<LinearLayoutCompat>(R.id.empty_view_people).visibility =
            View.VISIBLE
    }

    companion object {

        fun newInstance(bundle: Bundle): DiscoverPeopleFragment {
            val fragment = DiscoverPeopleFragment()
            fragment.setArguments(bundle)
            return fragment
        }
    }
}
