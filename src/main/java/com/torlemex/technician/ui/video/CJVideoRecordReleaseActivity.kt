/*
 * Runs the screen that publishes a recorded video: it composes the video locally, lets the user
 * pick a service category and a location, then uploads and publishes it. Composition starts from
 * createLater, and its listener fills the local output path, file name and thumbnail path. The
 * publish button then drives a fixed chain. It requests upload credentials, uploads the cover
 * image, calls the release presenter with the returned cover URL, and only then uploads the video
 * file itself. The final upload success posts an EventBus event and navigates to the main screen.
 * State moves between these steps only through the underscore-prefixed fields, so each callback
 * relies on the earlier step having already written them.
 */
package com.torlemex.technician.ui.video

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.alibaba.android.arouter.launcher.ARouter
import com.aliyun.svideo.common.utils.FastClickUtil
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ThreadUtils
import com.torlemex.baselib.api.UploadVideoCredentialsBean
import com.torlemex.baselib.ext.glideRoundLoader
import com.torlemex.baselib.ui.BaseMvpActivity
import com.torlemex.baselib.ui.ToolbarNavigationView
import com.torlemex.baselib.utils.SoftKeyboardUtil
import com.torlemex.common.api.mvp.contract.UploadFileContract
import com.torlemex.common.api.mvp.contract.UploadVideoCredentialsContract
import com.torlemex.common.api.mvp.presenter.UploadFilePresenter
import com.torlemex.common.api.mvp.presenter.UploadVideoCredentialsPresenter
import com.torlemex.common.utils.location.UserSelectLaLongInstance
import com.torlemex.common.view.AbelEditText
import com.torlemex.technician.R
import com.torlemex.technician.api.CatalogListBean
import com.torlemex.technician.api.mvp.contract.GetCatalogListContract
import com.torlemex.technician.api.mvp.presenter.GetCatalogListPresenter
import com.torlemex.technician.bus.VideoReleaseEventSuccess
import com.torlemex.technician.dialog.ChooseCatalogDialogFragment
import com.torlemex.technician.ui.video.mvp.contract.ReleaseVideoContract
import com.torlemex.technician.ui.video.mvp.presenter.ReleaseVideoPresenter
import org.greenrobot.eventbus.EventBus

/**
 * Implements four View contracts, so the main release presenter and the three extra presenters
 * made in createPresenter all call back into this same activity.
 */
class CJVideoRecordReleaseActivity : BaseMvpActivity<ReleaseVideoContract.View, ReleaseVideoPresenter>(), ReleaseVideoContract.View, UploadVideoCredentialsContract.View, GetCatalogListContract.View, UploadFileContract.View {

    companion object {
        /**
         * Passed to ARouter when opening the address map, and matched again in onActivityResult to
         * tell that result apart from others.
         */
        private const val choose_address_request_code = 101
    }

    /**
     * Stays null until createLater runs, which is why every lifecycle method reaches it through a
     * safe call.
     */
    private var compoundUtils: VideoCompoundUtils? = null

    /**
     * 上传服务
     */
    private var uploadUtils: VideoUploadUtils? = null

    /**
     * 合成输出视频路径
     */
    var _videoOutputPath = ""

    /**
     * 合成输出视频文件名称
     */
    var _videoOutputFileName = ""

    /**
     * 合成本地视频缩略图路径
     */
    var _videoThumbnailPath = ""

    /**
     * 服务器返回视频ID
     */
    private var _videoId = ""

    /**
     * 服务类型 - 一级分类ID
     */
    private var _catalogFirstId = -1

    /**
     * 服务类型 - 一级分类名称
     */
    private var _catalogFirstName = ""

    /**
     * 服务类型 - 二级分类ID
     */
    private var _catalogSecondId = -1

    /**
     * 服务类型 - 二级分类名称
     */
    private var _catalogSecondName = ""

    /**
     * 定位地址
     */
    private var _address = ""

    /**
     * 定位经度
     */
    private var _addressLon = 0.0

    /**
     * 定位纬度
     */
    private var _addressLat = 0.0

    /**
     * 服务器返回视频封面
     */
    private var _videoHttpThumbnailPath = ""

    /**
     * 发布视频服务类型列表
     */
    private val _catalogClassList = ArrayList<CatalogListBean>()


    /**
     * 获取视频上传凭证契约类
     */
    private var mUploadVideoCredentialsPresenter: UploadVideoCredentialsPresenter? = null

    /**
     * 获取服务类型契约类
     */
    private var mGetCatalogListPresenter: GetCatalogListPresenter? = null

