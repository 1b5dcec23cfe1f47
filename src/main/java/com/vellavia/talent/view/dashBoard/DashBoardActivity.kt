/*
 * Hosts the main screen. A navigation drawer's menu items swap fragments into the box_dashboard
 * container, and its header shows the stored user's name, picture and membership badge. initViews
 * wires the drawer toggle and item listener and fills the header. It then hides menu items and
 * places a first fragment according to the membership type. updateNavigationHeader runs again in
 * onResume and onBackPressed so the header follows the stored user. Back pops fragments while the
 * back stack has entries and otherwise asks before closing. Logout clears AppPrefs and opens the
 * launch screen.
 */
package com.vellavia.talent.view.dashBoard

import android.content.DialogInterface
import android.os.Bundle
import android.support.design.widget.NavigationView
import android.support.v4.widget.DrawerLayout
import android.support.v7.app.ActionBarDrawerToggle
import android.support.v7.widget.AppCompatImageView
import android.support.v7.widget.AppCompatTextView
import android.support.v7.widget.LinearLayoutCompat
import android.support.v7.widget.Toolbar
import android.view.Gravity
import android.view.MenuItem
import android.view.View
import android.widget.FrameLayout
import com.vellavia.talent.R
import com.vellavia.talent.support.base.CoreActivity
import com.vellavia.talent.support.base.Navigator
import com.vellavia.talent.support.utils.ApiConstants
import com.vellavia.talent.support.utils.DecorViewUtils
import com.vellavia.talent.support.utils.DialogCallback
import com.vellavia.talent.support.utils.DialogUtils
import com.vellavia.talent.support.utils.FragmentUtils
import com.vellavia.talent.support.utils.ImageLoader
import com.vellavia.talent.support.utils.prefs.AppPrefs
import com.vellavia.talent.support.utils.prefs.UserPrefs
import de.hdodenhof.circleimageview.CircleImageView
import com.vellavia.talent.view.dashBoard.bank.BankDetailFragment
import com.vellavia.talent.view.dashBoard.event.EventsFragment
import com.vellavia.talent.view.dashBoard.people.DiscoverPeopleFragment
import com.vellavia.talent.view.dashBoard.profile.ProfileFragment
import com.vellavia.talent.view.dashBoard.support.SupportFragment

class DashBoardActivity : CoreActivity<DashBoardActivity>(), NavigationView.OnNavigationItemSelectedListener, View.OnClickListener {

    override fun setupLayout(attach: Boolean)
    {
    }

    override fun onCreate(savedInstanceState: Bundle?)
    {
        super.onCreate(savedInstanceState)
        initActivity(this, R.layout.activity_dash_board, R.string.app_name, true , true)
    }

    override fun createToolbar(): Toolbar
    {
        return findView(R.id.tool_bar) as Toolbar
    }

    override fun initViews()
    {
        // The toggle links the drawer to the toolbar's navigation button. syncState sets the
        // button's icon to match whether the drawer is currently open.
        val toggle = ActionBarDrawerToggle(this, findViewById<DrawerLayout>(R.id.drawer_layout), getToolbar(),
            R.string.navigation_drawer_open, R.string.navigation_drawer_close)
        findViewById<DrawerLayout>(R.id.drawer_layout).addDrawerListener(toggle)
        toggle.syncState()

        findViewById<NavigationView>(R.id.nav_view).setNavigationItemSelectedListener(this)

        updateNavigationHeader()

        // Free and gold take identical branches: events and discover people are hidden, choose
        // plan is checked, and BankDetailFragment is shown. Premium hides choose plan and starts
        // on DiscoverPeopleFragment. Any other value, including no stored user, hides nothing here
        // and places no first fragment.
        when (UserPrefs.getUser()?.membershipType) {

            ApiConstants.freeMembership -> {
                findViewById<NavigationView>(R.id.nav_view).menu.findItem(R.id.nav_events).isVisible =
                        false
                findViewById<NavigationView>(R.id.nav_view).menu.findItem(R.id.nav_discover_people).isVisible =
                        false
                findViewById<NavigationView>(R.id.nav_view).setCheckedItem(R.id.nav_choose_plan)
                // The first fragment is placed with the same false flag that menu navigation uses,
                // unlike the true passed when the profile screen is opened.
                FragmentUtils.replaceFragment(this, BankDetailFragment.newInstance(Bundle()), findViewById<FrameLayout>(R.id.box_dashboard).id, false)
            }

            ApiConstants.goldMembership -> {
                findViewById<NavigationView>(R.id.nav_view).menu.findItem(R.id.nav_events).isVisible =
                        false
                findViewById<NavigationView>(R.id.nav_view).menu.findItem(R.id.nav_discover_people).isVisible =
                        false
                findViewById<NavigationView>(R.id.nav_view).setCheckedItem(R.id.nav_choose_plan)
                FragmentUtils.replaceFragment(this, BankDetailFragment.newInstance(Bundle()), findViewById<FrameLayout>(R.id.box_dashboard).id, false)
            }

            ApiConstants.premiumMembership -> {
                findViewById<NavigationView>(R.id.nav_view).menu.findItem(R.id.nav_choose_plan).isVisible =
                        false
                findViewById<NavigationView>(R.id.nav_view).setCheckedItem(R.id.nav_discover_people)
                FragmentUtils.replaceFragment(this, DiscoverPeopleFragment.newInstance(Bundle()), findViewById<FrameLayout>(R.id.box_dashboard).id, false)
            }
        }
    }

