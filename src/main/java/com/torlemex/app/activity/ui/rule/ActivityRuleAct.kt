/*
 * Shows an activity's rules. The screen is opened by route with an activity code, requests the
 * rule through a posted call, then titles the toolbar with the activity name and renders the rule
 * HTML in a WebView.
 */
package com.torlemex.app.activity.ui.rule

import android.content.Context
import android.webkit.WebView

import androidx.appcompat.widget.LinearLayoutCompat
import androidx.core.content.ContextCompat

import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.torlemex.app.activity.R
import com.torlemex.app.activity.api.ActivityRuleBean
import com.torlemex.app.activity.ui.rule.mvp.ActivityRuleContract
import com.torlemex.app.activity.ui.rule.mvp.ActivityRulePresenter
import com.torlemex.baselib.ui.BaseMvpActivity
import com.torlemex.baselib.ui.ToolbarNavigationView
import com.torlemex.baselib.utils.StatusBarUtil
import com.torlemex.common.utils.HtmlHelper

/**
 * This path must match the one built in start(), which repeats it as a literal.
 */
@Route(path = "/activity/activity/activityRule")
class ActivityRuleAct: BaseMvpActivity<ActivityRuleContract.View, ActivityRulePresenter>(), ActivityRuleContract.View {
    companion object {
        // 活动编码参数
        private const val parameter_code = "parameter_code"

        /**
         * Passes the code as a string extra under parameter_code, which getCode() reads back.
         */
        fun start(context: Context, code: String) {
            ARouter.getInstance().build("/activity/activity/activityRule").withString(parameter_code, code).navigation(context)
        }
    }

    override fun createPresenter(): ActivityRulePresenter {
        return ActivityRulePresenter()
    }

    override fun setStatusBarColor() {
        StatusBarUtil.setTranslucentForImageView(this, 0, null)
        StatusBarUtil.setLightMode(this)
    }

    override fun createLater() {
        // A missing extra reads as an empty string, so a launch without a code ends here before
        // any request.
        if (getCode().isEmpty()) {
            finish()
            return
        }

        // "规则" is a placeholder title until onGetActivityRuleSuccess replaces it with the activity
        // name.
        setToolbarNavigationTitle(
            findViewById<ToolbarNavigationView>(R.id.toolbar_activity_rule),
            "规则", ContextCompat.getColor(this, R.color.color_text_333333), R.mipmap.iv_back_black,
            bgColor = ContextCompat.getColor(this, android.R.color.transparent),
            bottomLineColor = ContextCompat.getColor(this, R.color.color_E1E1E1)
        )

        // The request is queued via post to run after the current setup, and if the root view is
        // absent no rule is fetched.
        findViewById<LinearLayoutCompat>(R.id.ll_activity_rule_root)?.post {
            mPresenter?.httpGetActivityRule()
        }
    }

    override fun afterLayoutRes(): Int {
        return R.layout.activity_rule
    }

    override fun getCode(): String {
        return intent.extras?.getString(parameter_code, "") ?: ""
    }

    override fun onGetActivityRuleSuccess(data: ActivityRuleBean?) {
        // A null result leaves the placeholder title and an empty WebView.
        if (data != null) {
            findViewById<ToolbarNavigationView>(R.id.toolbar_activity_rule)?.setTitle(
                data.name ?: ""
            )
            // With a null base URL, relative links in the rule resolve against no site.
            findViewById<WebView>(R.id.web_activity_rule).loadDataWithBaseURL(
                null,
                HtmlHelper.getHtmlContent(
                    data.rule ?: ""
                ),
                "text/html",
                "UTF-8",
                null
            )
        }
    }
}
