/*
 * Shows a new-version screen built from a DetectionAppVersionBean passed in the intent extras. An
 * updateLevel of 1 marks a forced update: the ignore button and its spacer are hidden, and both
 * back presses and background taps are ignored. For any other level, the user can dismiss the
 * screen or ignore the version, which records its budlid through ApkVersionHelp. The update button
 * opens the bean's url in whatever app handles it.
 */
package com.torlemex.app.technician.version

import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.Space

import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat

import com.alibaba.android.arouter.facade.annotation.Route
import com.torlemex.app.technician.R
import com.torlemex.baselib.api.ApkVersionHelp
import com.torlemex.baselib.api.DetectionAppVersionBean
import com.torlemex.baselib.ui.BaseActivity
import com.torlemex.baselib.utils.StatusBarUtil

/**
 * @describe 版本更新
 */
@Route(path = "/app/activity/updateApkVersion")
class UpdateApkVersionAct : BaseActivity() {

    /**
     * Set once in afterLayout, and every handler reads it null-safely.
     */
    private var _versionBean: DetectionAppVersionBean? = null

    override fun finish() {
        super.finish()
        // Applied after super.finish, so the screen fades out and no enter animation plays.
        overridePendingTransition(0, android.R.anim.fade_out)
    }

    override fun setStatusBarColor() {
        // Makes the status bar transparent and switches it to dark mode through StatusBarUtil.
        StatusBarUtil.setColor(this, ContextCompat.getColor(this, android.R.color.transparent), 0)
        StatusBarUtil.setDarkMode(this)
    }

    override fun onBackPressed() {
        val bean = _versionBean
        // Back is swallowed for forced updates (level 1) and also when no bean is set.
        if (bean != null && bean.updateLevel != 1) {
            super.onBackPressed()
        }
    }

    override fun afterLayout() {
        _versionBean = intent.extras?.getParcelable<DetectionAppVersionBean>("DetectionAppVersionBean")
        // Without the extra there is nothing to show, so the screen closes before any view is
        // wired.
        if (_versionBean == null) {
            finish()
            return
        }
        initEvent()
        setupDefault()
    }

    private fun initEvent() {
        // Ignore stores the version's budlid, or an empty string when it is null, then closes.
        findViewById<AppCompatTextView>(R.id.btn_update_apk_version_ignore).setOnClickListener {
            //忽略当前版本
            ApkVersionHelp.saveApkVersionCode(_versionBean?.budlid ?: "")
            finish()
        }
        findViewById<AppCompatTextView>(R.id.btn_update_apk_version_update).setOnClickListener {
            //立即更新
            clickUpdate()
        }
        findViewById<View>(R.id.v_update_apk_version_bg).setOnClickListener {
            val bean = _versionBean
            if (bean != null && bean.updateLevel != 1) {
                //非强制版本
                finish()
            }
        }
    }

    private fun setupDefault() {
        val btnUpdate = findViewById<AppCompatTextView>(R.id.btn_update_apk_version_update)
        btnUpdate.text = "立即更新"
        val data = _versionBean
        if (data != null) {
            if (data.updateLevel == 1) {
                //强制版本
                goneIgnoreBtn()
            }
            // For example, a version of 2.1 gives the content title 发现新版本2.1, while the top title
            // stays fixed.
            val updateTitle = "发现新版本${data.version}"
            findViewById<AppCompatTextView>(R.id.tv_update_apk_version_top_title).text = "发现新版本"
            findViewById<AppCompatTextView>(R.id.tv_update_apk_version_top_version).text = data.version
            findViewById<AppCompatTextView>(R.id.tv_update_apk_version_content_title).text = updateTitle
            findViewById<AppCompatTextView>(R.id.tv_update_apk_version_content).text = data.content
        }
    }

    /**
     * Hides the spacer along with the ignore button, and is called only for forced updates.
     */
    private fun goneIgnoreBtn(){
        val btnIgnore = findViewById<AppCompatTextView>(R.id.btn_update_apk_version_ignore)
        btnIgnore.visibility = View.GONE
        val space = findViewById<Space>(R.id.space_update_apk_version_split)
        space.visibility = View.GONE
    }

    /**
     * 点击更新
     */
    private fun clickUpdate(){
        val data = _versionBean
        if (data != null) {
            // The url goes to the system as ACTION_VIEW data, so any app that handles it can open
            // it.
            val intent = Intent(Intent.ACTION_VIEW)
            val url = data.url ?: ""
            if (url.isNotEmpty()) {
                intent.action = Intent.ACTION_VIEW
                intent.data = Uri.parse(url)
                startActivity(intent)
            }
            // The screen closes right after the tap, for forced updates too; without a url
            // nothing is launched.
            finish()
        }
    }

    override fun afterLayoutRes(): Int = R.layout.activity_update_apk_version

}
