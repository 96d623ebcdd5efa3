/*
 * Runs the phone-number step of technician login. On creation it finishes every other activity in
 * the managed stack and clears stored login results, IM and customer-service sessions, the token
 * preference, biometric flags and the selected city location. It then wires the phone field and
 * buttons. The field's validity drives setBtnEnabled, and Next sends the number to
 * CheckPhonePresenter, whose answer returns through onCheckPhoneSuccess to open either the captcha
 * step or a registration prompt.
 */
package com.torlemex.app.technician.login

import android.view.MotionEvent
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import com.alibaba.android.arouter.facade.annotation.Route
import com.blankj.utilcode.util.ClickUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.SPUtils
import com.torlemex.app.technician.R
import com.torlemex.baselib.api.LoginResultHelp
import com.torlemex.baselib.manage.ActivityManage
import com.torlemex.baselib.ui.BaseMvpActivity
import com.torlemex.baselib.ui.ToolbarNavigationView
import com.torlemex.baselib.utils.PreferenceUtils
import com.torlemex.baselib.utils.SoftKeyboardUtil
import com.torlemex.common.api.mvp.contract.CheckPhoneContract
import com.torlemex.common.api.mvp.presenter.CheckPhonePresenter
import com.torlemex.common.dialogs.CommonDialog
import com.torlemex.common.utils.UMUtils
import com.torlemex.common.utils.location.UserSelectLaLongInstance
import com.torlemex.common.view.PhoneEditText
import com.torlemex.im.api.NimUIKit
import com.torlemex.baselib.utils.StatusBarUtil
import com.qiyukf.unicorn.api.Unicorn

@Route(path = "/app/activity/loginInputPhone")
class LoginInputPhoneActivity : BaseMvpActivity<CheckPhoneContract.View, CheckPhonePresenter>(), CheckPhoneContract.View {

    private var mPhoneEditText: PhoneEditText? = null


    override fun setStatusBarColor() {
        val headFL = findViewById<View>(R.id.tb_base_header)
        StatusBarUtil.setTranslucentForImageView(this, 0, headFL)
    }

    override fun createPresenter(): CheckPhonePresenter {
        return CheckPhonePresenter()
    }

    override fun afterLayoutRes(): Int {
        return R.layout.activity_login_input_phone
    }

    /**
     * The clearing steps run before any view wiring. mPhoneEditText must be assigned before
     * initEvent, because initEvent's null-safe calls would otherwise skip attaching the text
     * listener.
     */
    override fun createLater() {

        //关闭这个栈除外的所有页面
        for (activity in ActivityManage.getInstance().stackActivity) {
            // The type check keeps this screen alive while every other tracked activity is
            // finished, so none of them remain beneath the login page.
            if (activity !is LoginInputPhoneActivity) {
                activity.finish()
            }
        }

        //清除缓存
        LoginResultHelp.saveResultTech(null)
        LoginResultHelp.saveImLoginInfo(null)
        NimUIKit.logout()
        Unicorn.logout()

        // 设置标题栏，隐藏切换手机号与微信登录
        setToolbarNavigationTitle(
            findViewById<ToolbarNavigationView>(R.id.toolbar_login_input_phone),
            backVisibility = false,
            bottomLineVisibility = true
        )
        findViewById<View>(R.id.ll_view_login_bottom_operate_switch_phone).visibility = View.GONE
        findViewById<View>(R.id.ll_view_login_bottom_operate_we_chat_login).visibility = View.GONE
        // Next starts disabled and is only enabled once the phone field's listener reports a valid
        // number.
        setBtnEnabled(false)

        /** 登录标记*/
        var token: String by PreferenceUtils("token", "")

        //清除密钥
        token = ""

        // 清除 保存的指纹登录token
        SPUtils.getInstance("BiometricCache").put("user_fingerprint_cache_is_login", false)
        // 清除 保存的指纹支付token
        SPUtils.getInstance("BiometricCache").put("user_fingerprint_cache_is_pay", false)

        // This logs the token as read back through the preference delegate after the reset above.
        LogUtils.d("清除token【$token】")

        // 用户选择地址信息
        UserSelectLaLongInstance.createUserSelect()?.apply {
            this.cityLongitude = 0.0
            this.cityLatitude = 0.0
            this.cityAddress = ""
            this.cityName = ""
        }

        // Bound here rather than at declaration because the layout must be inflated before
        // findViewById can resolve the field.
        mPhoneEditText = findViewById<PhoneEditText>(R.id.et_login_input_phone)
        initEvent()

        println("是否从刷新登录页跳转->${isJumpRefreshToken()}")

        UMUtils.postUmCustomEvent(this, "Land")

    }

