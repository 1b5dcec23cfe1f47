/*
 * Shows a profile screen in one of two modes: the signed-in user's own profile, filled from
 * UserPrefs, or another person's profile when the "isPeople" argument is true, filled from the
 * people-media response. Media items load page by page through ProfileViewModel, whose fetchPage
 * callback calls the profile-media or people-media service and passes the results to the paging
 * callback and the info panel. Uploads, deletes and profile updates run through RxSingleHelper
 * with this fragment as the ApiCallback, and a delete or upload result reloads the paging through
 * loadProfile. Progress is shown by posting a show tag on the default EventBus, and each callback
 * in this file posts the dismiss tag when its request ends.
 */
package com.vellavia.talent.view.dashBoard.profile

import android.annotation.TargetApi
import android.app.Activity
import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.arch.paging.PagedList
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.support.design.widget.FloatingActionButton
import android.support.v4.app.Fragment
import android.support.v4.widget.NestedScrollView
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.app.AppCompatDialog
import android.support.v7.widget.AppCompatImageButton
import android.support.v7.widget.AppCompatImageView
import android.support.v7.widget.AppCompatTextView
import android.support.v7.widget.LinearLayoutCompat
import android.support.v7.widget.RecyclerView
import android.view.KeyEvent
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewAnimationUtils
import android.view.ViewGroup
import android.view.Window
import android.widget.TextView
import com.vellavia.talent.R
import com.vellavia.talent.retrofit.networks.ApiCallback
import com.vellavia.talent.retrofit.networks.RetrofitClient
import com.vellavia.talent.retrofit.networks.RxSingleHelper
import com.vellavia.talent.retrofit.networks.WebserviceBuilder
import com.vellavia.talent.retrofit.request.TalentType
import com.vellavia.talent.retrofit.responses.ContentUrl
import com.vellavia.talent.retrofit.responses.LoginResponse
import com.vellavia.talent.retrofit.responses.PeopleMediaListResponse
import com.vellavia.talent.retrofit.responses.ProfileImageListRespnse
import com.vellavia.talent.retrofit.responses.ProfileImageResponse
import com.vellavia.talent.retrofit.responses.ResponseBase
import com.vellavia.talent.support.base.CoreActivity
import com.vellavia.talent.support.base.CoreFragment
import com.vellavia.talent.support.base.Navigator
import com.vellavia.talent.support.utils.ApiConstants
import com.vellavia.talent.support.utils.AppLog
import com.vellavia.talent.support.utils.DateUtil
import com.vellavia.talent.support.utils.DialogCallback
import com.vellavia.talent.support.utils.DialogUtils
import com.vellavia.talent.support.utils.DividerItemDecoration
import com.vellavia.talent.support.utils.ImageLoader
import com.vellavia.talent.support.utils.MimeTypeUtil
import com.vellavia.talent.support.utils.MultipartHelper
import com.vellavia.talent.support.utils.ResourceUtils
import com.vellavia.talent.support.utils.TextHolder
import com.vellavia.talent.support.utils.image.MediaPicker
import com.vellavia.talent.support.utils.image.SaveImageTask
import com.vellavia.talent.support.utils.paging.ApiCallInvoker
import com.vellavia.talent.support.utils.paging.LoadState
import com.vellavia.talent.support.utils.paging.PagingAdapter
import com.vellavia.talent.support.utils.prefs.UserPrefs
import de.hdodenhof.circleimageview.CircleImageView
import com.vellavia.talent.view.dashBoard.DashBoardActivity
import java.io.File
import org.greenrobot.eventbus.EventBus
import org.json.JSONException

class ProfileFragment : CoreFragment<ProfileFragment>(), ApiCallback, PagingAdapter.ItemClickListener {
    companion object {
        /**
         * Bundle keys this fragment reads are "isPeople" (boolean, in onCreate) and "personId"
         * (int, sent with the people-media request).
         */
        fun newInstance(data: Bundle): ProfileFragment {
            val fragment = ProfileFragment()
            fragment.arguments = data
            return fragment
        }
    }

    /**
     * Assigned in loadProfile and null until then, so any viewModel?. call made before loadProfile
     * does nothing.
     */
    var viewModel: ProfileViewModel? = null
        private set
    /**
     * Passed as a string to takePicture, pickFromGallery and handleResult, so it must not change between
     * starting a pick and onActivityResult. It is reset to the current time before each capture.
     */
    var imageName = 3423524L;

    override val coreFragment: ProfileFragment get() {
        return this
    }

    /**
     * Set first thing in initViews; the people-media callback binds the person's fields into this
     * view.
     */
    lateinit var currentView: View
    lateinit var adapter: ProfileImageAdapter;
    /**
     * These four request codes, RQ_PICK_VIDEO and PERM_WRITE_STORAGE must all differ, because
     * onActivityResult and onRequestPermissionsResult dispatch on the code alone.
     */
    val mediaPicker = MediaPicker(1311, 1312, 1313, 1314)

