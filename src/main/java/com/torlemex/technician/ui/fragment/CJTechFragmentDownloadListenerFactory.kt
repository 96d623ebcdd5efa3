/*
 * Builds the download listener that drives the fragment's progress overlay. On start it shows the
 * overlay at 0%, and each progress callback rewrites the percentage text. An error hides the
 * overlay and shows the message. Completion hides the overlay and then posts a delete request for
 * _deleteVideoId, so on this path the video is deleted only after the download completes.
 */
package com.torlemex.technician.ui.fragment

import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.torlemex.common.utils.aliyun.DownloadUtils
import com.torlemex.technician.R

internal class CJTechFragmentDownloadListenerFactory(
    private val fragment: CJTechFragment
) : () -> DownloadUtils.OnDownloadListener { // CJTechFragment
    override fun invoke(): DownloadUtils.OnDownloadListener {
        return object : DownloadUtils.OnDownloadListener {
            override fun onStart() {
                fragment.mProgressView?.visibility = View.VISIBLE
                fragment.mProgressHint?.text = "正在下载视频请勿关闭应用"
                fragment.mProgressValue?.text = "已下载：0%"
            }

            override fun onProgress(progress: Int) {
                fragment.mProgressValue?.text = "已下载：${progress}%"
            }

            override fun onError(msg: String?) {
                fragment.mProgressView?.visibility = View.GONE
                // A null message becomes an empty string, so showError still gets a non-null
                // argument.
                fragment.showError(msg ?: "")
            }

            override fun onCompletion() {
                fragment.mProgressView?.visibility = View.GONE
                fragment.requireView().findViewById<ConstraintLayout>(R.id.cl_cj_tech_root).post {
                    fragment.mPresenter?.httpVideoDelete(fragment._deleteVideoId)
                }
            }
        }
    }
}
