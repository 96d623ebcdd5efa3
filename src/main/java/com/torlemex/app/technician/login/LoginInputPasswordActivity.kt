/*
 * Lets a technician whose phone number arrives in the launch intent enter a password and sign in,
 * then signs in to the NIM instant-messaging service before opening the technician main screen.
 * createLater reads the number, binds the password field and wires the listeners. A text watcher
 * keeps the login button enabled only for 8 to 16 characters. The login button hands off to the
 * presenter, which reads getPhone, getPassword and getRegistrationId. onLoginSuccess starts the IM
 * login with the stored technician's imToken, and the IM callback either saves the session and
 * navigates away or clears the stored technician.
 */
package com.torlemex.app.technician.login

import android.content.Context
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.MotionEvent
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.LogUtils
import com.torlemex.app.technician.R
import com.torlemex.app.technician.im.AppUserPreferences
import com.torlemex.app.technician.mvp.contract.LoginPasswordContract
import com.torlemex.app.technician.mvp.presenter.LoginPasswordPresenter
import com.torlemex.baselib.api.LoginResultHelp
import com.torlemex.baselib.push.RegistrationUtil
import com.torlemex.baselib.ui.BaseMvpActivity
import com.torlemex.baselib.ui.ToolbarNavigationView
import com.torlemex.baselib.utils.SoftKeyboardUtil
import com.torlemex.common.utils.PhoneUtil
import com.torlemex.common.utils.UMUtils
import com.torlemex.common.view.RightButtonEditText
import com.torlemex.im.IMHelp
import com.torlemex.im.api.NimUIKit
import com.torlemex.baselib.utils.StatusBarUtil
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.RequestCallback
import com.netease.nimlib.sdk.auth.LoginInfo

/**
 * 输入密码
 */
@Route(path = "/app/activity/loginInputPassword")
class LoginInputPasswordActivity : BaseMvpActivity<LoginPasswordContract.View, LoginPasswordPresenter>(), LoginPasswordContract.View {
    override fun createPresenter(): LoginPasswordPresenter {
        return LoginPasswordPresenter()
    }

    override fun afterLayoutRes(): Int {
        return R.layout.activity_login_input_password
    }

    override fun setStatusBarColor() {
        val imageView = findViewById<View>(R.id.iv_login_input_password_bg)
        StatusBarUtil.setTranslucentForImageView(this,0, imageView)
    }

    /**
     * Order matters here: mPhone must be read before setupDefault formats it. mPasswordEdit must
     * be assigned before initEvent, because the lateinit field throws if it is touched unset.
     */
    override fun createLater() {
        setToolbarNavigationTitle(
            findViewById<ToolbarNavigationView>(R.id.toolbar_login_input_password),
            null,
            backResId = R.drawable.ic_navigation_back,
            backVisibility = true,
            bgTransparent = true
        )

        val extras = intent.extras
        if (extras != null) {
            // A missing key yields "", which the empty check below treats the same as no extras at
            // all.
            mPhone = extras.getString(parameter_phone, "")
        }
        // Without a phone number there is nothing to log in with, so the screen backs out.
        if (mPhone.isEmpty()) {
            onBackPressed()
        }

        mPasswordEdit = findViewById(R.id.et_login_input_password)

        initEvent()
        setupDefault()
    }

    private var mPhone = ""
    private lateinit var mPasswordEdit: RightButtonEditText

    override fun getPhone(): String {
        return mPhone
    }

    override fun getPassword(): String {
        // Leading and trailing spaces are stripped, so " abc " is sent as "abc".
        return mPasswordEdit.text.toString().trim()
    }

    override fun getRegistrationId(): String {
        // Falls back to "0" when RegistrationUtil has no instance or returns no registration.
        return RegistrationUtil.instance()?.getPushRegistration(this)?: "0"
    }

    override fun onLoginSuccess() {
        loginIm()
    }

    private fun loginIm() {
        // With no stored technician, or a null or empty imToken, nothing happens: no loading, no
        // navigation, and the user stays here.
        LoginResultHelp.getTech()?.let {
            if (it.imToken?.isNotEmpty() == true) {
                // Posting to the root view queues showLoading on the UI thread rather than calling
                // it directly.
                findViewById<ConstraintLayout>(R.id.cl_login_input_password_root).post {
                    showLoading()
                }
                // The IM account is derived from the technician's phone through IMHelp, not taken
                // from the entered phone field.
                val loginInfo = LoginInfo(IMHelp.getTechAccount(it.phone), it.imToken, IMHelp.getImAppKey())
                LogUtils.d("IM登录", "account=${loginInfo.account}", "appKey=${loginInfo.appKey}")
                NimUIKit.login(loginInfo, imRequestCallback)
            }
        }
    }

    /**
     * Lazy, so one callback object is built on the first IM login and reused by later attempts.
     */
    private val imRequestCallback by lazy {
        object : RequestCallback<LoginInfo> {
            override fun onSuccess(data: LoginInfo?) {
                hideLoading()
                // If the SDK reports success with null data, loading is hidden but nothing is
                // saved and the screen stays open.
                data?.let {
                    IMHelp.setAccount(it.account)
                    LoginResultHelp.saveImLoginInfo(it)
                    updateImNotificationConfig()
                    showMsg("登录成功")
                    jumpTechnician()
                }
            }

            override fun onFailed(code: Int) {
                hideLoading()
                // Clears the stored technician so a failed IM login does not leave the app half
                // signed in. Codes 302 and 404 show the account-or-password message; any other
                // code, for example 408, shows the generic failure.
                LoginResultHelp.saveResultTech(null)
                if (code == 302 || code == 404) {
                    showError("帐号或密码错误")
                } else {
                    showError("登录失败")
                }
                LogUtils.e("登录失败---$code")
            }

            override fun onException(exception: Throwable?) {
                hideLoading()
                LoginResultHelp.saveResultTech(null)//清除数据
                showError("无效输入")
                LogUtils.e(exception)
            }

        }
    }

