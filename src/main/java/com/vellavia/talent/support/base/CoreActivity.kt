/*
 * Base class for screens. setDefaults registers the activity with EventBus, sets its layout,
 * optionally turns the tool_bar view into the support action bar, then calls initViews and
 * setupLayout(true). A progress dialog and snackbar errors are driven by sticky EventBus events: a
 * String equal to one of the companion tags shows or dismisses a dialog that also blocks touches
 * and back presses, and a TextHolder becomes a snackbar. onResume registers again if needed, and
 * onDestroy dismisses the dialog, clears disposables and unregisters. Disposables and looked-up
 * views are created or cached lazily.
 */
package com.vellavia.talent.support.base

import android.app.AlertDialog
import android.app.ProgressDialog
import android.os.Build
import android.support.v7.app.ActionBar
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.Toolbar
import android.view.MenuItem
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import com.vellavia.talent.R
import com.vellavia.talent.support.utils.AppLog
import com.vellavia.talent.support.utils.DecorViewUtils
import com.vellavia.talent.support.utils.ResourceUtils
import com.vellavia.talent.support.utils.SnackbarUtils
import com.vellavia.talent.support.utils.TextHolder
import io.reactivex.disposables.CompositeDisposable
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * CoreActivity holds responsibility for showing the data (views), reacting to user actions, and display progress.
 * It also contains base view logic.
 */
abstract class CoreActivity<T : CoreActivity<T>> : AppCompatActivity() {

    /**
     * Set by configureActionBar from R.id.tool_bar when the action bar is shown, otherwise filled
     * lazily by getToolbar.
     */
    private var toolbar: Toolbar? = null
    private var disposables: CompositeDisposable? = null
    /**
     * The concrete subclass instance passed to setDefaults, null until then; action bar setup,
     * title styling and the home button all go through it.
     */
    var activity: T? = null
        private set
    private var actionBar: ActionBar? = null
    private var progressDialog: AlertDialog? = null

    protected abstract fun setupLayout(attach: Boolean)
    protected abstract fun createToolbar(): Toolbar?

    fun getToolbar(): Toolbar? {
        // createToolbar runs only while toolbar is null, so a null result is retried on the next
        // call.
        if (toolbar == null) {
            toolbar = createToolbar()
        }
        return toolbar
    }

    abstract fun initViews()

    /**
     * Main method that sets all the base things.
     */
    fun initActivity(coreActivity: T, layoutId: Int, titleRes: Int) {
        // Both flags are false, so configureActionBar does nothing and the resolved title is never
        // applied.
        setDefaults(coreActivity, layoutId, ResourceUtils.getStringResource(titleRes), false, false)
    }

    /**
     * Main method that sets all the base things.
     */
    fun initActivity(coreActivity: T, layoutId: Int, titleRes: Int, backButton: Boolean, showActionBar: Boolean) {
        setDefaults(coreActivity, layoutId, ResourceUtils.getStringResource(titleRes), backButton, showActionBar)
    }

    /**
     * Main method that sets all the base things.
     * @param activity Core Activity
     * *
     * @param layoutId Layout that will be applied for activity
     * *
     * @param title title if it's null, no title set
     * *
     * @param backButton should back button be visible
     * *
     * @param showActionBar should actionbar be visible
     * *
     * @param iconRes back button icon res
     */
    fun setDefaults(activity: T, layoutId: Int, title: String? = "", backButton: Boolean = false, showActionBar: Boolean = false, iconRes: Int? =
            R.drawable.icn_back_white) {
        // EventBus throws if a subscriber registers twice, so registration is checked first here
        // and in onResume.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        this.activity = activity
        // The layout must be set before configureActionBar and initViews, which look up views
        // inside it.
        activity.setContentView(layoutId)

        configureActionBar(showActionBar, backButton, title, iconRes)
        initViews()

        setupLayout(true)
    }

    companion object {
        /**
         * Posting either string as a sticky event reaches showDialog in every registered
         * CoreActivity.
         */
        private val showProgressTag = "show_progress"
        private val dismissProgressTag = "dismiss_progress"

        fun getShowProgressTag(): String {
            return showProgressTag
        }

        fun getDismissProgressTag(): String {
            return dismissProgressTag
        }
    }

