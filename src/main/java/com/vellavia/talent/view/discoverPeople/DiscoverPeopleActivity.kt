/*
 * Hosts a ProfileFragment inside frm_discover_people, under a toolbar titled with discover_people
 * and a back button. onCreate hands the layout and toolbar settings to initActivity. initViews
 * builds the fragment's arguments from the launching intent and adds the fragment to the
 * container. The click handler and setupLayout do nothing.
 */
package com.vellavia.talent.view.discoverPeople

import android.os.Bundle
import android.support.v7.widget.Toolbar
import android.view.View
import com.vellavia.talent.R
import com.vellavia.talent.support.base.CoreActivity
import com.vellavia.talent.support.utils.FragmentUtils
import com.vellavia.talent.view.dashBoard.profile.ProfileFragment
import kotlinx.android.synthetic.main.activity_discover_people.*

class DiscoverPeopleActivity : CoreActivity<DiscoverPeopleActivity>(), View.OnClickListener {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initActivity(
            this,
            layoutId = R.layout.activity_discover_people,
            titleRes = R.string.discover_people,
            backButton = true,
            showActionBar = true
        )
    }

    override fun createToolbar(): Toolbar {
        return findView(R.id.tool_bar) as Toolbar
    }

    override fun initViews() {
        val bundle = Bundle()
        // A missing personId extra becomes 0, and isPeople is always true for fragments opened
        // from here.
        bundle.putInt("personId", intent.getIntExtra("personId",0))
        bundle.putBoolean("isPeople", true)
        val profileFragment = ProfileFragment.newInstance(bundle)
        FragmentUtils.addFragment(this, profileFragment, frm_discover_people.id, false)
    }

    override fun onClick(v: View?) {
        v?.let {
            when (v.id) {

            }
        }
    }

    override fun setupLayout(attach: Boolean) {
    }

}
