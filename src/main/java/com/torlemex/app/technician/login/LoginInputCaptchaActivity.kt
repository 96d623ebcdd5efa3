/*
 * Runs the second step of SMS-code login for a phone number passed in through the router. It shows
 * the number, lets the user request and type a code, signs in over HTTP and then into the NetEase
 * IM SDK, and finally opens the technician main screen. Two presenters use the activity as their
 * view: LoginCaptchaPresenter reads the getters for httpLogin and calls onLoginSuccess, and
 * GetCaptchaPresenter sends code requests and calls onGetCaptchaSuccess. One 60-second
 * CountDownTimer is built on the first request but started only after sending succeeds, and it
 * keeps the request button disabled.
 */
package com.torlemex.app.technician.login

import android.content.Context
import android.os.CountDownTimer
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.LogUtils
import com.torlemex.app.technician.R
import com.torlemex.app.technician.im.AppUserPreferences
import com.torlemex.app.technician.mvp.contract.LoginCaptchaContract
import com.torlemex.app.technician.mvp.presenter.LoginCaptchaPresenter
import com.torlemex.baselib.api.LoginResultHelp
import com.torlemex.baselib.push.RegistrationUtil
import com.torlemex.baselib.ui.BaseMvpActivity
import com.torlemex.baselib.ui.ToolbarNavigationView
import com.torlemex.baselib.utils.SoftKeyboardUtil
import com.torlemex.common.api.mvp.contract.GetCaptchaContract
import com.torlemex.common.api.mvp.presenter.GetCaptchaPresenter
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
 * The route path must match the string built in startActivity below, which is how callers reach
 * this screen with the phone extra.
 */