    fun applyToolbarTitleFont(toolbar: Toolbar) {
        for (i in 0..toolbar.childCount - 1) {
            val view = toolbar.getChildAt(i)
            if (view is TextView) {
                // Toolbar has no public getter for its title view, so the child TextView whose
                // text equals the title is styled; only the first match is changed, and nothing is
                // styled if none matches.
                if (view.text == toolbar.title) {
                    // The single-argument setTextAppearance needs API 23; older devices use the
                    // overload that takes a Context.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        view.setTextAppearance(R.style.ToolBarTitleFont)
                    } else {
                        view.setTextAppearance(activity, R.style.ToolBarTitleFont)
                    }
                    break
                }
            }
        }


    }

    private fun configureActionBar(showActionBar: Boolean, backButton: Boolean, title: String?, iconRes: Int?) {
        if (showActionBar) {
            // A layout without tool_bar gives null here, and setSupportActionBar(null) leaves no
            // support action bar, so the following calls become no-ops through their null checks.
            toolbar = activity?.findViewById(R.id.tool_bar) as Toolbar?
            activity?.setSupportActionBar(toolbar)
            actionBar = activity?.getSupportActionBar()
            assert(actionBar != null)
            setBackButton(backButton)
            setActionBarTitle(title)
            applyToolbarStyle()
        }


    }

    /**
     * Does nothing while there is no action bar; CoreFragment calls this for each fragment view it
     * creates.
     */
    fun setBackButton(enable: Boolean) {
        try {
            actionBar?.setDisplayHomeAsUpEnabled(enable)
        } catch (e: NullPointerException) {
            AppLog.logException(false, "CoreActivity: setBackButton: ", e)
        }

    }

    private fun applyToolbarStyle() {
        if (toolbar != null) {
            applyToolbarTitleFont(toolbar!!)
        }

    }

    /**
     * A null title keeps the current title unchanged.
     */
    fun setActionBarTitle(title: String?) {
        if (actionBar != null) {
            if (title != null) {
                actionBar?.setTitle(title)
            }
        }

    }

    /**
     * The cast to V is unchecked, so a wrong type fails with ClassCastException where the caller
     * uses the result.
     */
    fun <V : View> findView(id: Int): V {
        return findViewById(id) as V
    }

    fun getDisposables(): CompositeDisposable {
        // A disposed CompositeDisposable disposes anything added to it at once, so a fresh one
        // replaces it.
        if (disposables == null || disposables?.isDisposed()!!) {
            disposables = CompositeDisposable()
        }
        return disposables!!
    }

    fun clearDisposables() {
        if (disposables != null) {
            // clear disposes the current members but keeps the container usable for later
            // additions.
            disposables!!.clear()
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // The up button goes through onBackPressed, so it is ignored while progress is shown
            // and hides the keyboard.
            android.R.id.home -> {
                this.activity?.onBackPressed()
                return true
            }
            else -> return super.onOptionsItemSelected(item)
        }


    }

    fun hideProgress() {
        setProgressVisible(false)
    }

    private fun setProgressVisible(visible: Boolean?) {
        if (progressDialog == null) {
            // Built once and reused; it cannot be cancelled by the user, so only the dismiss tag
            // or hideProgress closes it.
            progressDialog = ProgressDialog(this, R.style.progress_bar_style)
            progressDialog!!.setCancelable(false)
            progressDialog!!.setCanceledOnTouchOutside(false)
            progressDialog!!.setMessage(null)
        }
        if (visible!!) {
            progressDialog!!.show()
        } else {
            // Dismiss is skipped when the dialog is not showing.
            if (progressDialog!!.isShowing()) {
                progressDialog!!.dismiss()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }

    }

    override fun onDestroy() {
        super.onDestroy()
        // Dismissing here keeps the dialog window from staying attached to a destroyed activity.
        progressDialog?.dismiss()
        clearDisposables()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Sticky delivery means a tag posted before this activity registered is still handled on
     * registration; any String event reaches this method, and those matching neither tag are only
     * removed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun showDialog(show: String) {
        if (show == showProgressTag) {
            DecorViewUtils.hideKeyboard(getWindow().decorView)
            //blocks touches while the progress is shown
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
            setProgressVisible(true)
            // While false, onBackPressed swallows the press, so the user cannot leave the screen
            // during progress.
            backPressAllowed = false
        } else if (show == dismissProgressTag) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
            setProgressVisible(false)
            backPressAllowed = true
        }
        //removing the handled sticky event
        EventBus.getDefault().removeStickyEvent(show)
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun showError(holder: TextHolder?) {
        // A null holder is turned into a new sticky TextHolder with the global error text, which
        // EventBus delivers back to this method for display.
        if (holder == null) {
            //if the text holder is null, the error text is obtained from resources
            EventBus.getDefault().postSticky(TextHolder(ResourceUtils.getStringResource(R.string.str_global_error_msg)))

        } else {
            var finalText: String? = null
            // Checks run in order and the first match wins: for "java.net.UnknownHostException:
            // Unable to resolve host", the first test matches before the "exception" test, so the
            // no_internet text is shown.
            if (holder.text?.contains("Unable to resolve host")!!) {
                //No Internet Connection
                finalText = getString(R.string.no_internet)
            } else if (holder.text?.contains("500")!!) {
                //Internal Server Error 500
                finalText = ResourceUtils.getStringResource(R.string.str_global_error_msg)
            } else if (holder.text?.toLowerCase()?.contains("timeout")!!) {
                //sever timeout error
                finalText = ResourceUtils.getStringResource(R.string.str_global_error_msg)
            } else if (holder.text?.toLowerCase()?.contains("exception")!!) {
                //exception error from server
                finalText = ResourceUtils.getStringResource(R.string.str_global_error_msg)
            } else {
                //final error message
                finalText = holder.text
            }
            SnackbarUtils.showSnackbar(window.decorView, finalText.toString())
            // Removing the sticky event stops the same error from showing again when another
            // activity registers.
            EventBus.getDefault().removeStickyEvent(holder)
        }
    }

    /**
     * Changed only by showDialog: false after the show tag, true after the dismiss tag.
     */
    private var backPressAllowed = true

    override fun onBackPressed() {
        DecorViewUtils.hideKeyboard(getWindow().decorView)
        // The keyboard is hidden both before and after, since super.onBackPressed may change the
        // window.
        if (backPressAllowed) {
            // When blocked, the press is dropped without calling the superclass.
            super.onBackPressed()
        }

        DecorViewUtils.hideKeyboard(getWindow().decorView)
    }

    /**
     * Entries are never cleared in the activity, so a view found once is returned for the rest of
     * its life.
     */
    private var viewCache: HashMap<Int, View?>? = null

    open fun findViewCached(id: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap<Int, View?>()
        }
        var view = viewCache!![id]
        // A stored null counts as a miss, so ids not found are looked up again on each call.
        if (view == null) {
            view = findViewById(id)
            viewCache!![id] = view
        }
        return view
    }
}
