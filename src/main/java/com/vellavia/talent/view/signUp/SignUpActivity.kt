/*
 * Collects sign-up details on one screen, checks them in a fixed order, and hands them on as a
 * SignUpRequest to the next sign-up step. setupLayout wires the login link, next button and age
 * field to the activity's own onClick, which tells them apart by view id, while the back button
 * gets a separate listener. Tapping the age field opens a date picker whose listener writes the
 * chosen date back into that field. The next button runs validateInputs, then reads every field
 * again to build the request.
 */
package com.vellavia.talent.view.signUp

import android.app.DatePickerDialog
import android.icu.util.Calendar
import android.os.Bundle
import android.support.v7.widget.AppCompatButton
import android.support.v7.widget.AppCompatEditText
import android.support.v7.widget.AppCompatTextView
import android.support.v7.widget.Toolbar
import android.text.TextUtils
import android.util.Patterns
import android.view.View
import android.widget.DatePicker
import android.widget.EditText
import com.vellavia.talent.R
import com.vellavia.talent.retrofit.request.SignUpRequest
import com.vellavia.talent.support.base.CoreActivity
import com.vellavia.talent.support.base.Navigator
import com.vellavia.talent.support.utils.DateUtil
import com.vellavia.talent.support.utils.DecorViewUtils
import com.vellavia.talent.support.utils.DialogUtils
import com.vellavia.talent.support.utils.isValidPassword