    /**
     * Read with !! in many places; onCreate replaces it with getBoolean, which gives false when
     * the key is missing, and it stays false when there are no arguments.
     */
    var isPeople: Boolean? = false
        private set


    private val RQ_PICK_VIDEO = 1238
    private val PERM_WRITE_STORAGE = 1239
    private var pendingDeletePosition = -1
    /**
     * photoCount and videoCount are updated only by the own-profile media response and are read by
     * the quota checks; they stay 0 until the first page arrives, and the people branch never
     * changes them.
     */
    var photoCount: Int? = 0
    var videoCount: Int? = 0
    /**
     * Builds the screen in a fixed order: adapter, mode-specific header, default media tab, info
     * fields, tab listeners, then paging through loadProfile and finally the refresh listener.
     */
    override fun initViews(view: View) {
        currentView = view

        // Scrolls the NestedScrollView back to its own top so the screen opens at the header.
        view.findViewById<NestedScrollView>(R.id.scroll_view).scrollTo(
            0,
            view.findViewById<NestedScrollView>(R.id.scroll_view).getTop()
        )
        // The adapter receives true for the user's own profile and false for another person's.
        adapter = ProfileImageAdapter(!isPeople!!)
        view.findViewById<RecyclerView>(R.id.rv_profile_image).setAdapter(adapter)
        view.findViewById<RecyclerView>(R.id.rv_profile_image).addItemDecoration(
            DividerItemDecoration(
                ResourceUtils.getDimensionPixelSize(R.dimen.divider),
                3
            )
        );

        adapter.setOnItemClickListener(this)
        // Another person's profile gets no upload button and a disabled name field; its header is
        // filled later by the people-media callback.
        if (isPeople!!) {
            view.findViewById<FloatingActionButton>(R.id.float_upload_media).setVisibility(View.GONE)
            view.findViewById<AppCompatTextView>(R.id.txt_user_name_profile).setEnabled(false);

        } else {

            view.findViewById<FloatingActionButton>(R.id.float_upload_media).setVisibility(View.VISIBLE)
            var user = UserPrefs.getUser()

            val talentsList = user?.talents
            val talentTextView = view.findViewById<AppCompatTextView>(R.id.txt_user_profile_talents)
            setTalentsText(talentsList, talentTextView)

            // Name and age are joined with " , ", so a user named A for whom getAge returns 25
            // shows "A , 25".
            view.findViewById<AppCompatTextView>(R.id.txt_user_name_profile).setText(
                user?.name + " , " + DateUtil
                    .getAge(DateUtil.parseDate(user?.birthDate))
            );
            ImageLoader.loadImage(
                view.findViewById<CircleImageView>(R.id.img_user_profile), user?.pictureUrl
                , R.drawable.icn_profile_place_holder, false
            )
        }
        // Setting Default view which will be gallery and visible floating button.
        showMediaPanel(view)


        // In people mode this first fills the info panel with the signed-in user's stored fields;
        // bindProfileFields runs again with the person's data when the people-media response
        // arrives.
        bindProfileFields(view, UserPrefs.getUser());

        // Changing views according to the icons pressed .
        view.findViewById<LinearLayoutCompat>(R.id.ll_gallery).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                showMediaPanel(view)
            }

        })

        view.findViewById<LinearLayoutCompat>(R.id.ll_info).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                showInfoPanel(view)
            }
        })

        // loadProfile creates viewModel, so it runs before the refresh listener that calls
        // viewModel?.refresh.
        loadProfile()

        // Pull-to-refresh restarts paging through the view model; the loadState observer stops the
        // spinner once loading ends.
        view.findViewById<SwipeRefreshLayout>(R.id.swp_refresh_profile)
            .setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
                override fun onRefresh() {
                    viewModel?.refresh(true, coreFragment)
                }

            })

    }

    /**
     * Switches to the media tab: gallery underline shown, media list visible, info panel hidden,
     * and the floating button set to open the upload chooser.
     */
    fun showMediaPanel(view: View) {
        view.findViewById<AppCompatImageView>(R.id.img_info_line).setVisibility(View.GONE)
        view.findViewById<AppCompatImageView>(R.id.img_gallery_line).setVisibility(View.VISIBLE)
        view.findViewById<FloatingActionButton>(R.id.float_upload_media).setImageResource(R.drawable.ic_plus_white)
        // The chooser is opened without an interimView, so it opens and closes without the
        // circular reveal animation.
        view.findViewById<FloatingActionButton>(R.id.float_upload_media).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                showVideoChooser(coreFragment);
            }
        })
        view.findViewById<RecyclerView>(R.id.rv_profile_image).setVisibility(View.VISIBLE)
        view.findViewById<LinearLayoutCompat>(R.id.ll_profile).setVisibility(View.GONE)
    }

    /**
     * Mirror of showMediaPanel for the info tab; here the same floating button opens the
     * edit-profile screen instead of the chooser.
     */
    fun showInfoPanel(view: View) {
        view.findViewById<AppCompatImageView>(R.id.img_gallery_line).setVisibility(View.GONE)
        view.findViewById<AppCompatImageView>(R.id.img_info_line).setVisibility(View.VISIBLE)
        view.findViewById<FloatingActionButton>(R.id.float_upload_media).setImageResource(R.drawable.icn_edit_white)
        view.findViewById<FloatingActionButton>(R.id.float_upload_media).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                Navigator.openEditProfile(context)
            }
        })
        view.findViewById<RecyclerView>(R.id.rv_profile_image).setVisibility(View.GONE)
        view.findViewById<LinearLayoutCompat>(R.id.ll_profile).setVisibility(View.VISIBLE)
    }

    /**
     * Fills every info-panel field from the given user; each lookup uses ?. so a field whose view
     * is missing from the layout is skipped, and a null user or null value clears that text view.
     * The view itself is unwrapped with !!.
     */
    private fun bindProfileFields(view: View?, user: LoginResponse?) {

        val talentsList = user?.talents
        val talentTextView = view!!.findViewById<AppCompatTextView>(R.id.txt_user_profile_talents)
        setTalentsText(talentsList, talentTextView)

        view.findViewById<AppCompatTextView>(R.id.txt_user_name)?.setText(
            user?.name
        );

        view.findViewById<AppCompatTextView>(R.id.txt_user_date)?.setText(
            user?.birthDate
        );


        view.findViewById<AppCompatTextView>(R.id.txt_user_ethnic)?.setText(
            user?.ethnic
        );


        view.findViewById<AppCompatTextView>(R.id.txt_user_address)?.setText(
            user?.address
        );

        view.findViewById<AppCompatTextView>(R.id.txt_user_country)?.setText(
            user?.country
        );

        view.findViewById<AppCompatTextView>(R.id.txt_user_modeling_exp)?.setText(
            user?.modelingExp?.toString()
        );

        view.findViewById<AppCompatTextView>(R.id.txt_user_height)?.setText(
            user?.heightCm?.toString()
        );

        view.findViewById<AppCompatTextView>(R.id.txt_user_weight)?.setText(
            user?.weightKg?.toString()
        );

        view.findViewById<AppCompatTextView>(R.id.txt_user_hair_color)?.setText(
            user?.hairColour
        );

        view.findViewById<AppCompatTextView>(R.id.txt_user_eye_color)?.setText(
            user?.eyeColour
        );

        view.findViewById<AppCompatTextView>(R.id.txt_user_chest)?.setText(
            user?.chestSizeCm?.toString()
        );

        view.findViewById<AppCompatTextView>(R.id.txt_user_waist)?.setText(
            user?.waistSizeCm?.toString()
        );

        view.findViewById<AppCompatTextView>(R.id.txt_user_dress)?.setText(
            user?.dressSizeCm?.toString()
        );

        view.findViewById<AppCompatTextView>(R.id.txt_user_shoes)?.setText(
            user?.shoeSizeCm?.toString()
        );

        view.findViewById<AppCompatTextView>(R.id.txt_user_contact)?.setText(
            user?.contactNo
        );

        view.findViewById<AppCompatTextView>(R.id.txt_user_email)?.setText(
            user?.email
        );

        view.findViewById<AppCompatTextView>(R.id.txt_user_facebook_id)?.setText(
            user?.facebookId
        );

        view.findViewById<AppCompatTextView>(R.id.txt_user_instagram_id)?.setText(
            user?.instaId
        );
    }


    /**
     * Compares photoCount with the photo limit for the user's membership code; a count equal to or
     * above the limit shows the upgrade prompt and returns false, so a gold member with photoCount
     * equal to goldPhotoLimit is blocked while one below it passes. A null or unmatched code
     * always returns true.
     */
    private fun isPhotoQuotaAvailable(): Boolean {
        var user = UserPrefs.getUser()
        var code: Int? = user?.membershipType
        if (code != null && code == ApiConstants.freeMembership) {
            if (photoCount!! >= ApiConstants.freePhotoLimit) {
                showUpgradePrompt()
                return false
            } else {
                return true
            }

        } else if (code != null && code == ApiConstants.goldMembership) {
            if (photoCount!! >= ApiConstants.goldPhotoLimit) {
                showUpgradePrompt()
                return false
            } else {
                return true
            }

        } else if (code != null && code == ApiConstants.premiumMembership) {
            if (photoCount!! >= ApiConstants.premiumPhotoLimit) {
                showUpgradePrompt()
                return false
            } else {
                return true
            }
        } else {
            return true
        }
    }

    /**
     * Same shape as isPhotoQuotaAvailable with different limits, against videoCount (the video
     * button's check); a null or unmatched membership code always returns true.
     */
    private fun isVideoQuotaAvailable(): Boolean {
        var user = UserPrefs.getUser()
        var code: Int? = user?.membershipType
        if (code != null && code == ApiConstants.freeMembership) {
            if (videoCount!! >= ApiConstants.freeVideoLimit) {
                showUpgradePrompt()
                return false
            } else {
                return true
            }
        } else if (code != null && code == ApiConstants.goldMembership) {
            if (videoCount!! >= ApiConstants.goldVideoLimit) {
                showUpgradePrompt()
                return false
            } else {
                return true
            }
        } else if (code != null && code == ApiConstants.premiumMembership) {
            if (videoCount!! >= ApiConstants.premiumVideoLimit) {
                showUpgradePrompt()
                return false
            } else {
                return true
            }
        } else {
            return true
        }
    }


    /**
     * Nothing is shown when the fragment has no context.
     */
    private fun showUpgradePrompt() {
        context?.let { DialogUtils.showMessageDialog(it, "please Upgrade plan to upload images and videos") }
    }


    /**
     * Shows progress, configures paging on the view model and observes its pages and load state;
     * it is called from initViews and again after a delete or upload succeeds.
     */
    private fun loadProfile() {
        EventBus.getDefault()
            .post(
                CoreActivity.getShowProgressTag()
            )

        // ViewModelProviders returns the same ProfileViewModel for this fragment on every call, so
        // a reload after a delete or upload calls init() again on the existing model.
        viewModel = ViewModelProviders.of(this).get(
            ProfileViewModel::class.java
        )

        // Paging starts at key 0 with ApiConstants.pageSize items per request.
        viewModel?.init(0, ApiConstants.pageSize, object :
            ApiCallInvoker<Int, ContentUrl> {

            // For example, when the adapter already holds 20 items and no refresh is running, the
            // next key is 20.
            override fun extractKey(item: ContentUrl): Int {
                // While refreshing the key comes from the view model's key; otherwise it is
                // the number of items the adapter already holds, so the next page follows what is
                // on screen.
                return if (viewModel?.isRefreshing!!) viewModel?.key!! else adapter.getItemCount()
            }

            // The request sends key + 1, so the initial key 0 from init() asks for 1 and a key of
            // 20 asks for 21.
            override fun fetchPage(key: Int, pageSize: Int, apiCallback: ApiCallback) {
                try {
                    // Chooses the service by mode: the user's own media, or the media of the
                    // person given by the "personId" argument.
                    if (!isPeople!!) {
                        // Requests the signed-in user's own media; the response also carries that
                        // user's upload counts.
                        RxSingleHelper.execute(
                            RetrofitClient.getRetrofit()?.create(WebserviceBuilder::class.java)!!
                                .getProfileMedia(
                                    UserPrefs.getUser()?.userId,
                                    key + 1,
                                    pageSize
                                ), getDisposables(),
                            WebserviceBuilder.ApiName.profileMedia, object : ApiCallback {
                                override fun onDataReceived(data: Any, apiName: WebserviceBuilder.ApiName, messsage: String) {
                                    // Any page with data brings the scroll view back in case an
                                    // earlier empty first page had hidden it.
                                    hideEmptyState()
                                    EventBus.getDefault()
                                        .post(
                                            CoreActivity.getDismissProgressTag()
                                        )

                                    var profile: ProfileImageListRespnse = data as ProfileImageListRespnse
                                    var contentsList: List<ContentUrl>? = profile.contentUrls;
                                    // These counts feed isPhotoQuotaAvailable and
                                    // isVideoQuotaAvailable before the next upload.
                                    photoCount = profile.countOfUploadedImages
                                    videoCount = profile.countOfUploadedVideos

                                    //refresh load  data
                                    if (viewModel?.isRefreshing!!) {
                                        // Calls refresh(false) once a page has arrived while
                                        // refreshing, ending the refresh state that extractKey
                                        // checks through isRefreshing.
                                        viewModel?.refresh(false, coreFragment)
                                    }
                                    // A null list is not passed on, so the paging callback
                                    // receives no data for this page.
                                    if (contentsList != null)
                                        apiCallback.onDataReceived(contentsList, apiName, messsage)
                                }

                                override fun onSuccess(data: Any, apiName: WebserviceBuilder.ApiName, messsage: String) {
                                    // onSuccess carries no list here, so on the first page the
                                    // empty view replaces the scroll view; onFailure does the same.
                                    // A later page keeps the media already shown.
                                    if (key == 0) showEmptyState()
                                    EventBus.getDefault()
                                        .post(
                                            CoreActivity.getDismissProgressTag()
                                        )
                                    apiCallback.onSuccess(data, apiName, messsage)
                                }

                                override fun onFailure(throwable: Throwable, apiName: WebserviceBuilder.ApiName) {
                                    if (key == 0) showEmptyState()
                                    EventBus.getDefault()
                                        .post(
                                            CoreActivity.getDismissProgressTag()
                                        )
                                    apiCallback.onFailure(throwable, apiName)
                                }
                            })

                    } else {
                        // Sends the signed-in user's id together with the "personId" argument; a
                        // bundle without that key gives getInt's default of 0, and null arguments
                        // send null.
                        RxSingleHelper.execute(
                            RetrofitClient.getRetrofit()?.create(WebserviceBuilder::class.java)!!
                                .getPeopleMedia(
                                    UserPrefs.getUser()?.userId
                                    , arguments?.getInt("personId")
                                    , key + 1,
                                    pageSize
                                ), getDisposables(),
                            WebserviceBuilder.ApiName.peopleMedia, object : ApiCallback {
                                override fun onDataReceived(data: Any, apiName: WebserviceBuilder.ApiName, messsage: String) {
                                    hideEmptyState()
                                    EventBus.getDefault()
                                        .post(
                                            CoreActivity.getDismissProgressTag()
                                        )
                                    var profile: PeopleMediaListResponse = data as PeopleMediaListResponse
                                    var contentsList: List<ContentUrl?>? = profile.contentUrls;
                                    // Wraps the person's data in a LoginResponse so
                                    // bindProfileFields can fill the info panel; fields the people
                                    // response does not carry are filled with "", 0.0 or 0.
                                    var user = LoginResponse(
                                        profile.userId, profile.name, "",
                                        profile.contactNo, profile.birthDate,
                                        0.0, 0.0, profile.talentIds, profile.pictureUrl,
                                        0, 0, "", profile.addedDate, profile.talents as ArrayList<TalentType>?,
                                        profile.ethnic, profile.address, profile.country
                                        , profile.modelingExp, profile.heightCm
                                        , profile.weightKg, profile.hairColour, profile.eyeColour
                                        , profile.chestSizeCm, profile.waistSizeCm
                                        , profile.dressSizeCm, profile.shoeSizeCm
                                        , profile.facebookId, profile.instaId
                                    )
                                    bindProfileFields(currentView, user)
                                    // Header picture and "name , age" line come from the person's
                                    // data rather than UserPrefs.
                                    view!!.findViewById<CircleImageView>(R.id.img_user_profile)
                                        .let {
                                            ImageLoader.loadImage(
                                                it, profile.pictureUrl
                                                , R.drawable.icn_profile_place_holder, false
                                            )

                                        }
                                    view!!.findViewById<AppCompatTextView>(R.id.txt_user_name_profile)
                                        .setText(
                                            profile.name + " , " + DateUtil
                                                .getAge(DateUtil.parseDate(profile.birthDate))
                                        );
                                    //refresh load  data
                                    if (viewModel?.isRefreshing!!) {
                                        // Same refresh hand-back as in the own-profile branch.
                                        viewModel?.refresh(false, coreFragment)
                                    }
                                    if (contentsList != null)
                                        apiCallback.onDataReceived(contentsList, apiName, messsage)
                                }


                                override fun onSuccess(data: Any, apiName: WebserviceBuilder.ApiName, messsage: String) {
                                    if (key == 0) showEmptyState()
                                    EventBus.getDefault()
                                        .post(
                                            CoreActivity.getDismissProgressTag()
                                        )
                                    apiCallback.onSuccess(data, apiName, messsage)
                                }

                                override fun onFailure(throwable: Throwable, apiName: WebserviceBuilder.ApiName) {
                                    if (key == 0) showEmptyState()
                                    EventBus.getDefault()
                                        .post(
                                            CoreActivity.getDismissProgressTag()
                                        )
                                    apiCallback.onFailure(throwable, apiName)
                                }

                            })
                    }
                } catch (e: JSONException) {
                    // Only JSONException is caught; a null Retrofit instance still throws from the
                    // !! operator.
                    AppLog.logException(false, "BlogFragment: callAPI: ", e)
                }
            }
        })

        // Each new PagedList is handed to the adapter with submitList; a null list is ignored.
        // Observing with this fragment as owner ties delivery to its lifecycle.
        viewModel?.pagedList?.observe(this,
            Observer<PagedList<ContentUrl>> { pagedList -> if (pagedList != null) adapter.submitList(pagedList) })


        // Any state other than LOADING, including an error, hides the progress indicator and stops
        // a running pull-to-refresh spinner.
        viewModel?.loadState?.observe(this, Observer<LoadState> { status ->
            if (status != null && status != LoadState.LOADING) {
                hideProgress()
                if (view!!.findViewById<SwipeRefreshLayout>(R.id.swp_refresh_profile).isRefreshing) {
                    view!!.findViewById<SwipeRefreshLayout>(R.id.swp_refresh_profile).setRefreshing(false)
                }
            }
            // The adapter receives every state, LOADING and null included.
            adapter.setLoadState(status)
        })

    }


    /**
     * The empty view and the scroll view are toggled as a pair, so exactly one of them is visible
     * after either call.
     */
    fun showEmptyState() {
        view!!.findViewById<LinearLayoutCompat>(R.id.empty_view_media).setVisibility(View.VISIBLE);
        view!!.findViewById<NestedScrollView>(R.id.scroll_view).setVisibility(View.GONE);
    }

    fun hideEmptyState() {
        view!!.findViewById<LinearLayoutCompat>(R.id.empty_view_media).setVisibility(View.GONE);
        view!!.findViewById<NestedScrollView>(R.id.scroll_view).setVisibility(View.VISIBLE);

    }


    /**
     * Sends the file as a multipart upload with the user id as a text part and the file under the
     * part name "files"; the result comes back to this fragment's onDataReceived as uploadMedia,
     * which reloads the list.
     */
    private fun uploadFile(file: File?) {
        EventBus.getDefault()
            .post(
                CoreActivity.getShowProgressTag()
            )

        // createFilePart is unwrapped with !!, so a null part throws before the request is made.
        RxSingleHelper.execute(
            RetrofitClient.getRetrofit()?.create(
                WebserviceBuilder::class.java
            )!!.uploadMedia(
                MultipartHelper.createTextPart(
                    UserPrefs.getUser()?.userId.toString()
                ),
                MultipartHelper.createFilePart("files", file)!!
            ),
            getDisposables(), WebserviceBuilder.ApiName.uploadMedia, this
        )

    }

    override val layoutId: Int get() {
        return R.layout.fragment_profile
    }


    override fun showBackButton(): Boolean {
        return true
    }

    /**
     * Title follows the mode set in onCreate.
     */
    override val title: String get() {
        if (isPeople!!) return "People Detail" else return "Profile"
    }


    override fun setupView(attach: Boolean) {

    }

    /**
     * onCreate runs before the fragment's view is created, so isPeople has its final value by the
     * time the view code reads it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (arguments != null) {
            isPeople = arguments?.getBoolean("isPeople")
        }
    }

    /**
     * Dispatches on the id of the clicked child view: the delete icon asks for confirmation, while
     * the media thumbnail opens a preview.
     */
    override fun onItemClick(position: Int, view: View?) {
        when (view?.getId()) {
            R.id.img_delete_post -> {
                pendingDeletePosition = position
                confirmDeletePost(adapter.getItem(position))
            }
            R.id.img_profile_list -> {
                if (adapter.getItem(position)?.url != null) {
                    // Items whose URL contains ".mp4" open the video preview; any other URL opens
                    // the full-screen image viewer, and a null URL does nothing.
                    if (adapter.getItem(position)?.url!!.contains(".mp4")) {
                        Navigator.openVideoPreview(context, adapter.getItem(position)?.url)
                    } else {

                        Navigator.openImageFull(context, adapter.getItem(position)?.url)

                    }
                }
            }
        }
    }

    /**
     * Shows a yes/no dialog; only the positive button sends the delete request, whose result
     * reaches onDataReceived as deletePost and triggers a reload.
     */
    private fun confirmDeletePost(post: ContentUrl?) {

        context?.let {
            DialogUtils.showConfirmDialog(it,
                "Are you sure want to delete this post?",
                object : DialogCallback {
                    override fun onPositive(dialog: DialogInterface) {
                        dialog.dismiss()
                        EventBus.getDefault()
                            .post(
                                CoreActivity.getShowProgressTag()
                            )
                        // userId is unwrapped with !!, so this throws if no user is stored; a null
                        // post sends a null contentId.
                        RxSingleHelper.execute(
                            RetrofitClient.getRetrofit()?.create(WebserviceBuilder::class.java)!!
                                .deletePost(
                                    UserPrefs.getUser()!!.userId!!,
                                    post?.contentId
                                ), getDisposables(),
                            WebserviceBuilder.ApiName.deletePost, this@ProfileFragment
                        )

                    }

                    override fun onNegative(dialog: DialogInterface) {
                        dialog.dismiss()
                    }

                })
        }

    }

    /**
     * Joins the talent names with " | " and cuts the trailing separator, so ["Acting", "Dance"]
     * builds "Acting | Dance | " and shows "Acting | Dance". A null or empty list leaves the text
     * view unchanged.
     */
    fun setTalentsText(talentsList: java.util.ArrayList<TalentType>?, talentTextView: TextView) {
        var mText = StringBuilder()
        talentsList?.forEach {
            mText.append(it.talentName + " | ")
        }
        // The last three characters removed here are exactly the trailing " | " added after the
        // final name.
        if (!android.text.TextUtils.isEmpty(mText)) talentTextView.setText(
            mText.subSequence(
                0,
                mText.length - 3
            ).toString()
        )
    }

    /**
     * The change-password menu is inflated only on the user's own profile.
     */
    override fun onCreateOptionsMenu(menu: Menu?, inflater: MenuInflater?) {
        inflater?.let {
            if (!isPeople!!) it.inflate(R.menu.change_password, menu)
        }

        super.onCreateOptionsMenu(menu, inflater)
    }

    /**
     * The change-password item opens its screen, and the result of super is returned for every
     * item.
     */
    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        when (item?.itemId) {
            R.id.action_change_password -> {

                Navigator.openChangePassword(context)
            }
        }
        return super.onOptionsItemSelected(item)
    }


    /**
     * When the permission is granted, this resumes the action that asked for it: camera capture,
     * gallery pick or the video picker. A denial or an empty result array does nothing.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        if (requestCode == mediaPicker.cameraPermissionCode) {
            if (grantResults.size > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // imageName is passed again here so the resumed capture uses the same name that
                // onActivityResult will later hand to handleResult.
                mediaPicker.takePicture(coreFragment, imageName.toString())
            }
        } else if (requestCode == mediaPicker.galleryPermissionCode) {
            if (grantResults.size > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                mediaPicker.pickFromGallery(coreFragment, imageName.toString())
            }
        } else if (requestCode == PERM_WRITE_STORAGE) {
            if (grantResults.size > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                MimeTypeUtil.openVideoPicker(this)
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    /**
     * Camera and gallery results are handed to mediaPicker whatever the resultCode, and the saved
     * image is uploaded; video results are handled only with RESULT_OK.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == mediaPicker.cameraRequestCode || requestCode == mediaPicker.galleryRequestCode) {
            mediaPicker.handleResult(data, requestCode, imageName.toString(), object :
                SaveImageTask.OnImageSavedListener {
                override fun onImageSaved(file: File) {
                    uploadFile(file)
                }
            })
        } else if (requestCode == RQ_PICK_VIDEO && resultCode == Activity.RESULT_OK) {
            val file = MimeTypeUtil.getFileFromIntent(data)
            file?.let {
                // The type check is done on the file path alone; any path without ".mp4" gets the
                // mp4-only message.
                if (it.absolutePath.contains(".mp4")) {

                    // The limit is 200 * 1024 = 204800 as returned by getFileSizeKb, matching the
                    // 200MB message.
                    if (MimeTypeUtil.getFileSizeKb(it) <= 200 * 1024) {
                        uploadFile(MimeTypeUtil.getFileFromIntent(data))
                    } else {
                        context?.let {
                            DialogUtils.showMessageDialog(it, "Please select video file below 200MB");
                        }
                    }
                } else {
                    context?.let {
                        DialogUtils.showMessageDialog(it, "We only support mp4 videos.")
                    }
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data)

    }


    /**
     * Handles results of the requests that pass this fragment as callback; progress is dismissed
     * first for every API name.
     */
    override fun onDataReceived(data: Any, apiName: WebserviceBuilder.ApiName, messsage: String) {
        EventBus.getDefault()
            .post(
                CoreActivity.getDismissProgressTag()
            )
        when (apiName) {
            // The new picture URL is written into the stored user, and the dashboard's drawer
            // header is then refreshed to read it.
            WebserviceBuilder.ApiName.profilePicSave -> {
                if (data is ProfileImageResponse) {
                    var user = UserPrefs.getUser()
                    // Stores the new picture URL, then the dashboard's drawer header is updated
                    // to pick it up.
                    user?.pictureUrl = data.pictureUrl
                    UserPrefs.saveUser(user)
                    if (activity is DashBoardActivity) {
                        (activity as DashBoardActivity).updateNavigationHeader()
                    }

                }
            }
            // A LoginResponse replaces the stored user and keeps the logged-in flag set; any other
            // payload shows the server message instead.
            WebserviceBuilder.ApiName.profileNameUpdate -> {
                if (data is LoginResponse) {

                    UserPrefs.saveUser(data)
                    UserPrefs.setLoggedIn(true)
                    if (activity is DashBoardActivity) {
                        (activity as DashBoardActivity).updateNavigationHeader()
                    }

                } else {
                    context?.let { DialogUtils.showMessageDialog(it, messsage) }
                }
            }

            // A successful delete reloads paging from key 0 so the removed item disappears.
            WebserviceBuilder.ApiName.deletePost -> {
                if (data is ResponseBase<*>) {
                    loadProfile()
                }
            }
            // An upload result shows a confirmation and reloads the list so the new item and the
            // updated counts are fetched.
            WebserviceBuilder.ApiName.uploadMedia -> {
                context?.let { DialogUtils.showMessageDialog(it, "Media upload sucessfully") }
                loadProfile()
            }
            else -> {}
        }
    }

    override fun onSuccess(data: Any, apiName: WebserviceBuilder.ApiName, messsage: String) {
        EventBus.getDefault()
            .post(
                CoreActivity.getDismissProgressTag()
            )
        // Posted as sticky, so the message stays on the EventBus for a subscriber that registers
        // after this post.
        EventBus.getDefault().postSticky(TextHolder(messsage))
    }

    override fun onFailure(throwable: Throwable, apiName: WebserviceBuilder.ApiName) {
        EventBus.getDefault()
            .post(
                CoreActivity.getDismissProgressTag()
            )
        // The throwable's message may be null, in which case the TextHolder carries null.
        EventBus.getDefault().postSticky(TextHolder(throwable.message))
    }

    /**
     * On the user's own profile this re-reads UserPrefs on every resume, so values saved there
     * while another screen was in front appear on return; people mode is left to the people-media
     * response.
     */
    override fun onResume() {
        super.onResume()
        if (!isPeople!!) {
            view!!.findViewById<CircleImageView>(R.id.img_user_profile).let {
                ImageLoader.loadImage(
                    it, UserPrefs.getUser()?.pictureUrl
                    , R.drawable.icn_profile_place_holder, false
                )
            }

            // Unlike initViews, this line shows only the name, without the age.
            view!!.findViewById<AppCompatTextView>(R.id.txt_user_name_profile).setText(UserPrefs.getUser()?.name.toString());

            bindProfileFields(view, UserPrefs.getUser())


        }

    }


    /**
     * Builds a full-screen dialog with a transparent background offering video, photo and cancel
     * buttons; with an interimView on Lollipop or later it opens and closes with a circular
     * reveal, otherwise it simply shows and dismisses.
     */
    private fun showVideoChooser(fragment: Fragment, interimView: View? = null) {
        val dialogView = View.inflate(fragment.context, R.layout.video_chooser_dialog, null)
        val dialog = AppCompatDialog(fragment.context)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(dialogView)

        val window = dialog.window
        if (window != null) {
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }

        // The reveal starts in the show listener because the dialog view must be laid out to have
        // the width and height that animateDialog measures.
        if (interimView != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            dialog.setOnShowListener { dialogInterface -> animateDialog(dialogView, true, dialog, interimView) }
        }

        dialog.setCancelable(true)
        dialog.show()

        // A failed quota check leaves the dialog open with the upgrade prompt on top; a passing
        // check closes it and opens the video picker.
        dialog.findViewById<AppCompatImageButton>(R.id.btn_video)!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (isVideoQuotaAvailable()) {
                    if (interimView != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        animateDialog(dialogView, false, dialog, interimView)
                    } else dialog.dismiss()
                    MimeTypeUtil.openVideoPicker(coreFragment);
                }
            }
        })

        dialog.findViewById<AppCompatImageButton>(R.id.btn_img)!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Photo uploads check the photo quota, then start a camera capture under a fresh
                // imageName.
                if (isPhotoQuotaAvailable()) {
                    if (interimView != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        animateDialog(dialogView, false, dialog, interimView)
                    } else dialog.dismiss()
                    imageName = System.currentTimeMillis();
                    mediaPicker.takePicture(coreFragment, imageName.toString())
                }
            }
        })




        dialog.findViewById<AppCompatImageButton>(R.id.btn_cancel)!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if (interimView != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    animateDialog(dialogView, false, dialog, interimView)
                } else dialog.dismiss()
            }
        })
        // Back closes the dialog the same way as cancel; returning false lets the dialog's own key
        // handling run as well.
        dialog.setOnKeyListener(object : DialogInterface.OnKeyListener {
            override fun onKey(dialogInterface: DialogInterface, keyCode: Int, keyEvent: KeyEvent): Boolean {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (interimView != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        animateDialog(dialogView, false, dialog, interimView)
                    } else dialog.dismiss()
                }
                return false
            }
        })
    }

    /**
     * Reveals or hides the dialog view with a circular reveal centred under interimView; hiding
     * ends through CircularRevealListener, which dismisses the dialog when the animation finishes.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    fun animateDialog(dialogView: View, reveal: Boolean, dialog: AppCompatDialog, interimView: View) {
        val cx = dialogView.getWidth()
        val cy = dialogView.getHeight()
        // The radius is the view's diagonal, which reaches every corner from any centre inside the
        // view; a 1080 x 1920 view gives hypot = 2202.9, truncated to 2202.
        val endRadius = Math.hypot(cx.toDouble(), cy.toDouble()).toInt()
        val startRadius = 0

        // x is interimView's horizontal centre, so x = 100 and width = 56 give 128; y is 56 pixels
        // below interimView's bottom edge.
        val x = (interimView.getX() + interimView.getWidth() / 2).toInt()
        val y = interimView.getY().toInt() + interimView.getHeight() + 56
        if (reveal) {
            // The view is made visible before the animation starts, otherwise the reveal would
            // draw nothing.
            dialogView.setVisibility(View.VISIBLE)
            val revealAnim = ViewAnimationUtils.createCircularReveal(
                dialogView, x, y, startRadius.toFloat(), endRadius.toFloat()
            )
            // Both directions last 700 ms.
            revealAnim.duration = 700
            revealAnim.start()
        } else {
            // Radii are swapped so the circle shrinks from the full diagonal to 0.
            val revealAnim = ViewAnimationUtils.createCircularReveal(
                dialogView, x, y, endRadius.toFloat(), startRadius.toFloat()
            )
            revealAnim.addListener(CircularRevealListener(dialog, dialogView))
            revealAnim.duration = 700
            revealAnim.start()
        }
    }


}
