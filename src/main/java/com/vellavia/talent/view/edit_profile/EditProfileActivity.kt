/*
 * Edits the signed-in user's profile: the form is filled from the user stored in UserPrefs, and
 * the talent list is fetched from the server with the user's existing talents pre-selected. Save
 * validates the form, uploads a new picture if one was picked, then always submits the profile
 * fields. The two requests run through RxSingleHelper and report back to onDataReceived, onSuccess
 * or onFailure. The flags profileInfoReady and imageUploadReady track which requests are pending,
 * and progress is hidden and the screen closed only when both are clear. Picture capture and
 * picking go through MediaPicker, keyed by the request codes and by imageTimestamp.
 */
package com.vellavia.talent.view.edit_profile

import android.app.DatePickerDialog
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.support.v7.widget.Toolbar
import android.text.TextUtils
import android.util.Patterns
import android.view.View
import android.widget.DatePicker
import android.widget.EditText
import com.vellavia.talent.R
import com.vellavia.talent.retrofit.networks.ApiCallback
import com.vellavia.talent.retrofit.networks.RetrofitClient
import com.vellavia.talent.retrofit.networks.RxSingleHelper
import com.vellavia.talent.retrofit.networks.WebserviceBuilder
import com.vellavia.talent.retrofit.networks.WebserviceBuilder.ApiName
import com.vellavia.talent.retrofit.request.TalentType
import com.vellavia.talent.retrofit.responses.LoginResponse
import com.vellavia.talent.retrofit.responses.ProfileImageResponse
import com.vellavia.talent.support.base.CoreActivity
import com.vellavia.talent.support.utils.BaseListAdapter
import com.vellavia.talent.support.utils.DateUtil
import com.vellavia.talent.support.utils.DialogUtils
import com.vellavia.talent.support.utils.DividerItemDecoration
import com.vellavia.talent.support.utils.ImageLoader
import com.vellavia.talent.support.utils.MultipartHelper
import com.vellavia.talent.support.utils.ResourceUtils
import com.vellavia.talent.support.utils.SnackbarUtils
import com.vellavia.talent.support.utils.TextHolder
import com.vellavia.talent.support.utils.image.MediaPicker
import com.vellavia.talent.support.utils.image.SaveImageTask
import com.vellavia.talent.support.utils.prefs.UserPrefs
import kotlinx.android.synthetic.main.activity_edit_profile.*
import org.greenrobot.eventbus.EventBus
import java.io.File
import java.util.Calendar

/**
 * Activity to allow user to edit profile
 */

class EditProfileActivity : CoreActivity<EditProfileActivity>(), View.OnClickListener, ApiCallback, BaseListAdapter.ItemClickListener {
    /**
     * Set only from the MediaPicker save callback; saveProfile uploads it only when it is non-null
     * and the file exists on disk.
     */
    private var imageFile: File? = null

    /**
     * These four distinct codes go to MediaPicker and route the results in onActivityResult and
     * onRequestPermissionsResult.
     */
    private val cameraRequestCode = 1235
    private val galleryRequestCode = 1234
    private val cameraPermissionCode = 1236
    private val galleryPermissionCode = 1237

    /**
     * True means no request of that kind is pending. Each flag is set false just before its
     * request and back to true by its reply in onDataReceived.
     */
    private var profileInfoReady = true
    private var imageUploadReady = true
    /**
     * The starting value is replaced in initViews. Its string form is passed to takePicture,
     * pickFromGallery and handleResult, so every step of one pick uses the same value.
     */
    var imageTimestamp: Long = 3782354L
    /**
     * Property initializers run in declaration order, so the four codes above already hold their
     * values when MediaPicker is built.
     */
    val mediaPicker = MediaPicker(cameraRequestCode, galleryRequestCode,
            cameraPermissionCode, galleryPermissionCode)
    /**
     * Assigned in initViews. submitProfile, onItemClick and the talentList reply all read it, and
     * would throw UninitializedPropertyAccessException if it were still unassigned.
     */
    lateinit var adapter: TalentAdapter