class SignUpActivity : CoreActivity<SignUpActivity>(), View.OnClickListener {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setDefaults(this,
            R.layout.activity_sign_up,
            "", true, true
        )
    }

    override fun createToolbar(): Toolbar {
        return findView(R.id.tool_bar) as Toolbar
    }

    override fun setupLayout(attach: Boolean) {
        findViewById<AppCompatTextView>(R.id.txt_already_member).setOnClickListener(this)
        findViewById<AppCompatButton>(R.id.btn_next).setOnClickListener(this)
        findViewById<AppCompatEditText>(R.id.edt_signup_age).setOnClickListener(this)

        // This listener is separate from the activity's onClick, so that method never has to
        // handle the back button.
        findViewById<AppCompatButton>(R.id.btn_back).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                onBackPressed()
            }
        })
    }

    override fun onClick(buttonView: View?) {
        // When buttonView is null, mId is null and matches no id, so the click does nothing.
        var mId: Int? = buttonView?.id
        if (mId == findViewById<AppCompatTextView>(R.id.txt_already_member).id) {
            Navigator.openLogin(this)
            // Finishing here removes the sign-up screen from the back stack, so going back from
            // login does not return to it.
            finish()
        } else if (mId == findViewById<AppCompatEditText>(R.id.edt_signup_age).id) {
            // The age field is an editable text field, so the keyboard is hidden before the picker
            // dialog opens over it.
            DecorViewUtils.hideKeyboard(findViewById<AppCompatEditText>(R.id.edt_signup_age))
            showDatePicker(findViewById(R.id.edt_signup_age))
        } else if (mId == findViewById<AppCompatButton>(R.id.btn_next).id) {
            if (validateInputs()) {
                // Values are trimmed exactly as in validateInputs, so the text that passed the
                // checks is the text that gets sent.
                var userName = findViewById<AppCompatEditText>(R.id.edt_signup_user_name).text.toString().trim()
                var emailAddress = findViewById<AppCompatEditText>(R.id.edt_signup_email_address).text.toString().trim()
                var contactNo = findViewById<AppCompatEditText>(R.id.edt_signup_contact_no).text.toString().trim()
                var age = findViewById<AppCompatEditText>(R.id.edt_signup_age).text.toString().trim()
                // The date of birth is the date text the picker wrote, followed by a space and
                // "00:00:00.000", making it a midnight timestamp.
                var dob = String.format("%s 00:00:00.000", age)
                var password = findViewById<AppCompatEditText>(R.id.edt_signup_password).text.toString().trim()
                Navigator.openSignUpStep(this, SignUpRequest(null, userName, emailAddress, contactNo, null, dob, password, "", ""))
            }
        }
    }

    fun showDatePicker(v: EditText) {
        // The picker opens on today's date. Calendar.MONTH is zero-based, which is the form
        // DatePickerDialog expects.
        val calendar = Calendar.getInstance()
        val year = calendar.get(Calendar.YEAR)
        val month = calendar.get(Calendar.MONTH)
        val day = calendar.get(Calendar.DAY_OF_MONTH)
        val datePickerDialog = DatePickerDialog(
            this,
            DateSetListener(v), year, month, day
        )
        //  For Future Date Selection Disable Date Picker
        datePickerDialog.datePicker.maxDate = calendar.timeInMillis
        datePickerDialog.show()
    }

    /**
     * Holds the field to fill in. The month arrives zero-based and is passed to
     * DateUtil.formatCalendarDate unchanged, in day, month, year order.
     */
    private class DateSetListener(private val editText: EditText) : DatePickerDialog.OnDateSetListener {

        override fun onDateSet(view: DatePicker?, year: Int, month: Int, day: Int) {
            editText.setText(DateUtil.formatCalendarDate(day, month, year))
        }
    }

    /**
     * Checks run in this order: user name, age, contact number, email and password. Contact number
     * and email must be non-empty and then match the platform PHONE and EMAIL_ADDRESS patterns.
     * Password must be non-empty and then pass isValidPassword. Only the first failing check shows
     * a dialog, and the result is true only when every check passes. valid is a val that each
     * branch assigns exactly once.
     */
    private fun validateInputs(): Boolean {
        val valid: Boolean
        val userName = findViewById<AppCompatEditText>(R.id.edt_signup_user_name).text.toString().trim()
        if (TextUtils.isEmpty(userName)) {
            valid = false
            DialogUtils.showMessageDialog(this@SignUpActivity, R.string.alert_enter_username, null)
        } else {
            val age = findViewById<AppCompatEditText>(R.id.edt_signup_age).text.toString().trim()
            if (TextUtils.isEmpty(age)) {
                valid = false
                DialogUtils.showMessageDialog(this@SignUpActivity, R.string.please_enter_age, null)
            } else {

                val contactNo = findViewById<AppCompatEditText>(R.id.edt_signup_contact_no).text.toString().trim()
                if (TextUtils.isEmpty(contactNo)) {
                    valid = false
                    DialogUtils.showMessageDialog(this@SignUpActivity, R.string.alert_enter_contact, null)
                } else if (!Patterns.PHONE.matcher(contactNo).matches()) {
                    valid = false
                    DialogUtils.showMessageDialog(this@SignUpActivity, R.string.please_enter_valid_mobile, null)
                } else {

                    val email = findViewById<AppCompatEditText>(R.id.edt_signup_email_address).text.toString().trim()
                    if (TextUtils.isEmpty(email)) {
                        valid = false
                        DialogUtils.showMessageDialog(this@SignUpActivity, R.string.alert_enter_email, null)
                    } else if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
                        valid = false
                        DialogUtils.showMessageDialog(this@SignUpActivity, R.string.alert_enter_valid_email, null)
                    } else {

                        // Because of the trim, leading and trailing spaces never count toward the
                        // password rules. They are also dropped from the password sent in the
                        // request.
                        val password = findViewById<AppCompatEditText>(R.id.edt_signup_password).text.toString().trim()
                        if (TextUtils.isEmpty(password)) {
                            valid = false
                            DialogUtils.showMessageDialog(this@SignUpActivity, R.string.alert_enter_password, null)
                        } else {

                            if (!isValidPassword(password)) {
                                valid = false
                                DialogUtils.showMessageDialog(
                                    this@SignUpActivity,
                                    R.string.alert_enter_valid_password,
                                    null
                                )
                            } else {
                                valid = true
                            }
                        }
                    }
                }
            }
        }
        return valid
    }

    override fun initViews() {

    }

}