    /**
     * Public and called from initViews, onResume and onBackPressed, so it may run many times. Each
     * run reads the stored user again and reattaches the same click listener.
     */
    fun updateNavigationHeader()
    {
        val navComponent = findViewById<NavigationView>(R.id.nav_view)
        // Every index from 0 through headerCount is tried. An index with no header view returns
        // null and is skipped by the check below.
        for (i in 0..(navComponent.headerCount)) {
            val headerView = findViewById<NavigationView>(R.id.nav_view).getHeaderView(i)
            if (headerView != null) {
                val userName = headerView.findViewById<AppCompatTextView>(R.id.txt_user_name)
                userName.text = UserPrefs.getUser()?.name
                val llProfile = headerView.findViewById<LinearLayoutCompat>(R.id.ll_profile)
                // Clicks on this row reach onClick below, which opens the profile screen.
                llProfile.setOnClickListener(this)
                val profileImage = headerView.findViewById<CircleImageView>(R.id.img_user_profile)
                ImageLoader.loadImage(profileImage, UserPrefs.getUser()?.pictureUrl, R.drawable.icn_profile_place_holder, false)

                // The badge is premium, then gold, and otherwise free. The free badge therefore
                // also covers no stored user and any unknown membership type.
                if (UserPrefs.getUser()?.membershipType == ApiConstants.premiumMembership) {
                    val membershipBadge = headerView.findViewById<AppCompatImageView>(R.id.img_plane_badge)
                    // The drawable's resource id is passed as its text form, and the same drawable
                    // is passed as the placeholder.
                    ImageLoader.loadImage(membershipBadge, R.drawable.icn_premium_nav.toString(), R.drawable.icn_premium_nav, false)
                } else {
                    val membershipType = UserPrefs.getUser()?.membershipType
                    val membershipBadge = headerView.findViewById<AppCompatImageView>(R.id.img_plane_badge)

                    if (membershipType == ApiConstants.goldMembership) {
                        ImageLoader.loadImage(membershipBadge, R.drawable.icn_gold_nav.toString(), R.drawable.icn_gold_nav, false)
                    } else {
                        ImageLoader.loadImage(membershipBadge, R.drawable.icn_free_nav.toString(), R.drawable.icn_free_nav, false)
                    }
                }
            }
        }
    }

    /**
     * The clicked view's id is compared with the id of the ll_profile view found from the
     * activity. The drawer is closed before ProfileFragment replaces the content with the true
     * flag.
     */
    override fun onClick(v: View?)
    {
        when (v?.id) {
            findViewById<LinearLayoutCompat>(R.id.ll_profile).id -> {
                findViewById<DrawerLayout>(R.id.drawer_layout).closeDrawers()
                FragmentUtils.replaceFragment(this@DashBoardActivity, ProfileFragment.newInstance(Bundle()), findViewById<FrameLayout>(R.id.box_dashboard).id, true)
            }
        }
    }

    /**
     * The drawer closes after any item, including logout, while its confirm dialog is still
     * waiting. Returning true lets NavigationView show the tapped item as selected.
     */
    override fun onNavigationItemSelected(item: MenuItem): Boolean
    {
        when (item.itemId) {
            R.id.nav_discover_people -> {
                FragmentUtils.replaceFragment(this, DiscoverPeopleFragment.newInstance(Bundle()), findViewById<FrameLayout>(R.id.box_dashboard).id, false)
            }
            R.id.nav_events -> {
                FragmentUtils.replaceFragment(this, EventsFragment.newInstance(Bundle()), findViewById<FrameLayout>(R.id.box_dashboard).id, false)
            }
            R.id.nav_choose_plan -> {
                FragmentUtils.replaceFragment(this, BankDetailFragment.newInstance(Bundle()), findViewById<FrameLayout>(R.id.box_dashboard).id, false)
            }
            R.id.nav_support -> {
                FragmentUtils.replaceFragment(this, SupportFragment.newInstance(Bundle()), findViewById<FrameLayout>(R.id.box_dashboard).id, false)
            }
            R.id.nav_logout -> showLogoutDialog()
        }

        findViewById<DrawerLayout>(R.id.drawer_layout).closeDrawer(Gravity.START)
        return true
    }

    /**
     * On confirm, all AppPrefs are cleared before the launch screen opens. finish then removes
     * this dashboard so it cannot be returned to. Declining only dismisses the dialog.
     */
    private fun showLogoutDialog() {
        DialogUtils.showConfirmDialog(this@DashBoardActivity, R.string.logout_message, object : DialogCallback {
            override fun onPositive(dialog: DialogInterface) {
                AppPrefs.getInstance().clear()
                Navigator.openLaunch(this@DashBoardActivity)
                finish()
            }

            override fun onNegative(dialog: DialogInterface) {
                dialog.dismiss()
            }
        })
    }

    /**
     * The header is refreshed before deciding. With count 1, for example, super pops that
     * fragment; with count 0, the exit dialog is shown instead of closing at once.
     */
    override fun onBackPressed()
    {
        updateNavigationHeader()
        val count = supportFragmentManager.backStackEntryCount
        if (count > 0) {
            super.onBackPressed()
        } else
        {
            showExitDialog()
        }
    }

    /**
     * The keyboard is hidden on each return to this screen, and the header is redrawn from the
     * stored user.
     */
    override fun onResume()
    {
        super.onResume()
        DecorViewUtils.hideKeyboard(window.decorView)
        updateNavigationHeader()
    }

    /**
     * Yes finishes the activity; No only dismisses the dialog, leaving the screen as it was.
     */
    private fun showExitDialog() {
        DialogUtils.showConfirmDialog(this, R.string.app_name, R.string.app_exit_message, R.string.yes, R.string.no,
            object : DialogCallback {
                override fun onPositive(dialog: DialogInterface) {
                    finish()
                }

                override fun onNegative(dialog: DialogInterface) {
                    dialog.dismiss()
                }
            })
    }
}