    /**
     * The talent request is started before the fields are filled, so its reply may arrive at any
     * later point.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initActivity(this, R.layout.activity_edit_profile, R.string.edit_profile, true, true)
        loadTalentList()
        populateFields()
    }

    /**
     * Copies the stored user into the form. The email field is shown, but submitProfile sends the
     * stored email rather than this field's text.
     */
    private fun populateFields() {
        txt_user_name.setText(UserPrefs.getUser()?.name)
        txt_user_date.setText(UserPrefs.getUser()?.birthDate)
        txt_user_contact.setText(UserPrefs.getUser()?.contactNo)
        txt_user_email.setText(UserPrefs.getUser()?.email)

        txt_user_address.setText(UserPrefs.getUser()?.address)
        txt_user_country.setText(UserPrefs.getUser()?.country)

        // A missing user or value leaves the field empty.
        txt_user_modeling_exp.setText(UserPrefs.getUser()?.modelingExp?.toString())
        txt_user_height.setText(UserPrefs.getUser()?.heightCm?.toString())
        txt_user_weight.setText(UserPrefs.getUser()?.weightKg?.toString())
        txt_user_hair_color.setText(UserPrefs.getUser()?.hairColour)
        txt_user_eye_color.setText(UserPrefs.getUser()?.eyeColour)

        txt_user_chest.setText(UserPrefs.getUser()?.chestSizeCm?.toString())
        txt_user_waist.setText(UserPrefs.getUser()?.waistSizeCm?.toString())
        txt_user_dress.setText(UserPrefs.getUser()?.dressSizeCm?.toString())
        txt_user_shoes.setText(UserPrefs.getUser()?.shoeSizeCm?.toString())
        txt_user_ethnic.setText(UserPrefs.getUser()?.ethnic)

        txt_user_facebook_id.setText(UserPrefs.getUser()?.facebookId)
        txt_user_instagram_id.setText(UserPrefs.getUser()?.instaId)
    }

    override fun createToolbar(): Toolbar = findView(R.id.tool_bar) as Toolbar

    /**
     * Shows progress and requests the talent list. The reply comes back to onDataReceived under
     * ApiName.talentList. The !! throws if getRetrofit returns null.
     */
    private fun loadTalentList() {
        EventBus.getDefault().post(getShowProgressTag())
        val service = RetrofitClient.getRetrofit()?.create(WebserviceBuilder::class.java)

        RxSingleHelper.execute(service!!.getTalentList(), getDisposables(), ApiName.talentList, this@EditProfileActivity)
    }

    /**
     * Opens on the general tab. The adapter starts empty and is filled by the talentList reply.
     */
    override fun initViews() {
        showGeneralInfo()
        ll_general_info.setOnClickListener { showGeneralInfo() }
        ll_talent_info.setOnClickListener { showTalentInfo() }
        ImageLoader.loadImage(img_user_profile_edit, UserPrefs.getUser()?.pictureUrl, R.drawable.icn_profile_place_holder, false)

        // Set once here, so every capture made while this screen lives gets the same timestamp
        // string.
        imageTimestamp = System.currentTimeMillis()
        img_user_profile_edit.setOnClickListener { mediaPicker.takePicture(this, imageTimestamp.toString()) }
        txt_user_date.setOnClickListener(this)
        btn_profile_save.setOnClickListener(this)
        adapter = TalentAdapter(ArrayList())
        rv_profile_talent.adapter = adapter
        adapter.setOnItemClickListener(this)
        rv_profile_talent.addItemDecoration(DividerItemDecoration(ResourceUtils.getDimensionPixelSize(R.dimen.talent_profile_divider), 2))


    }

    /**
     * To show date picker dialog
     */
    fun showDatePicker(v: EditText) {
        // The dialog opens on today's date, and maxDate is set to now, so no future date can be
        // picked. The chosen date is written into v by DateSetListener.
        val c = Calendar.getInstance()
        val mYear = c.get(Calendar.YEAR)
        val mMonth = c.get(Calendar.MONTH)
        val mDay = c.get(Calendar.DAY_OF_MONTH)

        val datePickerDialog = DatePickerDialog(activity, DateSetListener(v), mYear, mMonth, mDay)

        val datePicker = datePickerDialog.datePicker
        datePicker.maxDate = c.timeInMillis


        datePickerDialog.show()
    }

