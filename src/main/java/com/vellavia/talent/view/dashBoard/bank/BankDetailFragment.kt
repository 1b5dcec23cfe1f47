/*
 * Shows the bank transfer details and support contact taken from the membership stored in
 * UserPrefs, each as a string-resource label followed by " : " and the value. The labels keep what
 * the prefs held when initViews ran, but the two copy icons read the prefs again at click time and
 * hand the value to copyToClipboard, which also confirms with a snackbar. A badge image reflects
 * the stored user's membership type, and the plan button opens the read-only sign-up step.
 */
package com.vellavia.talent.view.dashBoard.bank

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.Bundle
import android.support.v7.widget.AppCompatButton
import android.support.v7.widget.AppCompatImageView
import android.support.v7.widget.AppCompatTextView
import android.view.View
import com.vellavia.talent.R
import com.vellavia.talent.support.base.CoreFragment
import com.vellavia.talent.support.base.Navigator
import com.vellavia.talent.support.utils.ApiConstants
import com.vellavia.talent.support.utils.ImageLoader
import com.vellavia.talent.support.utils.ResourceUtils
import com.vellavia.talent.support.utils.SnackbarUtils
import com.vellavia.talent.support.utils.prefs.UserPrefs
import de.hdodenhof.circleimageview.CircleImageView

class BankDetailFragment : CoreFragment<BankDetailFragment>() {

    override val coreFragment: BankDetailFragment get() {
        return thisFragment()
    }



    override fun initViews(root: View) {
        val txtAccountName = root.findViewById<AppCompatTextView>(R.id.txt_bank_account_name)
        // Kotlin string concatenation turns a null anywhere in the safe-call chain into the text
        // "null", so a missing membership shows the label followed by " : null".
        txtAccountName.text =
            ResourceUtils.getStringResource(R.string.name) + " : " + UserPrefs.getMembership()?.supportDetail?.name
        val txtBankName = root.findViewById<AppCompatTextView>(R.id.txt_bank_name)
        txtBankName.text =
            ResourceUtils.getStringResource(R.string.bank_name) + " : " + UserPrefs.getMembership()?.accountDetail?.bankName
        val txtAccountNumber =
            root.findViewById<AppCompatTextView>(R.id.txt_bank_account_number)
        txtAccountNumber.text =
            ResourceUtils.getStringResource(R.string.bank_account_no) + " : " + UserPrefs.getMembership()?.accountDetail?.accountNo
        val txtBankCode = root.findViewById<AppCompatTextView>(R.id.txt_bank_IFSC)
        txtBankCode.text =
            ResourceUtils.getStringResource(R.string.bank_ifsc_no) + " : " + UserPrefs.getMembership()?.accountDetail?.bankCode
        val txtEmail = root.findViewById<AppCompatTextView>(R.id.txt_bank_email)
        txtEmail.text =
            ResourceUtils.getStringResource(R.string.email) + " : " + UserPrefs.getMembership()?.supportDetail?.email
        val txtMessage = root.findViewById<AppCompatTextView>(R.id.txt_bank_message)
        // Unlike the other fields this has no label, and a null message becomes the literal text
        // "null" through Any?.toString().
        txtMessage.text = UserPrefs.getMembership()?.accountDetail?.message.toString()

        root.findViewById<AppCompatImageView>(R.id.img_copy_bank_account)
            .setOnClickListener {
                // Read at click time, not from the text view, so the copied value carries no
                // label; when absent, "null" is copied.
                copyToClipboard(UserPrefs.getMembership()?.accountDetail?.accountNo.toString())
            }

        root.findViewById<AppCompatImageView>(R.id.img_copy_bank_ifsc)
            .setOnClickListener {
                copyToClipboard(UserPrefs.getMembership()?.accountDetail?.bankCode.toString())
            }
        // Membership badge: free, gold, otherwise premium
        val membershipBadge = root.findViewById<CircleImageView>(R.id.img_bank_type)
        // Both branches compare against the stored user's membershipType, so a null user never
        // matches either constant and falls to the last branch.
        when {
            UserPrefs.getUser()?.membershipType == ApiConstants.freeMembership ->
                ImageLoader.loadImage(membershipBadge, "", R.drawable.icn_free_nav, false)
            UserPrefs.getUser()?.membershipType == ApiConstants.goldMembership ->
                ImageLoader.loadImage(membershipBadge, "", R.drawable.icn_gold_nav, false)
            else ->
                ImageLoader.loadImage(membershipBadge, "", R.drawable.icn_premium_nav, false)
        }
        root.findViewById<AppCompatButton>(R.id.btn_bank_detail_view_plan)
            .setOnClickListener {
                // Passes the fragment's context as is, which is null only when the fragment is
                // detached.
                Navigator.openSignUpStep2ReadOnly(context, true)
            }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    /**
     * Must run while the fragment is attached: a null context makes the cast to the non-null
     * ClipboardManager throw. The snackbar is shown on the fragment's root view.
     */
    fun copyToClipboard(data: String) {
        val clipboard =
            context?.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // "Copied" is only the clip's description label; data is the text that gets pasted.
        val clip = ClipData.newPlainText("Copied", data)
        clipboard.primaryClip = clip!!
        SnackbarUtils.showSnackbar(view, "Copied Successfully")
    }

    /**
     * Nothing to attach or detach here, because all wiring happens in initViews.
     */
    override fun setupView(attach: Boolean) {

    }

    override val layoutId: Int get() {
        return R.layout.fragment_bank_detail
    }

    /**
     * Title shown for this screen, the same for every membership type.
     */
    override val title: String get() = "Upgrade"

    override fun showBackButton(): Boolean = true

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * coreFragment returns this fragment itself through this helper.
     */
    protected fun thisFragment(): BankDetailFragment {
        return this
    }

    companion object {

        /**
         * The returned fragment gets the bundle passed in as its arguments.
         */
        fun newInstance(bundle: Bundle): BankDetailFragment {
            val fragment = BankDetailFragment()
            fragment.setArguments(bundle)
            return fragment
        }
    }
}
