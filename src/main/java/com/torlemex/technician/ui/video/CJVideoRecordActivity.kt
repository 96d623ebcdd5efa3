/*
 * afterLayout reads the duration limits, creates one recorder that writes to a timestamped mp4,
 * and wires the record button. From then on the recorder's callback drives the screen. onProgress
 * updates the time label. onComplete either discards a clip that is too short or calls
 * finishRecording. onFinish hands the output file to the editor and closes this screen.
 * isRecording decides whether a tap starts or stops recording, and onDestroy releases the
 * recorder.
 */
package com.torlemex.technician.ui.video

import androidx.appcompat.widget.AppCompatTextView
import com.alibaba.android.arouter.facade.annotation.Route
import com.aliyun.recorder.AliyunRecorderCreator
import com.aliyun.recorder.supply.AliyunIRecorder
import com.aliyun.recorder.supply.RecordCallback
import com.aliyun.svideo.base.Constants
import com.aliyun.svideo.editor.bean.AlivcEditInputParam
import com.aliyun.svideo.media.MediaInfo
import com.torlemex.baselib.ext.showToast
import com.torlemex.baselib.ui.BaseActivity
import com.torlemex.baselib.utils.StatusBarUtil
import com.torlemex.common.singleton.GetVideoRecordMaxTimeSingleton
import com.torlemex.technician.R

/**
 * 录制视频：在 GetVideoRecordMaxTimeSingleton 的最短、最长时长内录一段，点一下开始、再点一下停止，
 * 到最长时长自动停止；够最短时长就交给编辑页 CJVideoRecordEditorActivity.startEdit，不够则丢弃重录。
 */
@Route(path = "/technician/activity/cjVideoRecord")
class CJVideoRecordActivity : BaseActivity() {
    private var recorder: AliyunIRecorder? = null
    private var isRecording = false
    private var minTime = 0
    private var maxTime = 0

    private val btnRecord by lazy { findViewById<AppCompatTextView>(R.id.btn_cj_video_record) }
    private val tvTime by lazy { findViewById<AppCompatTextView>(R.id.tv_cj_video_record_time) }

    override fun setStatusBarColor() {
        StatusBarUtil.setTranslucentForImageView(this, 0, null)
        StatusBarUtil.setDarkMode(this)
    }

    override fun afterLayoutRes(): Int = R.layout.activity_cj_video_record

    override fun afterLayout() {
        // 时长限制以秒存放；最长小于最短时按最短录
        GetVideoRecordMaxTimeSingleton.createSingleton()?.run {
            // minTime and maxTime are later read as milliseconds by showTime and by the too-short
            // toast.
            minTime = videoRecordMinTime * secondTime
            maxTime = maxOf(videoRecordMaxTime, videoRecordMinTime) * secondTime
        }
        recorder = AliyunRecorderCreator.getRecorderInstance(this).apply {
            // The timestamp in the file name gives each recorder instance its own output file.
            setOutputPath(Constants.SDCardConstants.getDir(this@CJVideoRecordActivity) + "record-${System.currentTimeMillis()}.mp4")
            clipManager.setMinDuration(minTime)
            clipManager.setMaxDuration(maxTime)
            setRecordCallback(mRecordCallback)
        }
        findViewById<AppCompatTextView>(R.id.btn_cj_video_record_back).setOnClickListener { onBackPressed() }
        btnRecord.setOnClickListener {
            if (isRecording) {
                recorder?.stopRecording()
            } else if (recorder?.startRecording() == 0) {
                isRecording = true
                btnRecord.text = "停止"
            }
        }
        showTime(0)
    }

    private fun showTime(ms: Long) {
        val s = ms / 1000
        // The label shows elapsed minutes and seconds over the maximum. For example, 65000 ms with
        // maxTime 60000 reads 01:05 / 01:00.
        tvTime.text = String.format("%02d:%02d / %02d:%02d", s / 60, s % 60, maxTime / 60000, maxTime / 1000 % 60)
    }

    private val mRecordCallback = object : RecordCallback {
        override fun onProgress(duration: Long) = showTime(duration)

        override fun onComplete(validClip: Boolean, clipDuration: Long) {
            isRecording = false
            btnRecord.text = "录制"
            // If onDestroy has already cleared the recorder, a late callback stops here, after the
            // button has been reset.
            val recorder = recorder ?: return
            showTime(recorder.clipManager.duration.toLong())
            // A clip shorter than minTime is deleted and the label is reset to zero. For example,
            // minTime 5000 with 3000 recorded shows the 5-second toast. Otherwise finishRecording
            // leads on to onFinish.
            if (recorder.clipManager.duration < minTime) {
                recorder.clipManager.deleteAllPart()
                showTime(0)
                showToast("录制时间不能少于${minTime / 1000}秒")
            } else {
                recorder.finishRecording()
            }
        }

        override fun onFinish(outputPath: String) {
            val info = MediaInfo().apply {
                filePath = outputPath
                mimeType = "video/mp4"
                // The duration comes from the clip manager and falls back to 0 once the recorder
                // has been cleared.
                duration = recorder?.clipManager?.duration ?: 0
            }
            CJVideoRecordEditorActivity.startEdit(this@CJVideoRecordActivity, AlivcEditInputParam.Builder().addMediaInfos(listOf(info)).build())
            // Finishing after the editor is launched means going back from the editor does not
            // return to this recorder.
            finish()
        }

        override fun onError(errorCode: Int) {
            // Errors only show a toast. isRecording and the button text stay as they were.
            showToast("录制失败($errorCode)")
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The recorder is destroyed and set to null, so callbacks that check it find nothing to
        // use.
        recorder?.destroy()
        recorder = null
    }
}