    /**
     * Called from the onImageSaved callback in onActivityResult.
     */
    fun setImageFile(imageFile: File) {
        this@EditProfileActivity.imageFile = imageFile
    }


    /**
     * This function is called to save profile
     */
    private fun saveProfile() {
        // exists() is reached only when imageFile is non-null. The upload starts first, and
        // submitProfile runs in every case, so both requests can be in flight at once.
        if (imageFile != null && imageFile?.exists()!!) {
            //Image is available to save
            uploadProfileImage()
        }
        submitProfile()

    }

    /**
     * This function is called to save profile
     */
    private fun submitProfile() {
        // Builds a comma-separated list of the ids of selected talents. For example, items with
        // ids 3, 5 and 8, with 3 and 8 selected, give "3,8,", and the trailing comma is cut to
        // leave "3,8". With nothing selected the string stays empty.
        var talentSelected = ""
        if (adapter.itemCount - 1 >= 0)
            for (i in 0..(adapter.itemCount - 1)) {
                if (adapter.getItem(i).isSelected) {
                    talentSelected += adapter.getItem(i).talentId.toString() + ","
                }
            }
        if (talentSelected.isNotEmpty()) {
            talentSelected = talentSelected.substring(0, talentSelected.length - 1)
        }

        // Cleared before the request, so sendUpdateEventIfReady waits for this reply.
        profileInfoReady = false
        EventBus.getDefault().post(getShowProgressTag())
        // LoginResponse serves as the request body. The id, email, picture, user type, membership,
        // password and created date come from the stored user; the other values come from the
        // form, apart from the fixed 0.0, 0.0 and null. Numeric fields use toIntOrNull, so "170"
        // sends 170, while blank text or "170cm" sends null.
        val request = LoginResponse(UserPrefs.getUser()?.userId,

                txt_user_name.text.toString(),
                UserPrefs.getUser()?.email,
                txt_user_contact.text.toString(),
                txt_user_date.text.toString(),
                0.0,
                0.0,
                talentSelected,
                UserPrefs.getUser()?.pictureUrl,
                UserPrefs.getUser()?.userType,
                UserPrefs.getUser()?.membershipType,
                UserPrefs.getUser()?.password,
                UserPrefs.getUser()?.createdDate,
                null,
                txt_user_ethnic.text.toString(),
                txt_user_address.text.toString(),
                txt_user_country.text.toString(),
                txt_user_modeling_exp.text.toString().toIntOrNull(),
                txt_user_height.text.toString().toIntOrNull(),
                txt_user_weight.text.toString().toIntOrNull(),
                txt_user_hair_color.text.toString(),
                txt_user_eye_color.text.toString(),
                txt_user_chest.text.toString().toIntOrNull(),
                txt_user_waist.text.toString().toIntOrNull(),
                txt_user_dress.text.toString().toIntOrNull(),
                txt_user_shoes.text.toString().toIntOrNull(),
                txt_user_facebook_id.text.toString(),
                txt_user_instagram_id.text.toString()
        )
        val service = RetrofitClient.getRetrofit()?.create(WebserviceBuilder::class.java)
        RxSingleHelper.execute(service!!.updateSignUp(request), getDisposables(), ApiName.profileNameUpdate, this@EditProfileActivity)
    }

    /**
     * Sends a multipart request with the user id as a text part and the image under the part name
     * "files". The reply comes back as ApiName.profilePicSave. If there is no stored user, the
     * text part is the string "null".
     */
    private fun uploadProfileImage() {
        imageUploadReady = false
        EventBus.getDefault().post(getShowProgressTag())
        val service = RetrofitClient.getRetrofit()?.create(WebserviceBuilder::class.java)
        RxSingleHelper.execute(service!!.profileImageSave(MultipartHelper.createTextPart(UserPrefs.getUser()?.userId.toString()),
                MultipartHelper.createFilePart("files", imageFile)!!), getDisposables(), ApiName.profilePicSave, this@EditProfileActivity)
    }

