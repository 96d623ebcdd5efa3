/*
 * Shows the confirmation page reached after a sign-up succeeds. afterLayout styles the toolbar and
 * then wires two buttons. "Continue" just presses back, returning to whatever screen is beneath.
 * "Go home" routes to the technician main screen without finishing this page.
 */
package com.torlemex.app.activity.ui.sign

import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat

import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.torlemex.app.activity.R
import com.torlemex.baselib.ui.BaseActivity
import com.torlemex.baselib.ui.ToolbarNavigationView
import com.torlemex.baselib.utils.StatusBarUtil

@Route(path = "/activity/activity/activitySignUpSuccess")
class SignUpSuccessActivity : BaseActivity() {

    override fun afterLayoutRes(): Int = R.layout.activity_sign_up_success

    override fun setStatusBarColor() {
        StatusBarUtil.setTranslucentForImageView(this, 0, null)
        StatusBarUtil.setLightMode(this)
    }

    override fun afterLayout() {
        val toolbar = findViewById<ToolbarNavigationView>(R.id.toolbar_sign_up_success)
        setToolbarNavigationTitle(toolbar, "报名", ContextCompat.getColor(this, R.color.color_text_333333), R.mipmap.iv_back_black, bgColor = ContextCompat.getColor(this, android.R.color.transparent), bottomLineColor = ContextCompat.getColor(this ,R.color.color_E8E8E8))
        initEvent()
    }

    private fun initEvent() {
        findViewById<AppCompatTextView>(R.id.btn_sign_up_success_continue_to_sign_up)?.setOnClickListener {
            // The sign-up form finishes itself before opening this page, so going back lands on
            // the screen that opened the form.
            onBackPressed()
        }
        findViewById<AppCompatTextView>(R.id.btn_sign_up_success_go_home)?.setOnClickListener {
            jumpTechMain()
        }
    }

    private fun jumpTechMain() {
        // This page is not finished, so it stays on the back stack beneath the main screen.
        ARouter.getInstance().build("/technician/activity/technicianMain").navigation(this)
    }

}
