/*
 * Lets a technician either set a first password or change an existing one, and picks the mode from
 * the cached technician info and an intent flag. Reset mode applies when a stored password exists
 * and the flag is false; it shows the old-password row and the forget button. Text watchers switch
 * the save button on and off. A save click checks the fields locally, then calls the presenter,
 * which reads the phone, old password and password back through this View's getters. On success
 * the screen posts UpdateInfoSuccess on EventBus and closes itself and the forget-password screen.
 */
package com.torlemex.technician.ui.activity.set

import android.view.MotionEvent
import android.view.View
import androidx.core.content.ContextCompat
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.torlemex.baselib.manage.ActivityManage
import com.torlemex.baselib.ui.BaseMvpActivity
import com.torlemex.baselib.utils.SoftKeyboardUtil
import com.torlemex.technician.R
import com.torlemex.technician.api.TechInfoBean
import com.torlemex.technician.api.TechInfoResultHelp
import com.torlemex.technician.bus.UpdateInfoSuccess
import com.torlemex.technician.mvp.contract.SettingPasswordContract
import com.torlemex.technician.mvp.presenter.SettingPasswordPresenter
import com.torlemex.baselib.utils.StatusBarUtil
import kotlinx.android.synthetic.main.activity_tech_setting_password.*
import org.greenrobot.eventbus.EventBus

