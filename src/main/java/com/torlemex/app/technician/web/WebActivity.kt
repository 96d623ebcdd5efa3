/*
 * Shows a web page in an in-app browser. afterLayout reads "title" and "url" from the launch
 * extras and closes the screen when either is empty or the url is not http or https; otherwise it
 * sets the toolbar and loads the page into the progress web view. The lazily built WebViewClient
 * keeps http and https navigation inside that view and sends other schemes to the system through
 * ACTION_VIEW. Back presses step back through the web history before leaving.
 */
package com.torlemex.app.technician.web

import android.content.Intent
import android.net.Uri
import android.net.http.SslError
import android.webkit.SslErrorHandler
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.core.content.ContextCompat
import com.alibaba.android.arouter.facade.annotation.Route
import com.blankj.utilcode.util.LogUtils
import com.torlemex.app.technician.R
import com.torlemex.baselib.ext.showToast
import com.torlemex.baselib.ui.BaseActivity
import com.torlemex.baselib.ui.ToolbarNavigationView
import com.torlemex.common.view.WebProgressView
import com.torlemex.baselib.utils.StatusBarUtil

/**
 * description web
 */
@Route(path = "/app/activity/web")
class WebActivity : BaseActivity() {

    // <editor-fold defaultstate="collapsed" desc="lifecycle">

    override fun onBackPressed() {
        // Falls back to the default back handling when the view is absent or has no history left,
        // so a back press on the first page closes the screen.
        val wpv_web = findViewById<WebProgressView>(R.id.wpv_web)
        wpv_web?.run {
            if (canGoBack()) {
                val wpv_web = findViewById<WebProgressView>(R.id.wpv_web)
                wpv_web?.goBack()
            } else {
                super.onBackPressed()
            }
        } ?: let {
            super.onBackPressed()
        }
    }

    override fun afterLayoutRes(): Int = R.layout.activity_web

    override fun setStatusBarColor() {
        StatusBarUtil.setColor(
            this,
            ContextCompat.getColor(this, android.R.color.white),
            0
        )
        StatusBarUtil.setLightMode(this)
    }

    override fun afterLayout() {
        // A missing extra and an explicit empty string both end up as "", so one isEmpty check
        // covers both cases.
        val title = intent.extras?.getString("title", "") ?: ""
        val url = intent.extras?.getString("url", "") ?: ""
        if (title.isEmpty()) {
            LogUtils.d("title is empty")
            finish()
            return
        }
        if (url.isEmpty()) {
            LogUtils.d("url is empty")
            finish()
            return
        }
        setToolbarNavigationTitle(
            findViewById<ToolbarNavigationView>(R.id.toolbar_web),
            title,
            ContextCompat.getColor(this, R.color.color_text_333333),
            R.mipmap.iv_back_black,
            bgTransparent = false,
            bgColor = ContextCompat.getColor(this, android.R.color.white),
            bottomLineColor = ContextCompat.getColor(this, R.color.color_E1E1E1)
        )
        val isUrl = urlIsQualified(url)
        if (isUrl) {
            findViewById<WebProgressView>(R.id.wpv_web).run {
                // The client is set before loadUrl so redirects during the first load already
                // follow its rules.
                setWebViewClient(mWebViewClient)
                loadUrl(url)
            }
        } else {
            showMsg("url 链接错误")
            finish()
        }
    }

    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="other">

    private val mWebViewClient by lazy {
        object : WebViewClient() {

            /**
             * http and https links are loaded again in this same view, and the method returns
             * true. Other schemes are handed to an external app. If startActivity throws, for
             * example because no app handles the scheme, the method returns false and the WebView
             * processes the url itself.
             */
            override fun shouldOverrideUrlLoading(webView: WebView?, webResourceRequest: WebResourceRequest?): Boolean {
                try {
                    val url = webResourceRequest?.url?.toString() ?: ""
                    LogUtils.d("view?.url=[${webView?.url}] request=$webResourceRequest")
                    if (urlIsQualified(url)) {
                        webView?.loadUrl(url)
                    } else {
                        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
                    }
                } catch (e: Exception) {
                    return false
                }
                return true
            }

            /**
             * Applies the same rules for the older string-based callback, which WebView calls on
             * platform versions without the request overload.
             */
            override fun shouldOverrideUrlLoading(webView: WebView?, url: String?): Boolean {
                try {
                    val url1 = url ?: ""
                    if (urlIsQualified(url1)) {
                        webView?.loadUrl(url1)
                    } else {
                        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
                    }
                } catch (e: Exception) {
                    return false
                }
                return true
            }

            /**
             * Delegates to the default WebViewClient handling, which cancels the load on a
             * certificate error.
             */
            override fun onReceivedSslError(view: WebView?, handler: SslErrorHandler?, error: SslError?) {
                super.onReceivedSslError(view, handler, error)
            }

        }
    }

    private fun urlIsQualified(url: String): Boolean {
        return url.startsWith("http://") || url.startsWith("https://")
    }

    private fun showMsg(msg: String) {
        showToast(msg)
    }

    // </editor-fold>
}