    /**
     * 校验手机号 => onCheckPhoneSuccess
     */
    override fun onCheckPhoneSuccess(data: Int) {
        // The number is read when the result arrives, not when the request was sent. A null field
        // yields an empty string.
        val phoneText = mPhoneEditText?.phoneText ?: ""
        // Only a result of exactly 1 goes to the captcha screen. For example, 0 or 2 both show the
        // "go register" dialog.
        if (data == 1) {
            LoginInputCaptchaActivity.startActivity(this, phoneText)
        } else {
            CommonDialog.show(
                supportFragmentManager,
                object : CommonDialog.Companion.OnCommonDialogListener {
                    override fun onClickLeft(dialog: CommonDialog) {
                        dialog.dismiss()
                    }

                    override fun onClickRight(dialog: CommonDialog) {
                        // The same phoneText is forwarded to registration, and the dialog is
                        // dismissed after the new screen is started.
                        RegisteredInputPhoneActivity.startActivity(this@LoginInputPhoneActivity, phoneText)
                        dialog.dismiss()
                    }
                },
                getAlertMessage(),
                "取消",
                "去注册"
            )
        }
    }

    private fun initEvent() {
        mPhoneEditText?.setOnPhoneTextChangedListener { _, isCheck ->
            setBtnEnabled(isCheck)
        }

        // 注册
        findViewById<View>(R.id.btn_view_login_bottom_operate_registered_account).setOnClickListener {
            hideSoftKeyboard()
            RegisteredInputPhoneActivity.startActivity(this)
        }

        // 下一步
        findViewById<View>(R.id.btn_login_input_phone_next).setOnClickListener {
            hideSoftKeyboard()
            // If the field is null, an empty string is sent to the presenter.
            mPresenter?.httpCheckPhone(mPhoneEditText?.phoneText ?: "")
        }
    }

    /**
     * Both branches set the same alpha, background and text-colour properties, so each call fully
     * overwrites the previous state. For example, enabled restores alpha 1 after a disabled call
     * left 0.5 on the button and 0.3 on its background.
     */
    private fun setBtnEnabled(enabled: Boolean) {
        val btnView = findViewById<View>(R.id.btn_login_input_phone_next)
        val btnBgView = findViewById<View>(R.id.bg_btn_login_input_phone_next)
        val btnTextView = findViewById<AppCompatTextView>(R.id.tv_btn_login_input_phone_next)

        btnView.isEnabled = enabled
        if (enabled) {
            btnView.alpha = 1F
            btnBgView.setBackgroundResource(R.drawable.bg_white_round_4dp)
            btnBgView.alpha = 1F
            ContextCompat.getColor(this, R.color.color_text_F14849).let {
                btnTextView.setTextColor(it)
            }
        } else {
            btnView.alpha = 0.5F
            ContextCompat.getColor(this, R.color.color_FFD0D1).let {
                btnBgView.setBackgroundColor(it)
            }
            btnBgView.alpha = 0.3F
            ContextCompat.getColor(this, android.R.color.white).let {
                btnTextView.setTextColor(it)
            }
        }
    }

    /** 隐藏键盘*/
    private fun hideSoftKeyboard() {
        SoftKeyboardUtil.hideSoftKeyboard(this, mPhoneEditText)
    }

    /**
     * Only touches that reach the activity, and are not consumed by a child view, hide the
     * keyboard before default handling.
     */
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        hideSoftKeyboard()
        return super.onTouchEvent(event)
    }

    override fun onBackPressed() {
        // The default back behaviour is replaced, so back never finishes this screen to reveal a
        // previous one.
        ClickUtils.back2HomeFriendly("再次点击返回桌面")
    }

    // 提示信息
    private fun getAlertMessage(): String {
        return "您还未注册过触摩技师端，请立即前往注册"
    }

    /**
     * The flag is read lazily once from the intent extras. Missing extras or a missing key both
     * give false.
     */
    private val isJumpRefreshTokenValue : Boolean by lazy { intent.extras?.getBoolean(is_jump_refresh_token,false) ?: false }
    private fun isJumpRefreshToken(): Boolean {
        return isJumpRefreshTokenValue
    }

    /**
     * Callers put this key as a boolean extra in the launching intent.
     */
    companion object {
        // 是否从刷新登录页跳转
        const val is_jump_refresh_token = "is_jump_refresh_token"
    }

}