    /**
     * 上传文件契约类
     */
    private var mUploadFilePresenter: UploadFilePresenter? = null

    /**
     * 视频合成监听
     */
    private val mOnVideoCompoundListener by lazy {
        // Composition callbacks may arrive off the main thread, so each UI-touching callback
        // except onThumbnail checks the thread and reposts to the UI thread when needed.
        object : VideoCompoundUtils.OnVideoCompoundListener {
            override fun onThumbnail(thumbnail: Bitmap, thumbnailPath: String) {
                // The local thumbnail path saved here is later uploaded as the cover in
                // onGetUploadVideoCredentialsSuccess and passed to startUpload.
                _videoThumbnailPath = thumbnailPath
                println("视频缩略图地址： $thumbnailPath")
                println("视频缩略图： $thumbnail")
                findViewById<AppCompatImageView>(R.id.iv_cj_video_record_release).glideRoundLoader(this@CJVideoRecordReleaseActivity, url = thumbnail, roundingRadius = resources.getDimension(R.dimen.dp_7_dot_5).toInt())
            }

            override fun onStart() {
                if (ThreadUtils.isMainThread()) {
                    mProgressView.visibility = View.VISIBLE
                    mProgressHint.text = "正在合成视频...请勿关闭应用"
                    mProgressValue.text = "已完成：0%"
                } else {
                    ThreadUtils.runOnUiThread(object : Runnable {
                        override fun run() {
                            mProgressView.visibility = View.VISIBLE
                            mProgressHint.text = "正在合成视频...请勿关闭应用"
                            mProgressValue.text = "已完成：0%"
                        }
                    })
                }
            }

            override fun onProgress(progress: Int) {
                val progressValue = "已完成：$progress%"
                if (ThreadUtils.isMainThread()) {
                    mProgressView.visibility = View.VISIBLE
                    mProgressValue.text = progressValue
                } else {
                    ThreadUtils.runOnUiThread(object : Runnable {
                        override fun run() {
                            mProgressView.visibility = View.VISIBLE
                            mProgressValue.text = progressValue
                        }
                    })
                }
            }

            override fun onCompleted(outputFileName: String, outputPath: String) {
                if (ThreadUtils.isMainThread()) {
                    mProgressView.visibility = View.GONE
                    mProgressHint.text = ""
                    mProgressValue.text = ""
                } else {
                    ThreadUtils.runOnUiThread(object : Runnable {
                        override fun run() {
                            mProgressView.visibility = View.GONE
                            mProgressHint.text = ""
                            mProgressValue.text = ""
                        }
                    })
                }
                // These fields are written on whatever thread delivers onCompleted, after the
                // overlay reset has been queued. The publish step reads _videoOutputFileName and
                // the upload step reads _videoOutputPath.
                _videoOutputFileName = outputFileName
                _videoOutputPath = outputPath
            }

            /**
             * On failure the output fields keep their previous values, which are empty strings if
             * no composition ever completed.
             */
            override fun onError() {
                if (ThreadUtils.isMainThread()) {
                    showError("视频合成失败，请重新尝试")
                    mProgressView.visibility = View.GONE
                    mProgressHint.text = ""
                    mProgressValue.text = ""
                } else {
                    ThreadUtils.runOnUiThread(object : Runnable {
                        override fun run() {
                            showError("视频合成失败，请重新尝试")
                            mProgressView.visibility = View.GONE
                            mProgressHint.text = ""
                            mProgressValue.text = ""
                        }
                    })
                }
            }
        }
    }

    /**
     * 视频上传监听
     */
    private val mOnVideoUploadListener by lazy {
        // Unlike the composition listener, these callbacks touch views directly with no
        // main-thread check.
        object : VideoUploadUtils.OnVideoUploadListener {
            override fun onStart() {
                mProgressView.visibility = View.VISIBLE
                mProgressHint.text = "正在上传视频...请勿关闭应用"
                mProgressValue.text = "已上传：0%"
                // Cleared at the start of each upload so a retry does not inherit the success flag
                // of an earlier attempt.
                isUploadVideoSuccess = false
            }

            override fun onProgress(progress: Int) {
                val progressValue = "已上传：$progress%"
                mProgressView.visibility = View.VISIBLE
                mProgressValue.text = progressValue
            }

            override fun onSucceed() {
                mProgressView.visibility = View.GONE
                mProgressHint.text = ""
                mProgressValue.text = ""
                isUploadVideoSuccess = true
                releaseSuccess()
            }

            /**
             * Requesting credentials again restarts the whole chain, including the cover upload
             * and the release request, not just the video upload.
             */
            override fun onTokenExpired() {
                // 重新获取上传凭证
                httpVideoUploadCredentials()
            }

            override fun onError(msg: String?) {
                showError(msg ?: "视频上传出错了")
                mProgressView.visibility = View.GONE
                mProgressHint.text = ""
                mProgressValue.text = ""
            }
        }
    }

