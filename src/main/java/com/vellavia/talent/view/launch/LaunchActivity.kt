/*
 * Shows an entry screen whose two buttons route to sign-up or login through Navigator. It has no
 * toolbar, and its listeners are attached in initViews rather than in setupLayout.
 */
package com.vellavia.talent.view.launch

import android.support.v7.widget.AppCompatButton
import android.support.v7.widget.Toolbar
import android.os.Bundle
import android.view.View
import com.vellavia.talent.R
import com.vellavia.talent.support.base.CoreActivity
import com.vellavia.talent.support.base.Navigator

class LaunchActivity : CoreActivity<LaunchActivity>(), View.OnClickListener {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        initActivity(this, R.layout.activity_launch, R.string.app_name,false,false )
    }

    override fun createToolbar(): Toolbar? {
        return null
    }

    override fun setupLayout(attach: Boolean) {
    }

    override fun initViews() {
        setClickListeners()
    }

    private fun setClickListeners() {
        findViewById<AppCompatButton>(R.id.btn_sign_up).setOnClickListener(this)
        findViewById<AppCompatButton>(R.id.btn_login).setOnClickListener(this)
    }

    override fun onClick(v: View?) {

        // Each branch looks up its button only to read the id, which equals R.id.btn_sign_up or
        // R.id.btn_login. A null view or any other id matches no branch and does nothing.
        when(v?.id) {

            findViewById<AppCompatButton>(R.id.btn_sign_up).id -> Navigator.openSignUp(this)
            findViewById<AppCompatButton>(R.id.btn_login).id -> Navigator.openLogin(this)

        }
    }
}
