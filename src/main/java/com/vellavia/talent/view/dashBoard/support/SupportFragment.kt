package com.vellavia.talent.view.dashBoard.support

import android.os.Bundle
import android.support.v7.widget.AppCompatTextView
import android.view.View
import com.vellavia.talent.R
import com.vellavia.talent.support.base.CoreFragment
import com.vellavia.talent.support.utils.ContactUtils
import com.vellavia.talent.support.utils.prefs.UserPrefs

class SupportFragment : CoreFragment<SupportFragment>() {


    companion object {
        /**
         * The bundle passed in becomes the fragment's arguments.
         */
        fun newInstance(bundle: Bundle): SupportFragment {
            val fragment = SupportFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

    override val coreFragment: SupportFragment get() {

        return thisFragment()
    }


    override fun initViews(view: View) {
        val txtSupportEmail = view.findViewById<AppCompatTextView>(R.id.txt_support_email)
        // With no support details the safe call yields null, which leaves the field blank.
        txtSupportEmail.text = UserPrefs.getMembership()?.supportDetail?.email
        val txtSupportPhone = view.findViewById<AppCompatTextView>(R.id.txt_support_phone)
        txtSupportPhone.text = UserPrefs.getMembership()?.supportDetail?.contactNo
        // The preferences are read again on each click rather than reused from the values shown
        // above; a missing address or number starts nothing.
        view.findViewById<AppCompatTextView>(R.id.txt_support_email).setOnClickListener {
            UserPrefs.getMembership()?.supportDetail?.email?.let { ContactUtils.sendEmail(it, context) }
        }
        view.findViewById<AppCompatTextView>(R.id.txt_support_phone).setOnClickListener {
            UserPrefs.getMembership()?.supportDetail?.contactNo?.let { ContactUtils.dialPhone(it, context) }
        }

    }


    override fun setupView(attach: Boolean) {

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

    }

    override val layoutId: Int get() {
        return R.layout.fragment_support
    }

    override val title: String get() {
        return "Support"
    }


    protected fun thisFragment(): SupportFragment {

        return this
    }

    override fun showBackButton(): Boolean {


        return true
    }

    override fun onDestroyView() {
        super.onDestroyView()

    }

}
