/*
 * Screen reached through the router path that shows a titled toolbar under a transparent,
 * light-mode status bar. Everything it does happens in the two overridden hooks of BaseActivity.
 */
package com.torlemex.app.activity.ui

import android.graphics.Color
import androidx.annotation.LayoutRes
import androidx.core.content.ContextCompat
import com.alibaba.android.arouter.facade.annotation.Route
import com.torlemex.app.activity.R
import com.torlemex.baselib.ui.BaseActivity
import com.torlemex.baselib.ui.ToolbarNavigationView
import com.torlemex.baselib.utils.StatusBarUtil

@Route(path = "/activity/activity/activityBusinessSubsidy")
class BusinessSubsidyActivity : BaseActivity() {

    @LayoutRes
    override fun afterLayoutRes(): Int {
        return R.layout.activity_business_subsidy
    }

    override fun setStatusBarColor() {
        StatusBarUtil.setTranslucentForImageView(this, 0, null)
        StatusBarUtil.setLightMode(this)
    }

    override fun afterLayout() {
        // The toolbar gets its title, dark text colour and black back icon here; the boolean
        // flags, zero and transparent colour are passed to the base helper as they stand.
        setToolbarNavigationTitle(
            findViewById<ToolbarNavigationView>(R.id.toolbar_business_subsidy),
            "商家补贴",
            ContextCompat.getColor(this, R.color.color_text_333333), R.mipmap.iv_back_black,
            true,
            true,
            0,
            false,
            Color.TRANSPARENT
        )
    }
}
