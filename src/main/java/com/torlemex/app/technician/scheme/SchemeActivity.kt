/*
 * Entry point for deep-link intents. It logs the URI's scheme, host, query and "extras" parameter,
 * then routes to the welcome screen and finishes, so the link's contents go no further than the
 * log.
 */
package com.torlemex.app.technician.scheme

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.LogUtils

class SchemeActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val scheme = intent.data?.scheme
        val host = intent.data?.host
        val query = intent.data?.query
        val queryValue = intent.data?.getQueryParameter("extras")
        LogUtils.dTag("SchemeActivity", "host=$host scheme=$scheme query=$query  queryValue=$queryValue")

        jumpWelcome()
    }

    private fun jumpWelcome() {
        ARouter.getInstance()
            .build("/app/activity/welcome")
            .navigation(SchemeActivity@ this)

        finish()
    }
}
