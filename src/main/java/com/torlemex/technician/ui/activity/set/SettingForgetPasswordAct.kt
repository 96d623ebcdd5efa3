/*
 * Runs the forgot-password check for a logged-in technician: prove phone ownership with an SMS
 * captcha, then move on to the set-password screen. The phone number is shown from cached tech
 * info. The get-captcha button builds a 60-second countdown and asks for a code. Submit requires a
 * non-empty captcha and calls the main presenter's login. A successful login triggers a tech-info
 * fetch, and that success routes onward. Two extra presenters are created in createPresenter,
 * attached in afterLayout and detached in onDestroy, next to the main presenter that the base
 * class manages.
 */
package com.torlemex.technician.ui.activity.set

import android.os.CountDownTimer
import android.os.Handler
import android.view.MotionEvent
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.torlemex.baselib.push.RegistrationUtil
import com.torlemex.baselib.ui.BaseMvpActivity
import com.torlemex.baselib.ui.ToolbarNavigationView
import com.torlemex.baselib.utils.SoftKeyboardUtil
import com.torlemex.common.api.mvp.contract.GetCaptchaContract
import com.torlemex.common.api.mvp.presenter.GetCaptchaPresenter
import com.torlemex.common.view.RightButtonEditText
import com.torlemex.technician.R
import com.torlemex.technician.api.TechInfoBean
import com.torlemex.technician.api.TechInfoResultHelp
import com.torlemex.technician.api.TechMineFragmentBean
import com.torlemex.technician.mvp.contract.GetTechInfoContract
import com.torlemex.technician.mvp.contract.SettingForgetPasswordContract
import com.torlemex.technician.mvp.presenter.GetTechInfoPresenter
import com.torlemex.technician.mvp.presenter.SettingForgetPasswordPresenter
import com.torlemex.baselib.utils.StatusBarUtil