    private fun initEvent() {
        //密码输入
        mPasswordEdit.setOnTextWatcherListener({ _, _, _, _ ->
        }, { s: CharSequence?, start: Int, before: Int, count: Int ->
            val text = s?: ""
            // A null sequence becomes "", length 0, so the button is disabled.
            setBtnEnabled(isPasswordLegitimacy(text.toString()))
        }, {
        })
        //注册帐号
        findViewById<View>(R.id.btn_view_login_bottom_operate_registered_account).setOnClickListener {
            hideSoftKeyboard()
            RegisteredInputPhoneActivity.startActivity(this)
        }
        //登录
        findViewById<View>(R.id.btn_login_input_password_login).setOnClickListener {
            hideSoftKeyboard()
            UMUtils.postUmCustomEvent(this, "password")
            mPresenter?.httpLogin()
        }
        //切换手机登录
        findViewById<View>(R.id.btn_view_login_bottom_operate_switch_phone_login).setOnClickListener {
            hideSoftKeyboard()
            ARouter.getInstance().build("/app/activity/loginInputPhone").navigation(this)
        }
        //使用短信登录
        findViewById<View>(R.id.tv_btn_login_input_password_use_sms_login).setOnClickListener {
            hideSoftKeyboard()
            // Only closes this screen, returning to whichever screen launched it.
            finish()
        }
    }

    private fun setupDefault() {
        // Shows the fixed "+86 " prefix before the number as formatted by PhoneUtil.formatToSpace.
        findViewById<AppCompatTextView>(R.id.tv_login_input_password_phone).text = "+86 " + PhoneUtil.formatToSpace(mPhone)
        setUseSmsLoginText()
        // The button starts disabled and is enabled only once the watcher sees a valid length.
        setBtnEnabled(false)
        findViewById<View>(R.id.ll_view_login_bottom_operate_we_chat_login).visibility = View.GONE
    }

    /**
     * 设置使用短信登录文案
     */
    private fun setUseSmsLoginText() {
        val textView = findViewById<AppCompatTextView>(R.id.tv_btn_login_input_password_use_sms_login)
        val forgetPwd = resources.getString(R.string.forget_password_label)
        val useSmsLogin = resources.getString(R.string.use_sms_login_label)
        val color = ContextCompat.getColor(this, android.R.color.white)
        val text = forgetPwd + useSmsLogin
        val spannableString = SpannableString(text)
        val colorSpan = ForegroundColorSpan(color)
        // The span starts after the forget-password text, so only the SMS part turns white. For
        // example, with lengths 4 and 5 it covers indices 4 to 9. EXCLUSIVE_INCLUSIVE means text
        // appended at the end would also be white.
        spannableString.setSpan(colorSpan, forgetPwd.length, text.length, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
        textView.text = spannableString
    }

    private fun setBtnEnabled(enabled: Boolean) {
        val btn = findViewById<View>(R.id.btn_login_input_password_login)
        btn.isEnabled = enabled
        // Half opacity is the visual cue for the disabled state.
        btn.alpha = if (enabled) 1f else 0.5f
    }

    /**
     * 验证密码合法性
     */
    private fun isPasswordLegitimacy(password: String): Boolean {
        val len = password.length
        // Bounds are inclusive, so 8 to 16 characters, the presenter's rule. This checks the
        // untrimmed text while getPassword trims, so the presenter may still refuse it.
        return 8 <= len && 16 >= len
    }

    /**
     * 隐藏软键盘
     */
    private fun hideSoftKeyboard() {
        SoftKeyboardUtil.hideSoftKeyboard(this, mPasswordEdit)
    }

    /**
     * An activity only receives touches that no child view consumed, so tapping empty space hides
     * the keyboard.
     */
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        hideSoftKeyboard()
        return super.onTouchEvent(event)
    }

    companion object {
        private const val parameter_phone = "parameter_phone"

        /**
         * The extra key must match the one createLater reads, or the screen sees an empty number
         * and backs out.
         */
        fun startActivity(context: Context, phone: String) {
            ARouter.getInstance().build("/app/activity/loginInputPassword")
                .withString(parameter_phone, phone)
                .navigation(context)
        }
    }

    private fun jumpTechnician() {
        ARouter.getInstance().build("/technician/activity/technicianMain")
            .withTransition(android.R.anim.fade_in, android.R.anim.fade_out)
            .withBoolean("isLoginJump", true)
            .navigation(this)
        // Finishing removes this screen, so going back from the main screen does not return to the
        // password step.
        finish()
    }

    private fun updateImNotificationConfig() {
        // 更新配置项
        NIMClient.toggleNotification(AppUserPreferences.getNotificationToggle())
        // When no status-bar config is stored yet, IMHelp's default is saved, so later logins
        // reuse the stored one.
        var statusConfig = AppUserPreferences.getStatusConfig()
        if (statusConfig == null) {
            statusConfig = IMHelp.getNotificationConfig()
            AppUserPreferences.setStatusConfig(statusConfig)
        }
        NIMClient.updateStatusBarNotificationConfig(statusConfig)
    }

}