    /**
     * The two tab methods swap which underline image is shown, and show either the general form or
     * the talent list.
     */
    fun showGeneralInfo() {
        img_info_line.visibility = View.GONE
        img_gallery_line.visibility = View.VISIBLE
        rv_profile_talent.visibility = View.GONE
        ll_profile.visibility = View.VISIBLE

    }

    fun showTalentInfo() {

        img_gallery_line.visibility = View.GONE
        img_info_line.visibility = View.VISIBLE
        rv_profile_talent.visibility = View.VISIBLE
        ll_profile.visibility = View.GONE

    }

    override fun setupLayout(attach: Boolean) {

    }

    /**
     * A nested class, not an inner one, so it holds only the target EditText. The month arrives as
     * DatePicker gives it and is passed to DateUtil unchanged.
     */
    private class DateSetListener(private val text: EditText) : DatePickerDialog.OnDateSetListener {

        override fun onDateSet(view: DatePicker, year: Int, month: Int, dayOfMonth: Int) {

            text.setText(DateUtil.formatCalendarDate(dayOfMonth, month, year))
        }
    }


    /**
     * Toggles one talent. submitProfile later reads isSelected to build the id list.
     * notifyDataSetChanged redraws every row.
     */
    override fun onItemClick(position: Int, view: View?) {
        adapter.getItem(position).isSelected = !adapter.getItem(position).isSelected

        adapter.notifyDataSetChanged()
    }

    /**
     * Save runs only when isFormValid passes.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.txt_user_date -> showDatePicker(txt_user_date)
            R.id.btn_profile_save -> if (isFormValid()) saveProfile()
        }
    }

    /**
     * Checks run in order, and only the first failure is shown; with an empty name and a bad
     * email, only the name message appears. Text is trimmed first, so a field holding only spaces
     * counts as empty.
     */
    private fun isFormValid(): Boolean {
        if (TextUtils.isEmpty(txt_user_name.text.toString().trim())) {
            DialogUtils.showMessageDialog(this, R.string.alert_enter_username, null)
            return false
        } else if (TextUtils.isEmpty(txt_user_date.text.toString().trim())) {
            DialogUtils.showMessageDialog(this, R.string.please_enter_age, null)
            return false
        } else if (TextUtils.isEmpty(txt_user_contact.text.toString().trim())) {
            DialogUtils.showMessageDialog(this, R.string.alert_enter_contact, null)
            return false
        } else if (!Patterns.PHONE.matcher(txt_user_contact.text.toString().trim()).matches()) {
            DialogUtils.showMessageDialog(this, R.string.please_enter_valid_mobile, null)
            return false
        } else if (TextUtils.isEmpty(txt_user_email.text.toString().trim())) {
            DialogUtils.showMessageDialog(this, R.string.alert_enter_email, null)
            return false
        } else if (!Patterns.EMAIL_ADDRESS.matcher(txt_user_email.text.toString().trim()).matches()) {
            DialogUtils.showMessageDialog(this, R.string.alert_enter_valid_email, null)
            return false
        }

        return true
    }

    /**
     * Any other request code is left to super alone.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        if (requestCode == mediaPicker.cameraPermissionCode) {
            // On grant, the action that asked for the permission is retried with the same
            // timestamp.
            if (grantResults.isNotEmpty() && grantResults.get(0) == PackageManager.PERMISSION_GRANTED)
                mediaPicker.takePicture(this, imageTimestamp.toString())
        } else if (requestCode == mediaPicker.galleryPermissionCode) {
            if (grantResults.isNotEmpty() && grantResults.get(0) == PackageManager.PERMISSION_GRANTED)
                mediaPicker.pickFromGallery(this, imageTimestamp.toString())
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }


    /**
     * resultCode is not checked here. The data and request code go to handleResult with the same
     * timestamp used at launch. When the image is saved, it becomes the upload file and the
     * preview is loaded from its path.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == cameraRequestCode || requestCode == galleryRequestCode) {
            mediaPicker.handleResult(data, requestCode, imageTimestamp.toString(), object : SaveImageTask.OnImageSavedListener {
                override fun onImageSaved(imageFile: File) {
                    setImageFile(imageFile)
                    ImageLoader.loadImage(img_user_profile_edit, imageFile.absolutePath, R.drawable.icn_profile_place_holder, false)
                }
            })

        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Hides progress only when neither request is pending. For a save with a new picture, the
     * first reply leaves the other flag false, so progress stays up; the second reply makes both
     * true and hides it.
     */
    fun sendUpdateEventIfReady() {
        if (imageUploadReady && profileInfoReady) {
            EventBus.getDefault().post(getDismissProgressTag())
        }
    }