    /**
     * 进度View
     */
    private val mProgressView by lazy {
        // Resolved lazily on first use, so it must not be touched before the layout from
        // afterLayoutRes is set.
        findViewById<FrameLayout>(R.id.fl_cj_video_record_release_progress)
    }

    /**
     * 进度提示
     */
    private val mProgressHint by lazy {
        findViewById<AppCompatTextView>(R.id.tv_cj_video_record_release_progress_hint)
    }

    /**
     * 进度数值
     */
    private val mProgressValue by lazy {
        findViewById<AppCompatTextView>(R.id.tv_cj_video_record_release_progress_value)
    }

    /**
     * 视频是否上传成功
     */
    var isUploadVideoSuccess = false

    private var isUploadHttpSuccess = false

    /**
     * 视频上传地址
     */
    private var _uploadAddress = ""

    /**
     * 视频凭证
     */
    private var _uploadAuth = ""

    /**
     * 覆盖返回键，不用默认，加入合成检测停止
     */
    override fun onBackPressed() {
        // Back only closes the screen when the composition helper returns true. Because null ==
        // true is false, back does nothing if compoundUtils has not been created yet.
        if (compoundUtils?.onBackPressed() == true) {
            uploadUtils?.onBackPressed()
            super.onBackPressed()
        }
    }

    override fun onStart() {
        super.onStart()
        // Start and stop are forwarded to the upload helper, while resume and pause go to the
        // composition helper.
        uploadUtils?.onStart()
    }

    override fun onResume() {
        super.onResume()
        compoundUtils?.onResume()
    }

    override fun onStop() {
        super.onStop()
        uploadUtils?.onStop()
    }

    override fun onPause() {
        super.onPause()
        compoundUtils?.onPause()
    }

    override fun onDestroy() {
        super.onDestroy()
        compoundUtils?.onDestroy()
        uploadUtils?.onDestroy()
        // Each extra presenter is detached and dropped so that late network callbacks cannot reach
        // this destroyed view.
        mUploadVideoCredentialsPresenter?.detachView()
        mUploadVideoCredentialsPresenter = null
        mGetCatalogListPresenter?.detachView()
        mGetCatalogListPresenter = null
        mUploadFilePresenter?.detachView()
        mUploadFilePresenter = null
    }

    override fun afterLayoutRes(): Int {
        return R.layout.activity_cj_video_record_release
    }

    override fun afterLayout() {
        super.afterLayout()
        // The extra presenters already exist here because createPresenter runs earlier and builds
        // them. Attaching them is what lets their results reach this view.
        mUploadVideoCredentialsPresenter?.attachView(this)
        mGetCatalogListPresenter?.attachView(this)
        mUploadFilePresenter?.attachView(this)
    }

    override fun createPresenter(): ReleaseVideoPresenter {
        // The three secondary presenters are built here next to the main one; the base class only
        // receives the returned ReleaseVideoPresenter.
        mUploadVideoCredentialsPresenter = UploadVideoCredentialsPresenter()
        mGetCatalogListPresenter = GetCatalogListPresenter()
        mUploadFilePresenter = UploadFilePresenter()
        return ReleaseVideoPresenter()
    }

    override fun createLater() {
        setToolbarNavigationTitle(findViewById<ToolbarNavigationView>(R.id.toolbar_cj_video_record_release), "发布")

        // 初始化参数
        compoundUtils = VideoCompoundUtils()
        uploadUtils = VideoUploadUtils()

        // 初始化事件
        initEvent()

        // Posting defers composition until the root layout has been queued for layout, so the
        // thumbnail and progress views exist when callbacks first touch them.
        findViewById<ConstraintLayout>(R.id.cl_cj_video_record_release_root).post {
            // 合成视频
            compoundUtils?.startCompound(this, mOnVideoCompoundListener)
        }
    }

    /**
     * 服务器返回视频ID
     */
    override fun getVideoId(): String {
        return _videoId
    }

    /**
     * 服务类型 - 一级分类ID
     */
    override fun getCatalogFirstId(): Int {
        return _catalogFirstId
    }

    /**
     * 服务类型 - 一级分类名称
     */
    override fun getCatalogFirstName(): String {
        return _catalogFirstName
    }

