/*
 * Shows the screen for a login token that must be renewed, with the text from the "content" extra
 * or a default warning about a login on another device. The button and the back key both lead to
 * the phone login page and close this screen. A refresh path runs a fingerprint dialog and then
 * the presenter's httpRefreshToken. onRefreshTokenSuccess then stores the new token, or goes to
 * login when the call fails. getToken and getRegistrationId supply the values that the presenter
 * contract asks the view for.
 */
package com.torlemex.app.technician.token

import androidx.appcompat.widget.AppCompatTextView
import cn.jpush.android.api.JPushInterface
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.SPUtils
import com.torlemex.app.technician.R
import com.torlemex.app.technician.token.mvp.contract.RefreshTokenContract
import com.torlemex.app.technician.token.mvp.presenter.RefreshTokenPresenter
import com.torlemex.baselib.ext.showToast
import com.torlemex.baselib.mvp.HttpResult
import com.torlemex.baselib.push.RegistrationUtil
import com.torlemex.baselib.ui.BaseMvpActivity
import com.torlemex.baselib.utils.PreferenceUtils
import com.torlemex.baselib.utils.StatusBarUtil
import com.torlemex.common.dialogs.FingerprintIdentifyDialogFragment
import com.hailong.biometricprompt.fingerprint.FingerprintCallback
import kotlinx.android.synthetic.main.activity_refresh_token.*

/**
 * 刷新token
 */
@Route(path = "/app/activity/refreshToken")
class RefreshTokenAct : BaseMvpActivity<RefreshTokenContract.View, RefreshTokenPresenter>(),
    RefreshTokenContract.View {

    // A separate preference file whose "user_fingerprint_cache_is_login" flag decides between the
    // fingerprint path and the login page.
    private val _spUtil by lazy { SPUtils.getInstance("BiometricCache") }

    // Delegated property, so reading or assigning it goes through PreferenceUtils under the
    // "token" key, with an empty string as the default.
    private var _token by PreferenceUtils("token", "")

    // Set to true only when the refresh call returns code 200.
    private var isHttpSuccess: Boolean = false

    override fun setStatusBarColor() {
        StatusBarUtil.setTranslucentForImageView(this, 0, null)
        StatusBarUtil.setLightMode(this)
    }

    override fun afterLayoutRes(): Int = R.layout.activity_refresh_token

    override fun createPresenter(): RefreshTokenPresenter =
        RefreshTokenPresenter()

    override fun createLater() {
        // 清除所有通知栏
        JPushInterface.clearAllNotifications(this)

        initEvent()

        val default =
            "你的触摩账号在其他设备上登录。" +
                    "如果这不是你的操作，你的触摩密码已经泄露。请尽快登录触摩修改登录密码。" +
                    "或电话客服" +
                    resources.getString(R.string.customer_service_phone) +
                    "冻结触摩。"
        // Falls back to the default when the extras or the key are missing; an empty string is
        // caught on the next line.
        val content = intent.extras?.getString("content", default) ?: default
        tv_refresh_token_content.text = if (content.isEmpty()) default else content
    }

    override fun getToken(): String = _token

    override fun getRegistrationId(): String {
        // Returns "0" when RegistrationUtil.instance() or the registration lookup yields null.
        return RegistrationUtil.instance()?.getPushRegistration(this@RefreshTokenAct) ?: "0"
    }

    // A null result goes to login through onBackPressed. A code other than 200 shows an error and
    // goes to login. Code 200 saves data as the token, or an empty string if data is null. finish
    // is reached in every case.
    override fun onRefreshTokenSuccess(result: HttpResult<String>?) {
        if (result == null) {
            onBackPressed()
        }

        result?.let {
            if (it.code != 200) {
                showError("重新登录失败")
                clearLoginCacheTech() // 跳转登录页
            } else {
                isHttpSuccess = true
                _token = it.data ?: ""
            }
        }
        finish()
    }

    private fun initEvent() {
        btn_refresh_token_log_back_in.setOnClickListener {
            onBackPressed()
        }
    }

    // Does not call super, so the back key always leads to the login page instead of simply
    // closing this screen.
    override fun onBackPressed() {
        clearLoginCacheTech() // 返回键
    }

    private fun refreshTokenUser() {
        // 用户是否开启指纹识别
        if (_spUtil.getBoolean("user_fingerprint_cache_is_login")) {
            // 直接验证指纹
            startFingerprint()
        } else { // 用户 未开启指纹
            clearLoginCacheUser() // 跳转登录页
        }
    }

    /** 用户取消 或 未开启指纹登录 返回登录页 **/
    private fun clearLoginCacheUser() {
        jumpLogin()
    }

    private fun clearLoginCacheTech() {
        jumpLogin()
    }

    // The "is_jump_refresh_token" extra tells the login page it was opened from here, and the
    // screen fades between the two.
    private fun jumpLogin() {
        // 跳转登录页
        ARouter.getInstance()
            .build("/app/activity/loginInputPhone")
            .withTransition(android.R.anim.fade_in, android.R.anim.fade_out) // 淡入淡出
            .withBoolean("is_jump_refresh_token", true)
            .navigation(this)
        finish()
    }

    private fun startFingerprint() { // 开启指纹登录
        // On success the presenter requests a new token; on failure the error is only printed, and
        // the screen stays open.
        FingerprintIdentifyDialogFragment.show(supportFragmentManager) { result: Boolean, errorStr: String ->
            if (result) { // 用户验证成功
                mPresenter?.httpRefreshToken() // 重新获取登录token
            } else {
                println("errorStr = $errorStr")
            }
        }
    }

    // Turns biometric outcomes into toasts. Success requests a new token and cancel does nothing.
    private val mFingerprintCallback = object : FingerprintCallback {
        override fun onFailed() {
            showToast("指纹识别失败")
        }

        override fun onSucceeded() { // 用户验证成功
            // 重新获取登录token
            mPresenter?.httpRefreshToken()
        }

        override fun onUsepwd() {
            showToast("您的设备不支持指纹识别")
        }

        override fun onCancel() {}

        override fun onNoneEnrolled() {
            showToast("您还未添加指纹")
        }

        override fun onHwUnavailable() {
            showToast("您的设备不支持指纹识别")
        }
    }


}
