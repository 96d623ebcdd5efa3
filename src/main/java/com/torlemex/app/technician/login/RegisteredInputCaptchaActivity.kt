/*
 * Handles the second step of registration. It shows the phone number passed in the launch extras,
 * requests an SMS captcha as soon as the layout is ready, and submits registration when the
 * captcha input reports it is complete. Two presenters work against this view: the
 * RegisteredPresenter returned from createPresenter, and a GetCaptchaPresenter kept in a field,
 * attached in afterLayout and detached in onDestroy. The countdown timer is built before each
 * captcha request but only started once that request succeeds. After registration succeeds, the
 * activity logs into IM with the stored tech token, applies notification settings, then opens the
 * technician main screen and finishes.
 */
package com.torlemex.app.technician.login

import android.content.Context
import android.os.CountDownTimer
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.MotionEvent

import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat

import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.LogUtils
import com.torlemex.app.technician.R
import com.torlemex.app.technician.im.AppUserPreferences
import com.torlemex.app.technician.mvp.contract.RegisteredContract
import com.torlemex.app.technician.mvp.presenter.RegisteredPresenter
import com.torlemex.baselib.api.LoginResultHelp
import com.torlemex.baselib.api.WxInfoBean
import com.torlemex.baselib.push.RegistrationUtil
import com.torlemex.baselib.ui.BaseMvpActivity
import com.torlemex.baselib.ui.ToolbarNavigationView
import com.torlemex.baselib.utils.SoftKeyboardUtil
import com.torlemex.common.api.mvp.contract.GetCaptchaContract
import com.torlemex.common.api.mvp.presenter.GetCaptchaPresenter
import com.torlemex.common.utils.PhoneUtil
import com.torlemex.common.utils.UMUtils
import com.torlemex.common.view.CaptchaEditText
import com.torlemex.im.IMHelp
import com.torlemex.im.api.NimUIKit
import com.torlemex.baselib.utils.StatusBarUtil
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.RequestCallback
import com.netease.nimlib.sdk.StatusBarNotificationConfig
import com.netease.nimlib.sdk.auth.LoginInfo

/**
 * This route string must match the one built in startActivity, because ARouter finds this activity
 * by that path.
 */