@Route(path = "/technician/activity/settingPassword")
class SettingPasswordActivity : BaseMvpActivity<SettingPasswordContract.View, SettingPasswordPresenter>(),
    SettingPasswordContract.View {

    companion object {
        /**
         * Intent extra key; when true it forces set mode even if the technician already has a
         * password.
         */
        const val parameter_is_setting_password = "parameter_is_setting_password"
    }

    //技师的信息
    private val techInfo: TechInfoBean? by lazy { TechInfoResultHelp.getTech() }

    /**
     * Falls back to false when the intent has no extras or lacks the key.
     */
    private val isSettingPwd by lazy { intent.extras?.getBoolean(parameter_is_setting_password, false) ?: false }

    override fun createPresenter(): SettingPasswordPresenter = SettingPasswordPresenter()

    override fun setStatusBarColor() {
        StatusBarUtil.setColor(this, ContextCompat.getColor(this, R.color.color_F9F9F9), 0)
        StatusBarUtil.setLightMode(this)
    }

    override fun createLater() {

        // Example: a stored password with the flag false gives "重置密码"; a null password or a true
        // flag gives "设置密码".
        val tempTitle = if (techInfo?.password != null && !isSettingPwd) "重置密码" else "设置密码"

        setToolbarNavigationTitle(toolbar_setting_password, tempTitle, ContextCompat.getColor(this, R.color.color_text_333333), R.mipmap.iv_back_black, true, false,  ContextCompat.getColor(this, R.color.color_F9F9F9),false, ContextCompat.getColor(this, R.color.color_E1E1E1))

        initEvent()

        setupDefault()

        // Starts disabled because every field is empty at creation; the watchers set up in
        // setupDefault change it later.
        isSaveBtnEnabled(false)
    }


    private fun getNewPassword() = et_setting_password_new.text.toString().trim()

    private fun getVerifyPassword() = et_setting_password_verify.text.toString().trim()

    override fun afterLayoutRes() = R.layout.activity_tech_setting_password

    //mvp setup...
    override fun getPhone(): String = tv_setting_password_phone_number.text.toString().trim()

    override fun getOldPassword(): String = et_setting_password_old.text.toString().trim()

    /**
     * The presenter gets the confirmation field's value; settingPassword and resetPassword check
     * it equals the new field before calling.
     */
    override fun getPassword(): String = getVerifyPassword()

    override fun onSettingPasswordSuccess() {
        showMsg("密码设置成功")
        EventBus.getDefault().post(UpdateInfoSuccess())
        // Finishes any tracked instances of the forget-password screen and of this screen, then
        // finishes this instance directly.
        ActivityManage.getInstance().finishActivity(SettingForgetPasswordAct::class.java)
        ActivityManage.getInstance().finishActivity(SettingPasswordActivity::class.java)
        finish()
    }

    override fun onResetPasswordSuccess() {
        showMsg("密码重置成功")
        EventBus.getDefault().post(UpdateInfoSuccess())
        ActivityManage.getInstance().finishActivity(SettingForgetPasswordAct::class.java)
        ActivityManage.getInstance().finishActivity(SettingPasswordActivity::class.java)
        finish()
    }

    /**
     * 事件
     */
    private fun initEvent() {
        btn_setting_password_save.setOnClickListener {
            hideSoftKeyboard()
            if(techInfo?.password != null && !isSettingPwd){
                //重置密码
                resetPassword()
            }else {
                //设置密码
                settingPassword()
            }
        }
        btn_setting_password_forget.setOnClickListener {
            hideSoftKeyboard()
            ARouter.getInstance().build("/technician/activity/settingForgetPassword").navigation(this)
        }
    }

    /**
     * 初始化
     */
    private fun setupDefault() {
        // Uses the same condition as the title and the save click, so all three must stay in sync.
        ll_setting_password_old.visibility = if(techInfo?.password != null && !isSettingPwd) View.VISIBLE else View.GONE
        btn_setting_password_forget.visibility = if(techInfo?.password != null && !isSettingPwd) View.VISIBLE else View.GONE

        tv_setting_password_phone_number.text = techInfo?.phone
        // These two watchers ignore the old-password field, which is why resetPassword checks it
        // again before submitting.
        et_setting_password_new.setOnTextWatcherListener(textChanged = { _, _, _, _ ->
            isSaveBtnEnabled(getNewPassword().isNotEmpty() && getVerifyPassword().isNotEmpty())
        })
        et_setting_password_verify.setOnTextWatcherListener(textChanged = { _, _, _, _ ->
            isSaveBtnEnabled(getNewPassword().isNotEmpty() && getVerifyPassword().isNotEmpty())
        })
        // Attached whenever a password exists, including set mode, where this row is hidden.
        if (techInfo?.password != null) {
            et_setting_password_old.setOnTextWatcherListener(textChanged = { _, _, _, _ ->
                isSaveBtnEnabled(getOldPassword().isNotEmpty() && getNewPassword().isNotEmpty() && getVerifyPassword().isNotEmpty())
            })
        }
    }

    /**
     * Enabled shows the red background and disabled the grey one, so the look always matches
     * isEnabled.
     */
    private fun isSaveBtnEnabled(enabled: Boolean) {
        var drawable: Int = R.drawable.bg_e1e1e1_round_5dp
        btn_setting_password_save.isEnabled = enabled
        if (enabled) {
            drawable = R.drawable.bg_f14849_round_5dp
        }
        btn_setting_password_save.setBackgroundResource(drawable)
    }

    private fun settingPassword() {
        // Compares trimmed text, so "abc " and "abc" count as matching.
        if (getNewPassword() != getVerifyPassword()) {
            showError("两次输入的密码不匹配")
            return
        }
        mPresenter?.httpSettingPassword()
    }

    private fun resetPassword() {
        // Trimmed, so an old password made only of spaces is treated as empty.
        if (getOldPassword().isEmpty()) {
            showError("请输入旧密码")
            return
        }
        if (getNewPassword() != getVerifyPassword()) {
            showError("两次输入的密码不匹配")
            return
        }

        mPresenter?.httpResetPassword()
    }

    private fun hideSoftKeyboard() {
        SoftKeyboardUtil.hideSoftKeyboard(this, et_setting_password_old, et_setting_password_new, et_setting_password_verify)
    }

    /**
     * 点击软件盘之外的地方，隐藏输入框
     */
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        // Hides the keyboard when a touch reaches the activity because no view consumed it, then
        // passes the event to default handling.
        hideSoftKeyboard()
        return super.onTouchEvent(event)
    }
}