@Route(path = "/technician/activity/settingForgetPassword")
class SettingForgetPasswordAct :
    BaseMvpActivity<SettingForgetPasswordContract.View, SettingForgetPasswordPresenter>(),
    SettingForgetPasswordContract.View, GetCaptchaContract.View, GetTechInfoContract.View {
    /**
     * Requests the SMS code; its callbacks arrive at onGetCaptchaSuccess.
     */
    private var mGetCaptchaPresenter: GetCaptchaPresenter? = null
    /**
     * Fetches technician info after login; its success callback drives the navigation to the
     * set-password screen.
     */
    private var mGetTechInfoFragmentPresenter: GetTechInfoPresenter? = null
    /**
     * Built on the first get-captcha tap and reused after that; null until then and again after
     * onDestroy.
     */
    private var mTimeDownTimer: CountDownTimer? = null
    /**
     * Read once, on first access in createLater; if no tech is cached, the phone field stays empty
     * and getPhone returns "".
     */
    private val techInfo by lazy { TechInfoResultHelp.getTech() }

    override fun createPresenter(): SettingForgetPasswordPresenter {
        mGetCaptchaPresenter = GetCaptchaPresenter()
        mGetTechInfoFragmentPresenter = GetTechInfoPresenter()
        return SettingForgetPasswordPresenter()
    }

    override fun afterLayout() {
        super.afterLayout()
        mGetCaptchaPresenter?.attachView(this)
        mGetTechInfoFragmentPresenter?.attachView(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        mGetCaptchaPresenter?.detachView()
        mGetCaptchaPresenter = null
        mGetTechInfoFragmentPresenter?.detachView()
        mGetTechInfoFragmentPresenter = null
        // Calls onFinish directly so the button goes back to its label before the timer is
        // cancelled and dropped.
        mTimeDownTimer?.onFinish()
        mTimeDownTimer?.cancel()
        mTimeDownTimer = null
    }

    override fun setStatusBarColor() {
        StatusBarUtil.setColor(
            this,
            ContextCompat.getColor(this, R.color.color_F9F9F9),
            0
        )
        StatusBarUtil.setLightMode(this)
    }

    override fun createLater() {
        //设置标题
        setToolbarNavigationTitle(
            findViewById<ToolbarNavigationView>(R.id.toolbar_setting_forget_password),
            "忘记密码",
            ContextCompat.getColor(this, R.color.color_text_333333),
            R.mipmap.iv_back_black,
            bgColor = ContextCompat.getColor(this, R.color.color_F9F9F9),
            bottomLineColor = ContextCompat.getColor(this, R.color.color_E1E1E1)
        )
        //手机号
        findViewById<AppCompatTextView>(R.id.tv_setting_forget_password_phone_number).text =
            techInfo?.phone
        initEvent()
        // Start with the captcha button enabled and showing its normal label.
        setGetCaptchaEnabled(true)
    }

    override fun afterLayoutRes(): Int {
        return R.layout.activity_tech_setting_forget_password
    }

    /**
     * The phone comes from the displayed text, so it matches what techInfo held, trimmed.
     */
    override fun getPhone(): String {
        return findViewById<AppCompatTextView>(R.id.tv_setting_forget_password_phone_number).text.toString()
            .trim()
    }

    override fun getCaptcha(): String {
        return findViewById<RightButtonEditText>(R.id.et_setting_forget_password_captcha).text.toString()
            .trim()
    }

    override fun onGetCaptchaSuccess() {
        showMsg("短信已发送至您的手机，请注意查收")
        // The countdown starts only after the server confirms the send, so a failed request leaves
        // the button enabled.
        mTimeDownTimer?.start()
    }

    override fun getCaptchaType(): String {
        // Tells the captcha service which purpose the code is for.
        return "FIND_PASSWORD"
    }

    /**
     * 异步获取登录人信息
     */
    override fun onLoginSuccess() {
        // Posting defers the tech-info request until the current login callback has returned.
        Handler().post {
            mGetTechInfoFragmentPresenter?.httpGetTechInfo()
        }
    }


    override fun getRegistrationId(): String {
        // Falls back to "0" when no push registration id is available.
        return RegistrationUtil.instance()?.getPushRegistration(this) ?: "0"
    }

    private fun initEvent() {
        findViewById<AppCompatTextView>(R.id.btn_setting_forget_password_submit).setOnClickListener {
            // A blank or whitespace-only captcha is rejected locally, before any network call.
            if (getCaptcha().isEmpty()) {
                showError("请输入验证码")
                return@setOnClickListener
            }
            // Login with phone and captcha is the check step; on success onLoginSuccess continues
            // the chain.
            mPresenter?.httpLogin()
        }
        findViewById<AppCompatTextView>(R.id.btn_setting_forget_password_captcha_get).setOnClickListener {
            hideSoftKeyboard()
            startCountdown()
        }
    }

    private fun startCountdown() {
        // The timer is created once and kept, so later taps reuse the same 60-second instance.
        if (mTimeDownTimer == null) {
            mTimeDownTimer =
                    object : CountDownTimer(millisInFuture, countDownInterval) {
                        override fun onFinish() {
                            setGetCaptchaEnabled(true)
                        }

                        override fun onTick(millisUntilFinished: Long) {
                            setGetCaptchaEnabled(false, millisUntilFinished)
                        }
                    }
        }
        // Sent on every tap; the timer itself starts only in onGetCaptchaSuccess.
        mGetCaptchaPresenter?.httpGetCaptcha()
    }

    /**
     * With the defaults the button is disabled; passing true restores the label and ignores
     * millisUntilFinished.
     */
    private fun setGetCaptchaEnabled(enabled: Boolean = false, millisUntilFinished: Long = 0) {
        findViewById<AppCompatTextView>(R.id.btn_setting_forget_password_captcha_get).isEnabled =
            enabled
        if (enabled) {
            findViewById<AppCompatTextView>(R.id.btn_setting_forget_password_captcha_get).text =
                resources.getString(R.string.get_captcha_label)
        } else {
            findViewById<AppCompatTextView>(R.id.btn_setting_forget_password_captcha_get).text =
                (millisUntilFinished / 1000).toInt().toString() + "s"
        }
    }

    /**
     * 隐藏键盘
     */
    private fun hideSoftKeyboard() {
        SoftKeyboardUtil.hideSoftKeyboard(
            this,
            findViewById<RightButtonEditText>(R.id.et_setting_forget_password_captcha)
        )
    }

    /**
     * Touches that reach the activity, not consumed by a child view, dismiss the keyboard.
     */
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        hideSoftKeyboard()
        return super.onTouchEvent(event)
    }

    override fun onGetTechInfoSuccess(bean: TechInfoBean?) {
        // The fetched bean is not used; success only opens the set-password screen with the flag
        // set to true.
        ARouter.getInstance().build("/technician/activity/settingPassword")
            .withBoolean("parameter_is_setting_password", true).navigation(this)
    }

    override fun onGetTechMineFragmentSuccess(bean: TechMineFragmentBean?) {

    }

    companion object {
        /**
         * 60 000 ms total with a 1 000 ms tick gives about one label update per second.
         */
        private const val millisInFuture = 60 * 1000L
        private const val countDownInterval = 1000L
    }
}