    /**
     * 服务类型 - 二级分类ID
     */
    override fun getCatalogSecondId(): Int {
        return _catalogSecondId
    }

    /**
     * 服务类型 - 二级分类名称
     */
    override fun getCatalogSecondName(): String {
        return _catalogSecondName
    }

    /**
     * 定位地址
     */
    override fun getAddress(): String {
        return _address
    }

    /**
     * 获取经度
     */
    override fun getAddressLon(): Double {
        return _addressLon
    }

    /**
     * 获取纬度
     */
    override fun getAddressLat(): Double {
        return _addressLat
    }

    /**
     * 视频描述
     */
    override fun getDescription(): String {
        // The description is trimmed, so input made only of spaces is sent as an empty string.
        return findViewById<AbelEditText>(R.id.et_cj_video_record_release_content).text.toString().trim()
    }

    /**
     * 合成使用音乐名称
     */
    override fun getSelectMusicName(): String {
        // Falls back to an empty string both when the extras bundle is missing and when the key is
        // absent.
        return intent.extras?.getString("selectMusicName", "") ?: ""
    }

    /**
     * 服务器返回的视频封面
     */
    override fun getVideoHttpThumbnailPath(): String {
        return _videoHttpThumbnailPath
    }

    /**
     * 发布成功
     */
    override fun onReleaseVideoSuccess() {
        // The release request succeeded, so the video file upload now starts. It uses the composed
        // output path, the local thumbnail and the credentials saved in
        // onGetUploadVideoCredentialsSuccess.
        hideLoading()

        isUploadHttpSuccess = true
        uploadUtils?.startUpload(this, _videoOutputPath, _videoThumbnailPath, _uploadAddress, _uploadAuth, mOnVideoUploadListener)
    }

    /**
     * 获取上传视频凭证成功
     */
    override fun onGetUploadVideoCredentialsSuccess(bean: UploadVideoCredentialsBean?) {
        // A null bean is ignored, so no cover upload happens and loading is never shown for that
        // attempt.
        if (bean != null) {
            _videoId = bean.videoId

            // 重新上传时回重置状态
            isUploadHttpSuccess = false
            isUploadVideoSuccess = false

            _uploadAddress = bean.uploadAddress
            _uploadAuth = bean.uploadAuth

            // The cover upload is posted to the root view, so showLoading and the upload request
            // run on the UI thread.
            findViewById<ConstraintLayout>(R.id.cl_cj_video_record_release_root).post {
                // 上传封面图片
                showLoading()
                mUploadFilePresenter?.httpUpload(mutableListOf(_videoThumbnailPath))
            }
        }
    }


    /**
     * 获取服务类型列表成功
     */
    override fun onGetCatalogListSuccess(list: List<CatalogListBean>?) {
        // The list is rebuilt rather than appended to. A null list leaves it empty, and the dialog
        // is still shown with no entries.
        _catalogClassList.clear()
        list?.onEach {
            _catalogClassList.add(it)
        }
        showChooseCatalogClass()
    }

    /**
     * 初始化事件
     */
    private fun initEvent() {
        findViewById<View>(R.id.v_cj_video_record_release_progress_bg).setOnClickListener {
            hideSoftKeyboard()
            println("拦击进度View背景点击事件")
        }

        // 选择服务类型
        findViewById<ConstraintLayout>(R.id.cl_cj_video_record_release_service_type).setOnClickListener {
            hideSoftKeyboard()
            if (FastClickUtil.isFastClick()) {
                return@setOnClickListener
            }
            // The list is fetched only once: while it is non-empty, later taps reuse it, and the
            // fetch success path opens the dialog itself.
            if (_catalogClassList.isEmpty()) {
                mGetCatalogListPresenter?.httpGetCatalogList()
            } else {
                showChooseCatalogClass()
            }
        }

        // 选择位置
        findViewById<ConstraintLayout>(R.id.cl_cj_video_record_release_address).setOnClickListener {
            hideSoftKeyboard()
            if (FastClickUtil.isFastClick()) {
                return@setOnClickListener
            }
            ARouter.getInstance()
                    .build("/technician/activity/switch_address_map")
                    .navigation(this, choose_address_request_code)
        }

        // 发布
        findViewById<AppCompatTextView>(R.id.btn_cj_video_record_release).setOnClickListener {
            hideSoftKeyboard()
            if (FastClickUtil.isFastClick()) {
                return@setOnClickListener
            }
            httpVideoUploadCredentials()
        }

        findViewById<AppCompatImageView>(R.id.btn_cj_video_record_release_play).setOnClickListener {
            jumpPlayOneVideo()
        }
    }

