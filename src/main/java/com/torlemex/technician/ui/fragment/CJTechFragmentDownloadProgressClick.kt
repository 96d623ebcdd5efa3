/*
 * Swallows clicks on the download progress overlay, only printing a log line.
 */
package com.torlemex.technician.ui.fragment

import android.view.View

internal object CJTechFragmentDownloadProgressClick : View.OnClickListener { // CJTechFragment
    override fun onClick(v: View?) {
        println("下载视频中点击拦截")
    }
}
