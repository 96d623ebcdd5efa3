/*
 * Shows a project's reason text that arrives as a routing extra, and offers a button that opens
 * the service editor with the same project id. Callers enter through start, which writes the two
 * extras that afterLayout later reads. When an update-success event arrives over EventBus, the
 * page closes itself along with the details page.
 */
package com.torlemex.technician.ui.activity.service

import android.content.Context
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.torlemex.baselib.manage.ActivityManage
import com.torlemex.baselib.ui.BaseActivity
import com.torlemex.baselib.ui.ToolbarNavigationView
import com.torlemex.technician.R
import com.torlemex.technician.bus.ServiceUpdateEventSuccess
import com.torlemex.baselib.utils.StatusBarUtil
import org.greenrobot.eventbus.Subscribe

/**
 * @Description 服务项目查看原因页面
 * 1.更改服务项目，收到更新成功的事件后结束上个页面和本页面
 */
@Route(path = "/technician/activity/lookServiceProjectReason")
class LookServiceProjectReasonAct  : BaseActivity() {
    companion object {
        private val parameter_project_id = "parameter_project_id"
        private val parameter_reason = "parameter_reason"

        /**
         * The extra keys set here must match the ones afterLayout reads; a null reason is allowed
         * and ends up shown as empty text.
         */
        fun start(context: Context, projectId: Int, reason: String?) {
            ARouter.getInstance().build("/technician/activity/lookServiceProjectReason").
            withInt(parameter_project_id, projectId).
            withString(parameter_reason, reason).
            navigation(context)
        }
    }

    /**
     * onServiceUpdateSuccess only matters if this page takes part in EventBus, which this flag
     * turns on.
     */
    override fun useEventBus() = true

    override fun afterLayoutRes() = R.layout.activity_look_service_project_reason
    override fun setStatusBarColor() {
        StatusBarUtil.setTranslucentForImageView(this,0,null)
    }

    override fun afterLayout() {
        // 初始化toolbar
        setToolbarNavigationTitle(findViewById<ToolbarNavigationView>(R.id.toolbar_look_service_project_reason),
                "查看原因",
                ContextCompat.getColor(this,android.R.color.white), backVisibility = true)

        // Missing extras, a missing key or a null value all give an empty string, so the text view
        // never receives null.
        val reason =  intent.extras?.getString(parameter_reason,"")?:""
        val textView = findViewById<AppCompatTextView>(R.id.tv_look_service_project_reason_reason)
        textView.text = reason

        /**
         * 更改服务项目
         * 跳转到编辑服务页面，收到更新成功的通知后再finish掉本页面
         */
        findViewById<AppCompatTextView>(R.id.btn_look_service_project_reason_change).setOnClickListener {
            // -1 stands for no id, so without a usable id the click does nothing.
            val project_id = intent.extras?.getInt(parameter_project_id,-1)?:-1

            if (project_id == -1) return@setOnClickListener

            ARouter.getInstance().build("/technician/activity/add_service")
                .withInt("project_id",project_id).navigation(this@LookServiceProjectReasonAct)
        }

    }

    /**
     * Closing both pages takes the user back past the details screen after a successful edit.
     */
    @Subscribe
    fun onServiceUpdateSuccess(e: ServiceUpdateEventSuccess) {
        ActivityManage.getInstance().finishActivity(ServiceProjectDetailsActivity::class.java)
        this.finish()
    }
}