    /**
     * 展示选择服务类型Dialog
     */
    private fun showChooseCatalogClass() {
        // The selection listener writes the chosen IDs and names straight into the fields that the
        // release presenter later reads through the getters.
        ChooseCatalogDialogFragment.showDialog(supportFragmentManager, _catalogClassList, object : ChooseCatalogDialogFragment.OnSubscribeListener {
            override fun onClick(leftPosition: Int, rightPosition: Int) {
                val chooseCatalogFirst = _catalogClassList[leftPosition]
                // leftPosition indexes the first-level list and rightPosition indexes that entry's
                // catalogSecond list, so both must be in range for the chosen first-level item.
                val chooseCatalogSecond = chooseCatalogFirst.catalogSecond[rightPosition]

                // 保存当前服务类型参数
                _catalogFirstId = chooseCatalogFirst.catalogFirstId
                _catalogFirstName = chooseCatalogFirst.catalogFirstName
                _catalogSecondId = chooseCatalogSecond.catalogSecondId
                _catalogSecondName = chooseCatalogSecond.catalogSecondName
                // For example, first-level "Repair" and second-level "Pipes" display as "Repair -
                // Pipes".
                val showServiceType = getCatalogFirstName() + " - " + getCatalogSecondName()
                findViewById<AppCompatTextView>(R.id.tv_cj_video_record_release_service_type).text = showServiceType
            }
        })
    }

    /**
     * 获取视频上传凭证
     */
    private fun httpVideoUploadCredentials() {
        // Only proceeds when the main presenter's isHttp() returns true; otherwise the publish tap
        // or token refresh does nothing.
        if (mPresenter?.isHttp() != true) {
            return
        }
        // With no category chosen, both names are empty, so this sends " - " as the title.
        val showServiceType = getCatalogFirstName() + " - " + getCatalogSecondName()
        mUploadVideoCredentialsPresenter?.httpGetUploadVideoCredentials(showServiceType, _videoOutputFileName)
    }

    /**
     * 隐藏软键盘
     */
    private fun hideSoftKeyboard() {
        SoftKeyboardUtil.hideSoftKeyboard(this, findViewById<AbelEditText>(R.id.et_cj_video_record_release_content))
    }

    /**
     * 接受选择位置的结果
     */
    private fun resultSwitchAddressMap() {
        // The chosen location is read from UserSelectLaLongInstance rather than from the result
        // Intent. If that returns null, the previous address and coordinates stay in place.
        UserSelectLaLongInstance.createUserSelect()?.let {
            _address = it.cityAddress
            _addressLat = it.cityLatitude
            _addressLon = it.cityLongitude
            findViewById<AppCompatTextView>(R.id.tv_cj_video_record_release_address).text = _address
        }
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a RESULT_OK reply to the address request updates the location, so cancelling the
        // map keeps the earlier values.
        if (requestCode == choose_address_request_code && resultCode == Activity.RESULT_OK) {
            resultSwitchAddressMap()
        }
    }

    override fun onUploadSuccess(isOver: Boolean, httpPath: String) {
        // The cover URL is stored on every callback. Only when isOver is true does the release
        // request go out, and it reads this URL through getVideoHttpThumbnailPath.
        _videoHttpThumbnailPath = httpPath
        if (isOver) {
            LogUtils.i("上传视频Id=${getVideoId()},视频封面=${getVideoHttpThumbnailPath()}")
            mPresenter?.httpReleaseVideo()
        }
    }

    /**
     * 发布成功
     */
    internal fun releaseSuccess() {
        // Runs only after the video upload succeeds. The EventBus post lets other screens learn
        // about the new video before navigation leaves this one.
        showMsg("视频发布成功")
        EventBus.getDefault().post(VideoReleaseEventSuccess())
        ARouter.getInstance().build("/technician/activity/technicianMain").navigation(this)
    }

    /**
     * 预览视频
     */
    private fun jumpPlayOneVideo() {
        // Forwards the extras this screen was opened with to the preview screen, with missing
        // width or height sent as 0.
        ARouter.getInstance()
                .build("/technician/activity/playOneVideo")
                .withString("project_json_path", intent.extras?.getString("project_json_path"))
                .withString("svideo_thumbnail", intent.extras?.getString("svideo_thumbnail"))
                .withInt("key_param_video_width", intent.extras?.getInt("key_param_video_width", 0) ?: 0)
                .withInt("key_param_video_height", intent.extras?.getInt("key_param_video_height", 0) ?: 0)
                .navigation(this)
    }
}
