/*
 * Reads the data Uri that launched this screen, logs its scheme, host, query and "extras"
 * parameter, and then closes at once without showing anything.
 */
package com.torlemex.app.technician.push

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.blankj.utilcode.util.LogUtils

/**
 * 记录打开本页面的Uri信息后直接关闭
 */
class HuaWeiPushMessageActivity: AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Every read goes through a safe call, so each value is null when the intent has no data
        // Uri.
        val scheme = intent.data?.scheme
        var host = intent.data?.host
        var query = intent.data?.query
        var queryValue = intent.data?.getQueryParameter("extras")

        LogUtils.d("host=$host", "scheme=$scheme", "query=$query", "queryValue=$queryValue")

        finish()
    }
}
