/*
 * Shows one saved video project in an AlivcEditView with its operation views hidden. afterLayout
 * reads the output size from the intent and then gives the view the project JSON path, but it
 * finishes at once when that path is missing or empty. Each lifecycle override passes its callback
 * to the view after the superclass call.
 */
package com.torlemex.technician.ui.video

import android.net.Uri
import android.widget.FrameLayout
import com.alibaba.android.arouter.facade.annotation.Route
import com.aliyun.svideo.editor.bean.AlivcEditInputParam
import com.aliyun.svideo.editor.view.AlivcEditView
import com.aliyun.svideo.sdk.external.struct.common.AliyunVideoParam
import com.torlemex.baselib.ui.BaseActivity
import com.torlemex.baselib.utils.StatusBarUtil
import com.torlemex.technician.R
import java.io.File

/**
 * 播放单独的一个视频
 */
@Route(path = "/technician/activity/playOneVideo")
class PlayOneVideoActivity : BaseActivity() {
  private var editView: AlivcEditView? = null
  private var mVideoParam: AliyunVideoParam? = null

  companion object {
    /**
     * This extra is required, and a missing or empty value closes the activity.
     */
    const val KEY_PARAM_CONFIG = "project_json_path" //工程文件路径
    const val KEY_PARAM_THUMBNAIL = "svideo_thumbnail" //封面路径
    const val KEY_PARAM_VIDEO_RATIO = "key_param_video_ratio" //视频比例
    const val KEY_PARAM_VIDEO_WIDTH = "key_param_video_width" //视频分辨率-宽度
    const val KEY_PARAM_VIDEO_HEIGHT = "key_param_video_height" //视频分辨率-高度
  }

  override fun setStatusBarColor() {
    StatusBarUtil.setTranslucentForImageView(this, 0, null)
    StatusBarUtil.setDarkMode(this)
  }

  override fun afterLayoutRes(): Int = R.layout.activity_play_one_video

  override fun afterLayout() {
    findViewById<FrameLayout>(R.id.btn_play_one_video_back).setOnClickListener {
      onBackPressed()
    }
    // This must run before setParam below, because setParam takes mVideoParam.
    getData()

    val jsonPath = intent.extras?.getString(KEY_PARAM_CONFIG, "") ?: ""
    if (jsonPath.isEmpty()) {
      finish()
      return
    }

    editView = findViewById(R.id.aev_play_one_video)
    // Only the path's emptiness is checked, so the Uri is built even when no file exists at that
    // path.
    val outputPath: Uri = Uri.fromFile(File(jsonPath))
    editView?.setParam(mVideoParam, outputPath, false, false)
    editView?.hiddenAllOperationView()
  }

  private fun getData() {
    // The builder gets no settings; the output size is taken from the width and height extras,
    // and a missing or 0 value keeps the default.
    mVideoParam = AlivcEditInputParam.Builder()
      .build()
      .generateVideoParam()
      .apply {
        intent.getIntExtra(KEY_PARAM_VIDEO_WIDTH, 0).takeIf { it > 0 }?.let { outputWidth = it }
        intent.getIntExtra(KEY_PARAM_VIDEO_HEIGHT, 0).takeIf { it > 0 }?.let { outputHeight = it }
      }
  }

  override fun onStart() {
    super.onStart()
    // editView stays null when afterLayout finished early on a missing path, so then every
    // forwarded lifecycle call is skipped.
    if (editView != null) {
      editView?.onStart()
    }
  }

  override fun onResume() {
    super.onResume()
    editView?.onResume()
  }

  override fun onPause() {
    super.onPause()
    editView?.onPause()
  }

  override fun onStop() {
    super.onStop()
    editView?.onStop()
  }

  override fun onDestroy() {
    super.onDestroy()
    editView?.onDestroy()
  }
}