@Route(path = "/app/activity/registeredInputCaptcha")
class RegisteredInputCaptchaActivity : BaseMvpActivity<RegisteredContract.View, RegisteredPresenter>(),
    RegisteredContract.View, GetCaptchaContract.View {

    companion object {
        private const val parameter_phone = "parameter_phone"
        private const val parameter_wx_info_bean = "parameter_wx_info_bean"

        /**
         * The countdown runs 60 seconds with a 1-second tick. countDownInterval is also the
         * divisor that turns the remaining milliseconds into whole seconds in
         * setGetCaptchaEnabled.
         */
        private const val millisInFuture = 60_000L
        private const val countDownInterval = 1_000L

        /**
         * wxInfoBean may be null, and then every WeChat getter below returns an empty string.
         */
        fun startActivity(context: Context, phone: String, wxInfoBean: WxInfoBean?) {
            ARouter.getInstance()
                .build("/app/activity/registeredInputCaptcha")
                .withString(parameter_phone, phone)
                .withParcelable(parameter_wx_info_bean, wxInfoBean)
                .navigation(context)
        }
    }

    private lateinit var mCaptchaEditText: CaptchaEditText
    private lateinit var mGetCaptchaBtn: AppCompatTextView

    /**
     * This is nullable because it is created inside createPresenter and cleared in onDestroy, so
     * calls through ?. do nothing after destroy.
     */
    private var mGetCaptchaPresenter: GetCaptchaPresenter? = null

    /**
     * The first startCountdown creates this timer, and every later request reuses it, so each
     * successful request restarts the same 60-second timer.
     */
    private var mTimeDownTimer: CountDownTimer? = null

    private val wxInfoBean: WxInfoBean? by lazy {
        intent.extras?.getParcelable<WxInfoBean>(parameter_wx_info_bean)
    }

    override fun afterLayoutRes(): Int {
        return R.layout.activity_registered_input_captcha
    }

    /**
     * This is filled in createLater from the extras, and it stays empty when the extra is missing.
     */
    private var mPhone: String = ""
    override fun getCaptchaType(): String = "REGISTER"

    /**
     * The captcha presenter is created here as a side effect, before afterLayout attaches it to
     * this view.
     */
    override fun createPresenter(): RegisteredPresenter {
        mGetCaptchaPresenter = GetCaptchaPresenter()
        return RegisteredPresenter()
    }

    override fun setStatusBarColor() {
        StatusBarUtil.setTranslucentForImageView(this, 0, findViewById(R.id.ll_login_bg))
    }

    override fun afterLayout() {
        super.afterLayout()
        mGetCaptchaPresenter?.attachView(this)
    }

    override fun createLater() {
        val toolbar = findViewById<ToolbarNavigationView>(R.id.toolbar_registered_input_captcha)
        setToolbarNavigationTitle(
            toolbar,
            backVisibility = true
        )

        // A missing extra and a null string both give "". An empty phone triggers back navigation.
        mPhone = intent.extras?.getString(parameter_phone, mPhone) ?: ""
        if (mPhone.isEmpty()) {
            onBackPressed()
        }
        mCaptchaEditText = findViewById(R.id.captcha_et_registered_input_captcha)
        mGetCaptchaBtn = findViewById(R.id.btn_registered_input_captcha_get)

        initEvent()
        setupDefault()

        // Posting defers the first captcha request until the button has been laid out, so the SMS
        // is requested on entry without a tap.
        mGetCaptchaBtn.post {
            UMUtils.postUmCustomEvent(this, "Obtain1")
            startCountdown()
        }
    }

    override fun getPhone(): String {
        return mPhone
    }

    override fun getCaptcha(): String {
        return mCaptchaEditText.text.toString().trim()
    }

    override fun getRegistrationId(): String {
        // This falls back to "0" when the push utility or its registration id is null.
        return RegistrationUtil.instance()?.getPushRegistration(this) ?: "0"
    }

    override fun getWxOpenId(): String {
        return wxInfoBean?.openId ?: ""
    }

    override fun getWxName(): String {
        return wxInfoBean?.wxName ?: ""
    }

    override fun getWxUnionId(): String {
        return wxInfoBean?.unionId ?: ""
    }

    override fun getWxHeadImgUrl(): String {
        return wxInfoBean?.headImgUrl ?: ""
    }

    override fun onDestroy() {
        super.onDestroy()
        mGetCaptchaPresenter?.detachView()
        mGetCaptchaPresenter = null

        // onFinish is called before cancel so the button returns to its enabled label before the
        // timer is dropped.
        mTimeDownTimer?.let {
            it.onFinish()
            it.cancel()
        }
        mTimeDownTimer = null
    }

    private fun initEvent() {
        // When captcha input completes, registration is submitted at once. The getters above
        // supply the phone, captcha and WeChat values through the contract.
        mCaptchaEditText.setOnCaptchaEditListener {
            hideSoftKeyboard()
            mPresenter?.httpRegistered()
        }
        mGetCaptchaBtn.setOnClickListener {
            hideSoftKeyboard()
            startCountdown()
        }
    }

    /**
     * The captcha box is cleared after any error, including the IM login failures below, so the
     * user re-enters every digit.
     */
    override fun showError(error: String) {
        super.showError(error)
        mCaptchaEditText.setText("")
    }

    override fun onRegisteredSuccess() {
        // 注册成功，登录im
        loginIm()
    }

    /**
     * The timer is started only here, after the server reports that the SMS was sent.
     */
    override fun onGetCaptchaSuccess() {
        showMsg("短信已发送至您的手机，请注意查收")
        mTimeDownTimer?.start()
    }

    /**
     * This does nothing when no tech is stored or its imToken is null or empty. In that case no
     * loading is shown and the user stays on this screen.
     */
    private fun loginIm() {
        val tech = LoginResultHelp.getTech()
        if (tech != null) {
            val imToken = tech.imToken
            if (imToken.isNullOrEmpty().not()) {
                // showLoading is posted to the root view rather than called directly.
                findViewById<ConstraintLayout>(R.id.cl_registered_input_captcha_root).post {
                    showLoading()
                }
                // The IM account is derived from the tech's phone through IMHelp, and the app key
                // also comes from IMHelp.
                val info = LoginInfo(IMHelp.getTechAccount(tech.phone), tech.imToken, IMHelp.getImAppKey())
                LogUtils.d("IM登录", "account=${info.account}", "appKey=${info.appKey}")
                NimUIKit.login(info, imRequestCallback)
            }
        }
    }

    /**
     * The callback is lazy, so one object serves every login attempt.
     */
    private val imRequestCallback by lazy {
        object : RequestCallback<LoginInfo> {
            override fun onSuccess(param: LoginInfo?) {
                hideLoading()
                param?.let {
                    IMHelp.setAccount(it.account)
                    LoginResultHelp.saveImLoginInfo(it)
                    // 初始化消息提醒配置
                    updateImNotificationConfig()

                    showMsg("注册成功")
                    // 跳转主页
                    jumpTechnician()
                }
            }

            override fun onFailed(code: Int) {
                hideLoading()
                // The stored tech result is cleared on both failure and exception.
                LoginResultHelp.saveResultTech(null)
                when (code) {
                    // Codes 302 and 404 show the account-or-password message, and every other code
                    // shows the generic login-failure message.
                    302, 404 -> {
                        showError("帐号或密码错误")
                    }
                    else -> {
                        showError("登录失败")
                    }
                }
                LogUtils.e("登录失败---$code")
            }

            override fun onException(exception: Throwable?) {
                hideLoading()
                LoginResultHelp.saveResultTech(null)
                showError("无效输入")
                LogUtils.e(exception)
            }
        }
    }

    /**
     * This label is built once. For example, if label1 has 6 characters and label2 has 4, the
     * white span covers indices 6 to 10 and colors only the reacquire part.
     */
    private val btnGetCaptchaSpannableString by lazy {
        val label1 = resources.getString(R.string.not_receive_captcha_label)
        val label2 = resources.getString(R.string.reacquire_captcha_label)
        val foregroundColor = ContextCompat.getColor(this, android.R.color.white)
        val str = label1 + label2
        SpannableString(str).apply {
            setSpan(ForegroundColorSpan(foregroundColor), label1.length, str.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
    }

    private fun setupDefault() {
        // +86 is prefixed to the phone text after PhoneUtil formats it.
        val phone = "+86 ${PhoneUtil.formatToSpace(mPhone)}"
        findViewById<AppCompatTextView>(R.id.tv_registered_input_captcha_phone).text = phone
        setGetCaptchaEnabled(true)
    }

    /**
     * Creating the timer does not start it; onGetCaptchaSuccess does. If the request fails, the
     * button keeps whatever state it had.
     */
    private fun startCountdown() {
        if (mTimeDownTimer == null) {
            mTimeDownTimer = object : CountDownTimer(millisInFuture, countDownInterval) {
                override fun onFinish() {
                    setGetCaptchaEnabled(true)
                }

                override fun onTick(millisUntilFinished: Long) {
                    setGetCaptchaEnabled(enabled = false, millisUntilFinished = millisUntilFinished)
                }
            }
        }
        mGetCaptchaPresenter?.httpGetCaptcha()
    }

    private fun setGetCaptchaEnabled(enabled: Boolean = false, millisUntilFinished: Long = 0L) {
        mGetCaptchaBtn.isEnabled = enabled
        if (enabled) {
            mGetCaptchaBtn.text = btnGetCaptchaSpannableString
        } else {
            // Integer division floors the value, so 59_400 ms remaining gives 59 and shows
            // "59s后可重新获取". The first tick of the 60-second timer therefore shows 59 rather than
            // 60.
            val time = (millisUntilFinished / countDownInterval).toInt()
            mGetCaptchaBtn.text = "${time}s后可重新获取"
        }
    }

    private fun hideSoftKeyboard() {
        SoftKeyboardUtil.hideSoftKeyboard(this, mCaptchaEditText)
    }

    /**
     * Any touch that reaches the activity hides the keyboard before normal handling.
     */
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        hideSoftKeyboard()
        return super.onTouchEvent(event)
    }

    /**
     * 跳转到技工主页
     */
    private fun jumpTechnician() {
        // isLoginJump is passed as true. finish then removes this screen, so pressing back from
        // the main screen does not return to the captcha step.
        ARouter.getInstance()
            .build("/technician/activity/technicianMain")
            .withTransition(android.R.anim.fade_in, android.R.anim.fade_out)
            .withBoolean("isLoginJump", true)
            .navigation(this)
        finish()
    }

    /**
     * 设置消息提醒配置
     */
    private fun updateImNotificationConfig() {
        // 初始化消息提醒
        NIMClient.toggleNotification(AppUserPreferences.getNotificationToggle())
        // 加载状态栏配置
        var statusBarNotificationConfig: StatusBarNotificationConfig? = AppUserPreferences.getStatusConfig()
        // The IMHelp default is saved the first time, so later loads find a stored config.
        if (statusBarNotificationConfig == null) {
            statusBarNotificationConfig = IMHelp.getNotificationConfig()
            AppUserPreferences.setStatusConfig(statusBarNotificationConfig)
        }
        // 更新配置
        NIMClient.updateStatusBarNotificationConfig(statusBarNotificationConfig)
    }
}