@Route(path = "/app/activity/loginInputCaptcha")
class LoginInputCaptchaActivity :
  BaseMvpActivity<LoginCaptchaContract.View, LoginCaptchaPresenter>(), LoginCaptchaContract.View,
  GetCaptchaContract.View {

  override fun getPhone() = mPhone
  override fun getCaptcha(): String = mCaptchaEdit.text.toString().trim()
  override fun getCaptchaType(): String = "LOGIN"
  /**
   * Falls back to the string "0" when RegistrationUtil has no instance or returns no registration.
   */
  override fun getRegistrationId() = RegistrationUtil.instance()?.getPushRegistration(this) ?: "0"

  override fun onLoginSuccess() {
    loginIm()
  }
  override fun onGetCaptchaSuccess() {
    showMsg("短信已发送至您的手机，请注意查收")
    // The timer is created in startCountdown but started only here, so the countdown begins only
    // after a successful request; calling start on an existing CountDownTimer restarts it from 60
    // seconds.
    mTimeDownTimer?.start()
  }

  private fun loginIm() {
    val tech = LoginResultHelp.getTech()
    // IM login runs only when a tech result is stored with a non-empty imToken; otherwise
    // onLoginSuccess ends silently, with no loading indicator and no navigation.
    if (tech != null && tech.imToken?.isNotEmpty() == true) {
      // Posting to the root view queues showLoading on the UI thread behind pending view work
      // instead of calling it at once.
      findViewById<ConstraintLayout>(R.id.cl_login_input_captcha_root).post { showLoading() }
      val info = LoginInfo(IMHelp.getTechAccount(tech.phone), tech.imToken, IMHelp.getImAppKey())
      LogUtils.d("IM登录", "account=${info.account}", "appKey=${info.appKey}")
      NimUIKit.login(info, imRequestCallback)
    }

  }

  /**
   * Lazy, so one callback object is built on the first IM login and reused by later attempts.
   */
  private val imRequestCallback by lazy {
    object : RequestCallback<LoginInfo> {
      override fun onSuccess(loginInfo: LoginInfo?) {
        hideLoading()
        // A null LoginInfo only hides the loading indicator; nothing is saved and the screen stays
        // open.
        if (loginInfo != null) {
          IMHelp.setAccount(loginInfo.account)
          LoginResultHelp.saveImLoginInfo(loginInfo)
          // 开启通知
          updateImNotificationConfig()
          showMsg("登录成功")
          jumpTechnician()
        }
      }

      override fun onFailed(code: Int) {
        hideLoading()
        // Passes null to saveResultTech so the tech result read in loginIm is not kept after a
        // failed IM sign-in.
        LoginResultHelp.saveResultTech(null)
        // Codes 302 and 404 get the account-or-password message; any other code, for example 500,
        // gets the generic failure text.
        if (code == 302 || code == 404) {
          showError("帐号或密码错误")
        } else {
          showError("登录失败")
        }
        LogUtils.e("登录失败---$code")
      }

      override fun onException(throwable: Throwable?) {
        hideLoading()
        LoginResultHelp.saveResultTech(null)
        showError("无效输入")
        LogUtils.e(throwable)
      }
    }
  }

  /**
   * 60 000 ms in 1 000 ms steps gives about sixty label updates per request.
   */
  private val millisInFuture = 60_000L
  private val countDownInterval = 1_000L
  private var mTimeDownTimer: CountDownTimer? = null
  private var mGetCaptchaPresenter: GetCaptchaPresenter? = null
  /**
   * Stays empty when the activity starts without extras; otherwise it is set from the router extra
   * in setupDefault.
   */
  private var mPhone: String = ""
  private lateinit var mCaptchaEdit: RightButtonEditText
  private lateinit var mGetCaptchaBtn: AppCompatTextView

  companion object {
    private const val parameter_phone = "parameter_phone"

    fun startActivity(context: Context, phone: String) {
      ARouter.getInstance()
        .build("/app/activity/loginInputCaptcha")
        .withString(parameter_phone, phone)
        .navigation(context)
    }
  }

  override fun setStatusBarColor() {
    StatusBarUtil.setTranslucentForImageView(this, 0, findViewById(R.id.toolbar_view_login))

  }

  /**
   * onFinish is called directly to reset the button label and enabled state, then cancel stops
   * further ticks before the reference is dropped.
   */
  override fun onDestroy() {
    super.onDestroy()
    mGetCaptchaPresenter?.detachView()
    mGetCaptchaPresenter = null
    mTimeDownTimer?.onFinish()
    mTimeDownTimer?.cancel()
    mTimeDownTimer = null
  }

  override fun afterLayoutRes(): Int {
    return R.layout.activity_login_input_captcha
  }

  /**
   * The captcha presenter is created here so afterLayout can attach it; if afterLayout ran before
   * this, the safe call would skip attaching.
   */
  override fun createPresenter(): LoginCaptchaPresenter {
    mGetCaptchaPresenter = GetCaptchaPresenter()
    return LoginCaptchaPresenter()
  }

  override fun afterLayout() {
    super.afterLayout()
    mGetCaptchaPresenter?.attachView(this)
  }

  override fun createLater() {
    setToolbarNavigationTitle(findViewById<ToolbarNavigationView>(R.id.toolbar_login_input_captcha), backVisibility = true)
    mGetCaptchaBtn = findViewById(R.id.btn_login_input_captcha_get)
    mCaptchaEdit = findViewById(R.id.et_login_input_captcha)

    initEvent()
    setupDefault()
  }

  private fun initEvent() {
    mCaptchaEdit.setOnTextWatcherListener(
      textChanged = { s, _, _, _ ->
        val text = s ?: ""
        setBtnEnabled(isCaptchaLegitimacy(text.toString()))
      }
    )
    // 手机号注册
    findViewById<View>(R.id.btn_view_login_bottom_operate_registered_account)
      .setOnClickListener {
        this.hideSoftKeyboard()
        RegisteredInputPhoneActivity.startActivity(this)
      }
    // 人机验证
    findViewById<View>(R.id.btn_login_input_captcha_verification).setOnClickListener {
      this.hideSoftKeyboard()
      println("点击人机验证")
    }
    // 获取验证码
    mGetCaptchaBtn.setOnClickListener {
      this.hideSoftKeyboard()
      // This only builds the timer if needed and sends the code request; the countdown itself
      // starts in onGetCaptchaSuccess.
      this.startCountdown()
    }
    // 登录
    findViewById<View>(R.id.btn_login_input_captcha_login).setOnClickListener {
      this.hideSoftKeyboard()
      UMUtils.postUmCustomEvent(this, "Code")
      // The presenter pulls the phone, captcha and registration ID through the getters at the top,
      // and success arrives in onLoginSuccess.
      mPresenter?.httpLogin()
    }
    // 切换到手机登录
    findViewById<View>(R.id.btn_view_login_bottom_operate_switch_phone_login).setOnClickListener {
      this.hideSoftKeyboard()
      ARouter.getInstance()
        .build("/app/activity/loginInputPhone")
        .navigation(this)
    }
    // 切换到密码登录
    findViewById<View>(R.id.tv_btn_login_input_captcha_password_login).setOnClickListener {
      this.hideSoftKeyboard()
      LoginInputPasswordActivity.startActivity(this, getPhone())
    }
  }

  private fun setupDefault() {
    val tvPhone = findViewById<AppCompatTextView>(R.id.tv_login_input_captcha_phone)
    val extras = intent.extras
    extras?.run {
      // An empty phone triggers a back press; when the intent has no extras at all, this block is
      // skipped and mPhone stays empty.
      mPhone = getString(parameter_phone, "")
      if (mPhone.isEmpty()) {
        onBackPressed()
      }
      tvPhone.text = "+86 ${PhoneUtil.formatToSpace(mPhone)}"
    }
    setGetCaptchaEnabled(true)
    setBtnCaptchaVerificationEnabled(false)
    setBtnEnabled(false)

    findViewById<FrameLayout>(R.id.btn_login_input_captcha_verification).visibility =
      View.GONE
    findViewById<View>(R.id.ll_view_login_bottom_operate_we_chat_login).visibility = View.GONE
  }

  private fun startCountdown() {
    // Reusing one timer avoids parallel countdowns, and because the button stays disabled while it
    // runs, another request can only be made after onFinish.
    if (mTimeDownTimer == null) {
      mTimeDownTimer = object : CountDownTimer(millisInFuture, countDownInterval) {
        override fun onFinish() {
          setGetCaptchaEnabled(true)
        }

        override fun onTick(millisUntilFinished: Long) {
          setGetCaptchaEnabled(false, millisUntilFinished)
        }
      }
    }
    // Without a captcha presenter nothing is sent, and the countdown never starts because starting
    // waits for onGetCaptchaSuccess.
    mGetCaptchaPresenter?.httpGetCaptcha()
  }

  private fun setGetCaptchaEnabled(enabled: Boolean = false, millisUntilFinished: Long = 0L) {
    mGetCaptchaBtn.isEnabled = enabled
    if (enabled) {
      mGetCaptchaBtn.text = resources.getString(R.string.get_captcha_label)
      mGetCaptchaBtn.alpha = 1.0f
    } else {
      // Integer division truncates, so 59 400 ms left shows "59s" and the last tick below 1 000 ms
      // shows "0s".
      mGetCaptchaBtn.text = "${millisUntilFinished / 1000}s"
      mGetCaptchaBtn.alpha = 0.7f
    }
  }

  private fun setBtnEnabled(enabled: Boolean) {
    val btnLogin = findViewById<View>(R.id.btn_login_input_captcha_login)
    btnLogin.isEnabled = enabled
    btnLogin.alpha = if (enabled) 1f else 0.5f
  }

  private fun setBtnCaptchaVerificationEnabled(enabled: Boolean = false) {
    val btnVerification = findViewById<View>(R.id.btn_login_input_captcha_verification)
    val viewBg = findViewById<View>(R.id.bg_btn_login_input_captcha_verification)
    val ivbBg = findViewById<AppCompatImageView>(R.id.iv_btn_login_input_captcha_verification)
    val tvTitle = findViewById<AppCompatTextView>(R.id.tv_btn_login_input_captcha_verification)

    btnVerification.isEnabled = enabled
    if (enabled) {
      viewBg.alpha = 0.1f
      ivbBg.setImageResource(R.mipmap.iv_login_verification_success)
      tvTitle.text = "人机验证成功"
    } else {
      viewBg.alpha = 0.5f
      ivbBg.setImageResource(R.mipmap.iv_login_verification_un)
      tvTitle.text = "单击进行人机验证"
    }
  }

  /**
   * Only checks for emptiness; length and digits are not checked here.
   */
  private fun isCaptchaLegitimacy(captcha: String) = captcha.isNotEmpty()

  private fun hideSoftKeyboard() {
    SoftKeyboardUtil.hideSoftKeyboard(this, mCaptchaEdit)
  }

  /**
   * Touches not consumed by child views arrive here, so tapping empty space hides the keyboard
   * before normal handling.
   */
  override fun onTouchEvent(event: MotionEvent?): Boolean {
    hideSoftKeyboard()
    return super.onTouchEvent(event)
  }

  private fun jumpTechnician() {
    ARouter.getInstance().build("/technician/activity/technicianMain")
      .withTransition(android.R.anim.fade_in, android.R.anim.fade_out)
      .withBoolean("isLoginJump", true)
      .navigation(this)
    // Finishing removes the login screen, so going back from the main screen does not return to
    // it.
    finish()
  }

  /**
   * 设置自定义消息通知栏
   */
  private fun updateImNotificationConfig() {
    // 更新配置
    NIMClient.toggleNotification(AppUserPreferences.getNotificationToggle())
    // A stored status config takes priority; when none exists, the IMHelp default is saved first
    // so later logins reuse the stored one.
    var statusConfig = AppUserPreferences.getStatusConfig()
    if (statusConfig == null) {
      statusConfig = IMHelp.getNotificationConfig()
      AppUserPreferences.setStatusConfig(statusConfig)
    }
    NIMClient.updateStatusBarNotificationConfig(statusConfig)
  }



}