    /**
     * Called when data call succeeds through server
     */
    override fun onDataReceived(data: Any, apiNames: ApiName, message: String) {
        // The save's replies hide the progress through sendUpdateEventIfReady.
        if (apiNames == ApiName.talentList) EventBus.getDefault().post(getDismissProgressTag())
        when (apiNames) {
            ApiName.profileNameUpdate -> {
                // The snackbar is shown by each save reply, so a save with a new picture shows it
                // twice.
                SnackbarUtils.showSnackbarWithResId(rv_profile_talent, R.string.profile_update_messge)
                profileInfoReady = true
                sendUpdateEventIfReady()

                // A LoginResponse replaces the stored user, keeping the stored picture, which only
                // the upload's reply changes; the screen closes once no upload is pending. Any other
                // payload shows the server message instead.
                if (data is LoginResponse) {
                    data.pictureUrl = UserPrefs.getUser()?.pictureUrl
                    UserPrefs.saveUser(data)
                    UserPrefs.setLoggedIn(true)
                    if (imageUploadReady) onBackPressed()
                } else {
                    DialogUtils.showMessageDialog(this, message)
                }
            }
            ApiName.profilePicSave -> {
                SnackbarUtils.showSnackbarWithResId(rv_profile_talent, R.string.profile_update_messge)
                imageUploadReady = true
                sendUpdateEventIfReady()

                if (data is ProfileImageResponse) {
                    // Only pictureUrl is patched into the stored user. All other stored fields are
                    // kept as they were. The screen closes once no profile update is pending.
                    val user = UserPrefs.getUser()
                    user?.pictureUrl = data.pictureUrl
                    UserPrefs.saveUser(user)
                    if (profileInfoReady) onBackPressed()
                }
            }
            // The list is cleared before being refilled, and the empty view is shown again only
            // when the reply is not a non-empty list.
            ApiName.talentList -> {

                adapter.clearItems()
                empty_view_media.visibility = View.GONE
                if (data is ArrayList<*> && data.isNotEmpty()) {

                    // Each server talent whose id matches one of the stored user's talents is
                    // marked selected before it is added, so the saved choices appear ticked.
                    val talentList: ArrayList<TalentType> = (data as ArrayList<TalentType>)
                    for (talent in talentList) {
                        UserPrefs.getUser()?.talents?.forEach {
                            if (talent.talentId == it.talentId) {
                                talent.isSelected = true
                            }
                        }
                    }

                    adapter.addItems(talentList)
                } else {
                    empty_view_media.visibility = View.VISIBLE
                }


            }
            else -> {}
        }
    }

    /**
     * Posts the error message returned by the server for display
     */
    override fun onSuccess(data: Any, apiNames: ApiName, errorMessage: String) {
        // Handles server-side error replies from any of the three calls. Progress is hidden even
        // if another request is still pending. The message is posted sticky, so an EventBus
        // subscriber that registers later still receives it.
        EventBus.getDefault().post(getDismissProgressTag())
        EventBus.getDefault().postSticky(TextHolder(errorMessage))
    }

    /**
     * Same handling for a failed call. throwable.message may be null and is passed to TextHolder
     * as it is.
     */
    override fun onFailure(throwable: Throwable, apiNames: ApiName) {
        EventBus.getDefault().post(getDismissProgressTag())
        EventBus.getDefault().postSticky(TextHolder(throwable.message))
    }
}
