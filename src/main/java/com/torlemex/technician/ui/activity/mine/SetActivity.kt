/*
 * Settings screen for the technician app that runs two presenters side by side. The base class
 * gets a LogoutPresenter from createPresenter, which also builds an AppVersionPresenter that is
 * attached in afterLayout and detached in onDestroy. createLater sets the toolbar, wires the
 * buttons and shows the version name and image-cache size. The logout button goes through the
 * presenter to onLogoutSuccess, which clears the token, opens login and finishes with a result
 * code. The version button leads to onAppVersionSuccess, which compares the server build number
 * with the installed version code.
 */
package com.torlemex.technician.ui.activity.mine

import androidx.core.content.ContextCompat
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.AppUtils
import com.torlemex.baselib.api.DetectionAppVersionBean
import com.torlemex.baselib.push.RegistrationUtil
import com.torlemex.baselib.ui.BaseMvpActivity
import com.torlemex.baselib.utils.PreferenceUtils
import com.torlemex.common.api.mvp.contract.AppVersionContract
import com.torlemex.common.api.mvp.contract.LogoutContract
import com.torlemex.common.api.mvp.presenter.AppVersionPresenter
import com.torlemex.common.api.mvp.presenter.LogoutPresenter
import com.torlemex.common.glide.GlideCacheUtil
import com.torlemex.technician.R
import com.torlemex.baselib.utils.StatusBarUtil
import kotlinx.android.synthetic.main.activity_set.*

@Route(path = "/technician/activity/set")
class SetActivity : BaseMvpActivity<LogoutContract.View, LogoutPresenter>(),LogoutContract.View,AppVersionContract.View {

    // Nullable because it is null until createPresenter runs and again after onDestroy; every use
    // goes through ?., so calls made at those times are skipped.
    private var mAppVersionPresenter:AppVersionPresenter? = null

    override fun onDestroy() {
        super.onDestroy()
        // Done here because this presenter is managed outside the base class's single mPresenter
        // slot.
        mAppVersionPresenter?.detachView()
        mAppVersionPresenter = null
    }

    override fun afterLayoutRes(): Int {
        return R.layout.activity_set
    }

    override fun createPresenter(): LogoutPresenter {
        // Built alongside the LogoutPresenter, but it is only attached to this view later, in
        // afterLayout.
        mAppVersionPresenter = AppVersionPresenter()
        return LogoutPresenter()
    }

    override fun setStatusBarColor() {
        StatusBarUtil.setTranslucentForImageView(this, 0, null)
        StatusBarUtil.setLightMode(this)
    }

    override fun afterLayout() {
        super.afterLayout()
        mAppVersionPresenter?.attachView(this)
    }

    override fun createLater() {
        setToolbarNavigationTitle(toolbar_income_statistics, "设置", ContextCompat.getColor(this, R.color.color_text_333333), R.mipmap.iv_back_black,true,false,ContextCompat.getColor(this, android.R.color.transparent),false,ContextCompat.getColor(this, R.color.color_E1E1E1))
        setOnclick()
        tv_set_version_code.text = AppUtils.getAppVersionName()//版本号
        // Read once when the screen is created; the clear-cache button re-reads it afterwards.
        tv_set_cache_size.text = GlideCacheUtil.getInstance().getCacheSize(this)
    }

    override fun getRegistrationId(): String {
        // Returns "0" when there is no RegistrationUtil instance or it has no registration id.
        return RegistrationUtil.instance()?.getPushRegistration(this)?:"0"
    }

    override fun onLogoutSuccess() {
        // The stored token is cleared before the login page opens, so the new page does not find
        // the old session.
        PreferenceUtils("token","").clearPreference()
        // 打开登录页面
        ARouter.getInstance()
          .build("/app/activity/loginInputPhone")
          .withTransition(android.R.anim.fade_in,android.R.anim.fade_out)
          .navigation(this@SetActivity)

        // the main screen, which opened settings for a result, closes on -111
        setResult(-111)
        finish()
    }

    /**
     * @param bean 版本号已存在跳转版本更新界面，库中为最新，提示已是最新版本
     *
     */
    override fun onAppVersionSuccess(bean: DetectionAppVersionBean?) {
        bean?.let {
            // A missing budlid becomes 0, which is not greater than any non-negative installed
            // version code, so the up-to-date message is shown.
            val budId = bean.budlid?.toInt()?:0//服务器版本号
            val code = AppUtils.getAppVersionCode()//如果当前版本号小于服务器版本将跳转版本更新界面，否则提示已是最新版本
            // Only a strictly greater server number opens the update page. For example, with an
            // installed 2000006, 2000007 opens it, while 2000006 or lower shows the message.
            if (budId > code){
                // The whole bean goes along as a Parcelable so the update page gets the server's
                // version data without another request.
                ARouter.getInstance()
                  .build("/app/activity/updateApkVersion")
                  .withParcelable("DetectionAppVersionBean",bean)
                  .withTransition(android.R.anim.fade_in, android.R.anim.fade_out)
                  .navigation(this@SetActivity)
            }else{
                // Also reached for an equal number, so a user on the newest build is told nothing
                // is pending.
                showMsg("当前已是最新版本")
            }
        }
    }

    // Called once from createLater; each button opens a route or calls one of the two presenters.
    private fun setOnclick() {
        // 退出登录
        btn_set_logout.setOnClickListener { mPresenter?.httpLogout() }
        // 检测版本号
        btn_set_version_code.setOnClickListener { mAppVersionPresenter?.httpAppVersion() }
        // 打开关于我们页面
        btn_set_about_us.setOnClickListener { jumpWebActivity("关于应用","http://app.company.example/about.html") }
        // 打开商家入驻协议页面
        btn_set_agreement.setOnClickListener { jumpWebActivity("商家入驻协议","http://app.company.example/join.html") }
        // 打开隐私政策页面
        btn_set_privacy_policy.setOnClickListener { jumpWebActivity("隐私政策","http://app.company.example/private.html") }
        // 打开联系客服页面
        btn_set_contact_customer_service.setOnClickListener { jumpCustomerServiceStaff() }

        // 意见反馈
        btn_set_feedback.setOnClickListener { ARouter.getInstance().build("/technician/activity/Suggest").navigation() }
        // 设置密码
        btn_set_password.setOnClickListener { ARouter.getInstance().build("/technician/activity/settingPassword").navigation() }
        // 设置注销
        btn_set_account_logout.setOnClickListener { jumpAccountLogout() }
        // 清理缓存
        btn_set_clear_cache.setOnClickListener {
            GlideCacheUtil.getInstance().clearImageAllCache(this)
            showMsg("清除成功")
            // The size is re-read in a runnable posted to the button, which runs after this click
            // handler has returned, rather than inline.
            btn_set_clear_cache.post {
                tv_set_cache_size.text = GlideCacheUtil.getInstance().getCacheSize(this)
            }
        }
    }

    /** 跳转到webActivity **/
    private fun jumpWebActivity(title:String,url:String){
        // Title and url go as string extras on the shared web route; the about, agreement and
        // privacy buttons differ only in these two values.
        ARouter.getInstance().build("/app/activity/web")
          .withString("title", title)
          .withString("url", url)
          .navigation(this)
    }
    /** 跳转到注销账号页面 **/
    private fun jumpAccountLogout(){
        ARouter.getInstance().build("/technician/activity/accountLogout").navigation(this)
    }
    /** 跳转到联系客服页面 **/
    private fun jumpCustomerServiceStaff(){
        ARouter.getInstance().build("/app/activity/customerServiceStaff").navigation(this)
    }

}
