/*
 * Shows the account deletion screen and runs deletion through the presenter. Tapping the agreement
 * row flips the selected state of the check icon, and that state is the only thing the apply
 * button checks before it opens a confirmation dialog. Confirming calls the presenter's deletion
 * request. The presenter then calls onAccountLogoutSuccess back, which clears stored session data,
 * opens the login route and closes the settings, main and current screens.
 */
package com.torlemex.technician.ui.activity.mine

import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.text.style.TypefaceSpan
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.core.content.ContextCompat
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.torlemex.baselib.ext.loaderIcon
import com.torlemex.baselib.ext.showToast
import com.torlemex.baselib.manage.ActivityManage
import com.torlemex.baselib.ui.BaseMvpActivity
import com.torlemex.baselib.utils.PreferenceUtils
import com.torlemex.baselib.utils.StatusBarUtil
import com.torlemex.common.dialogs.CommonDialog
import com.torlemex.technician.R
import com.torlemex.technician.ui.activity.TechnicianMainActivity
import com.torlemex.technician.ui.activity.mine.mvp.contract.AccountLogoutContract
import com.torlemex.technician.ui.activity.mine.mvp.presenter.AccountLogoutPresenter

/**
 * 注销账号
 */
@Route(path = "/technician/activity/accountLogout")
class AccountLogoutActivity: BaseMvpActivity<AccountLogoutContract.View, AccountLogoutPresenter>(), AccountLogoutContract.View {
    override fun createPresenter(): AccountLogoutPresenter {
        return AccountLogoutPresenter()
    }

    override fun setStatusBarColor() {
        StatusBarUtil.setTranslucentForImageView(this, 0, null)
        StatusBarUtil.setLightMode(this)
    }

    /**
     * The layout returned here holds the toolbar, rule row, check icon, apply button and hint
     * image that createLater later looks up by id.
     */
    override fun afterLayoutRes(): Int {
        return R.layout.activity_account_logout
    }

    /**
     * Listeners and the styled rule text are set up here, after the base class has inflated the
     * layout, so the findViewById lookups can find their views.
     */
    override fun createLater() {
        setToolbarNavigationTitle(
            findViewById(R.id.toolbar_account_logout),
            "注销账号",
            ContextCompat.getColor(this, R.color.color_text_333333),
            R.mipmap.iv_back_black,
            false,
            true
        )
        initEvent()
        setupDefault()
    }

    /**
     * Runs when the presenter reports that deletion succeeded. Login is opened before the screens
     * are finished, so the app still has a page to show once this one closes.
     */
    override fun onAccountLogoutSuccess() {
        // 清除token等数据
        PreferenceUtils("token", "").clearPreference()

        // 登录
        ARouter.getInstance()
            .build("/app/activity/loginInputPhone")
            .withTransition(
                android.R.anim.fade_in,
                android.R.anim.fade_out
            )
            .navigation(this)

        // 关闭其他页面
        ActivityManage.getInstance().finishActivity(SetActivity::class.java)
        // ActivityManage finishes these screens by class, so no signed-in screen is left behind
        // the login page.
        ActivityManage.getInstance().finishActivity(TechnicianMainActivity::class.java)

        // 关闭当前页面
        finish()
    }

    private fun initEvent(){
        findViewById<LinearLayoutCompat>(R.id.ll_account_logout_bottom_operate_rule)?.let {
            it.setOnClickListener(object : View.OnClickListener{
                override fun onClick(view: View?) {
                    // The selected state of the check icon is the agreement flag; each tap on the
                    // row inverts it. The fallback to true only applies if the second lookup finds
                    // no view.
                    findViewById<AppCompatImageView>(R.id.iv_account_logout_check)?.let { check ->
                        check.isSelected = findViewById<AppCompatImageView>(R.id.iv_account_logout_check)?.let {
                            !it.isSelected
                        } ?: true
                    }
                }
            })
        }

        findViewById<AppCompatTextView>(R.id.btn_account_logout_bottom_operation_apply_logout)?.let {
            it.setOnClickListener(object : View.OnClickListener{
                override fun onClick(view: View?) {
                    // Unless the box has been ticked, no dialog opens and no request is sent; only
                    // the toast is shown.
                    if (findViewById<AppCompatImageView>(R.id.iv_account_logout_check)?.isSelected == true){
                        showConfirmDialog()
                    }else this@AccountLogoutActivity.showToast("请先同意阅读《重要提示》条例")
                }
            })
        }
    }

    private fun setupDefault(){
        findViewById<AppCompatTextView>(R.id.tv_account_logout_bottom_operate_rule)?.let {
            // The prefix has 9 characters and "《重要提示》" has 6, so the span range 9 to 15 (end
            // exclusive) covers exactly the bracketed title.
            val string = "我已阅读并同意以上" + "《重要提示》" +"条例"
            val ssb = SpannableString(string)
            ssb.setSpan(
                TypefaceSpan(resources.getString(R.string.font_typeface_medium)),
                9,
                15,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            ssb.setSpan(
                ForegroundColorSpan(ContextCompat.getColor(this, R.color.color_text_333333)),
                9,
                15,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            it.text = ssb
        }

        findViewById<AppCompatImageView>(R.id.iv_account_logout_important_hint)?.let {
            it.loaderIcon(null, this, null, null, R.string.iv_account_logout_important_hint)
        }
    }

    private fun showConfirmDialog(){
        // 显示注销账号确认弹框
        CommonDialog.show(
            supportFragmentManager, object : CommonDialog.Companion.OnCommonDialogListener {
                // The left button is labelled "确定" (confirm), so it is the one that sends the
                // deletion request. The dialog is dismissed first. If mPresenter is null, nothing
                // is sent.
                override fun onClickLeft(dialog: CommonDialog) {
                    dialog.dismiss()
                    mPresenter?.httpAccountLogout()
                }

                // The right button, "取消" (cancel), only closes the dialog, leaving the account
                // untouched.
                override fun onClickRight(dialog: CommonDialog) {
                    dialog.dismiss()
                }
            }, "您确认要注销账号吗？注销后将无法继续使用触摩",
            "确定", "取消", rightColor = R.color.color_text_3366FD
        )
    }
}
