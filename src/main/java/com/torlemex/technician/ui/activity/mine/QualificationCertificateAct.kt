/*
 * Shows a technician's qualification photos (one health certificate, one work qualification and a
 * three-column grid of other photos) and lets each be added, replaced or deleted. The photo list
 * comes from QualificationCertificatePresenter and is split by type code. Tapping an empty slot
 * asks for camera and storage permissions, opens PictureSelector for one cropped image and hands
 * its path to UploadFilePresenter. When the upload reports completion, onUploadSuccess turns the
 * returned server path into an add or update request. It chooses by clickImageType, the stored
 * health or work bean and _changeOtherPhotoIndex, which the click handlers must set first. Tapping
 * a filled slot opens a preview screen whose result can start a replacement upload, and successful
 * adds and some deletes post an EventBus event.
 */
package com.torlemex.technician.ui.activity.mine

import android.Manifest
import android.app.Activity
import android.content.Intent
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import com.alibaba.android.arouter.facade.annotation.Route
import com.torlemex.baselib.ext.glideLoaderCenterCrop
import com.torlemex.baselib.ext.showToast
import com.torlemex.baselib.ui.BaseMvpActivity
import com.torlemex.common.api.mvp.contract.UploadFileContract
import com.torlemex.common.api.mvp.presenter.UploadFilePresenter
import com.torlemex.common.decoration.CMMainGridItemDecoration
import com.torlemex.common.picture.GlideEngine
import com.torlemex.technician.R
import com.torlemex.technician.api.QualificationCertificateBean
import com.torlemex.technician.bus.UpdateQualificationCertificatePhotoEventSuccess
import com.torlemex.technician.ui.activity.mine.adapter.QualificationCertificateGridImageAdapter
import com.torlemex.technician.ui.activity.mine.mvp.contract.QualificationCertificateContract
import com.torlemex.technician.ui.activity.mine.mvp.presenter.QualificationCertificatePresenter
import com.torlemex.baselib.utils.StatusBarUtil
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.listener.OnResultCallbackListener
import com.permissionx.guolindev.PermissionX
import com.permissionx.guolindev.callback.RequestCallback
import kotlinx.android.synthetic.main.activity_qualification_certificate.*
import org.greenrobot.eventbus.EventBus

/**
 * 资质证件
 */
@Route(path = "/technician/activity/qualificationCertificate")
class QualificationCertificateAct :
    BaseMvpActivity<QualificationCertificateContract.View, QualificationCertificatePresenter>(),
    QualificationCertificateContract.View, UploadFileContract.View {

    /**
     * Type codes compared against each bean's type field and sent with add requests;
     * clickImageType starts at -1, which matches none of them.
     */
    companion object {
        private const val PHOTO_TYPE_HEALTH = 1 // 健康证
        private const val PHOTO_TYPE_WORK = 2 // 从业资格
        private const val PHOTO_TYPE_OTHER = 99 // 其他照片
        /**
         * Request code for the preview screen; onActivityResult handles only results that carry
         * it.
         */
        private const val jump_preview_request_code = 100
    }

    /**
     * The upload presenter is built here alongside the main one but attached to this view only in
     * afterLayout; onDestroy detaches and nulls it, after which every ?. call on it does nothing.
     */
    override fun createPresenter(): QualificationCertificatePresenter {
        mUploadFilePresenter = UploadFilePresenter()
        return QualificationCertificatePresenter()
    }

    override fun afterLayout() {
        super.afterLayout()
        mUploadFilePresenter?.attachView(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        mUploadFilePresenter?.detachView()
        mUploadFilePresenter = null
    }

    // <editor-fold desc="屏幕状态和填充">

    override fun setStatusBarColor() {
        StatusBarUtil.setLightMode(this)
        StatusBarUtil.setColor(
            this, ContextCompat.getColor(this, R.color.bg_app_color_F9F9F9), 0
        )
    }

    override fun createLater() {
        this.setToolbarNavigationTitle(
            toolbar_qualification_certificate,
            "资质照片",
            ContextCompat.getColor(
                this, R.color.color_text_333333
            ),
            R.mipmap.iv_back_black,
            bgColor = ContextCompat.getColor(this, R.color.bg_app_color_F9F9F9),
            bottomLineColor = ContextCompat.getColor(this, R.color.color_E1E1E1)
        )
        initRecycler()
        initEvent()
        // Loading is queued with post on the root layout, so it starts only after the toolbar,
        // grid and click listeners have been set up.
        cl_qualification_certificate_root.post { mPresenter?.httpGetPhoto() }
    }

    override fun afterLayoutRes(): Int {
        return R.layout.activity_qualification_certificate
    }

    // </editor-fold>

    // <editor-fold desc="P层回调">

    override fun onGetPhotoListSuccess(list: MutableList<QualificationCertificateBean>?) {
        // Beans of type 1 or 2 become the single health or work bean and are drawn at once, type
        // 99 beans are collected for the grid, and any other type is ignored. Example: types [1,
        // 99, 99, 5] set the health bean, give the grid two photos and drop the last one. A type
        // absent from the list leaves its earlier bean in place.
        val otherList = mutableListOf<QualificationCertificateBean>()
        list?.forEach {
            when (it.type) {
                PHOTO_TYPE_HEALTH -> {
                    _healthPhotoBean = it
                    // 健康证
                    iv_qualification_certificate_health.glideLoaderCenterCrop(
                        null, this, null, null, it.photoPath, R.mipmap.iv_default_image_gray,
                        R.mipmap.iv_default_image_gray, R.mipmap.iv_default_image_gray
                    )
                }
                PHOTO_TYPE_WORK -> {
                    _workPhotoBean = it
                    // 从业证
                    iv_qualification_certificate_work.glideLoaderCenterCrop(
                        null, this, null, null, it.photoPath, R.mipmap.iv_default_image_gray,
                        R.mipmap.iv_default_image_gray, R.mipmap.iv_default_image_gray
                    )
                }
                PHOTO_TYPE_OTHER -> {
                    otherList.add(it)
                }
            }
        }
        mAdapter.insertImages(otherList)
    }

    /**
     * An add happens only when the slot was empty, so for health and work the event is always
     * posted. For other photos it is posted only when the grid still has no items, meaning this
     * was the first other photo, because the refresh that fills the grid is queued after this
     * check.
     */
    override fun onAddPhotoSuccess() {
        // 添加图片成功
        when (clickImageType) {
            PHOTO_TYPE_HEALTH -> {
                // 健康证
                EventBus.getDefault().post(UpdateQualificationCertificatePhotoEventSuccess())
            }
            PHOTO_TYPE_WORK -> {
                // 从业证
                EventBus.getDefault().post(UpdateQualificationCertificatePhotoEventSuccess())
            }
            PHOTO_TYPE_OTHER -> {
                if (mAdapter.dataList.isEmpty()) {
                    EventBus.getDefault().post(UpdateQualificationCertificatePhotoEventSuccess())
                }
            }
        }
        cl_qualification_certificate_root.post { mPresenter?.httpGetPhoto() }
    }

    override fun onUpdatePhotoSuccess() {
        // 更新图片成功
        when (clickImageType) {
            PHOTO_TYPE_HEALTH -> {
                // 健康证
            }
            PHOTO_TYPE_WORK -> {
                // 从业证
            }
            PHOTO_TYPE_OTHER -> {
                // 其他证件
            }
        }
    }

    /**
     * Posts the event only for the other-photo type, and only if the grid is empty when this runs.
     */
    override fun onDeletePhotoSuccess() {
        // 删除图片成功
        if (clickImageType == PHOTO_TYPE_OTHER) {
            if (mAdapter.dataList.isEmpty()) {
                EventBus.getDefault().post(UpdateQualificationCertificatePhotoEventSuccess())
            }
        }
    }

    // </editor-fold>

    // <editor-fold desc="文件上传回调">
    var mUploadFilePresenter: UploadFilePresenter? = null
    /**
     * Set to the grid position of the most recent delete request.
     */
    var updatePhotoIndex = -1

    // 点击了那个图片, PHOTO_TYPE_HEALTH - 健康证; PHOTO_TYPE_WORK - 从业证; PHOTO_TYPE_OTHER - 其他证件
    private var clickImageType = -1

    override fun onUploadSuccess(isOver: Boolean, httpPath: String) {
        // Only a call with isOver true acts. A missing stored bean, or an index of -1 for the
        // grid, adds the server path as a new photo with its type name; otherwise the existing
        // item's id is updated.
        if (isOver) {
            when (clickImageType) {
                PHOTO_TYPE_HEALTH -> {
                    // 健康证
                    if (_healthPhotoBean == null) {
                        mPresenter?.httpAddPhoto(clickImageType, "健康证", httpPath)
                    } else {
                        // The local bean is changed and the image redrawn right away, without
                        // waiting for onUpdatePhotoSuccess, so the screen shows the new path
                        // before the server confirms.
                        _healthPhotoBean?.photoPath = httpPath
                        mPresenter?.httpUpdatePhoto(_healthPhotoBean!!.id, httpPath)
                        iv_qualification_certificate_health.glideLoaderCenterCrop(
                            null,
                            this@QualificationCertificateAct,
                            null,
                            null,
                            _healthPhotoBean?.photoPath,
                            R.mipmap.iv_default_image_gray,
                            R.mipmap.iv_default_image_gray,
                            R.mipmap.iv_default_image_gray
                        )
                    }
                }
                PHOTO_TYPE_WORK -> {
                    // 从业证
                    if (_workPhotoBean == null) {
                        mPresenter?.httpAddPhoto(clickImageType, "从业资格", httpPath)
                    } else {
                        _workPhotoBean?.photoPath = httpPath
                        mPresenter?.httpUpdatePhoto(_workPhotoBean!!.id, httpPath)
                        iv_qualification_certificate_work.glideLoaderCenterCrop(
                            null,
                            this@QualificationCertificateAct,
                            null,
                            null,
                            _workPhotoBean?.photoPath,
                            R.mipmap.iv_default_image_gray,
                            R.mipmap.iv_default_image_gray,
                            R.mipmap.iv_default_image_gray
                        )
                    }
                }
                PHOTO_TYPE_OTHER -> {
                    // 其他证件
                    if (_changeOtherPhotoIndex == -1) {
                        mPresenter?.httpAddPhoto(clickImageType, "其他证件", httpPath)
                    } else {
                        // 替换其中一张图片
                        val item = mAdapter.getDataItem(_changeOtherPhotoIndex)
                        // A position with no item skips the server update, but the row is still
                        // refreshed.
                        if (item != null) {
                            item.photoPath = httpPath
                            mPresenter?.httpUpdatePhoto(item.id, httpPath)
                        }
                        mAdapter.notifyItemChanged(_changeOtherPhotoIndex)
                    }
                }
            }
        }
    }

    // </editor-fold>

    // <editor-fold desc="图片预览">

    /**
     * 显示图片预览框
     * */
    private fun showPreviewDialogFragment(selectIndex: Int = 0) {

        // Maps the tapped type to the title passed to the preview; while clickImageType is still
        // -1 the title is empty and no preview opens.
        val imageTypeName = when (clickImageType) {
            PHOTO_TYPE_HEALTH -> {
                // 健康证
                "健康证"
            }
            PHOTO_TYPE_WORK -> {
                // 从业证
                "从业资格"
            }
            PHOTO_TYPE_OTHER -> {
                // 其他证件
                "其他证件"
            }
            else -> {
                ""
            }
        }
        if (imageTypeName.isEmpty()) {
            return
        }
        val imageList = arrayListOf<QualificationCertificateBean>() // 图片集合
        // Health and work pass a list of at most one bean, so selectIndex 0 is their only valid
        // choice; other photos pass the whole grid so selectIndex picks among all of them.
        when (clickImageType) {
            PHOTO_TYPE_HEALTH -> {
                // 健康证
                _healthPhotoBean?.let { imageList.add(it) }
            }
            PHOTO_TYPE_WORK -> {
                // 从业证
                _workPhotoBean?.let { imageList.add(it) }
            }
            PHOTO_TYPE_OTHER -> {
                // 其他证件
                mAdapter.dataList.forEach {
                    imageList.add(it)
                }
            }
        }
        // Started with jump_preview_request_code so its result returns through onActivityResult to
        // resultPreviewData.
        QualificationCertificatePreviewAct.show(
            this@QualificationCertificateAct,
            imageList,
            imageTypeName,
            selectIndex,
            jump_preview_request_code
        )
    }

    // </editor-fold>

    // <editor-fold desc="其他图片集">
    // 其他照片集
    val mAdapter: QualificationCertificateGridImageAdapter by lazy { QualificationCertificateGridImageAdapter() }
    /**
     * -1 means the next other-photo upload is added; any other value is the grid position whose
     * item is replaced.
     */
    private var _changeOtherPhotoIndex = -1 // 点击了其中一个图片做变更的索引

    private fun initRecycler() {

        // A position with no data item is taken as the add slot and resets the index to -1 so the
        // upload is added. A filled position is remembered as the index to replace if the preview
        // returns a new image.
        mAdapter.setOnClickImageListener {
            clickImageType = PHOTO_TYPE_OTHER
            if (mAdapter.getDataItem(it) == null) {
                // 添加图片
                _changeOtherPhotoIndex = -1
                applyPermissions()
            } else {
                // 点击预览图片
                _changeOtherPhotoIndex = it
                showPreviewDialogFragment(it)
            }
        }

        mAdapter.setOnDeleteListener {
            // 删除图片
            val deletePhotoId = mAdapter.getDataItem(it)?.id ?: -1
            if (deletePhotoId == -1) {
                return@setOnDeleteListener false
            }
            updatePhotoIndex = it
            cl_qualification_certificate_root.post {
                mPresenter?.httpDeletePhoto(deletePhotoId)
            }
            true
        }

        // Three columns, matching the span count given to the decoration, which spaces items by
        // the dp_2_dot_5 dimension.
        val gridLayoutManager = GridLayoutManager(this, 3, GridLayoutManager.VERTICAL, false)
        val gridItemDecoration = CMMainGridItemDecoration(
            3,
            resources.getDimension(R.dimen.dp_2_dot_5).toInt()
        )

        rv_qualification_certificate_other.apply {
            // 禁止滑动
            isNestedScrollingEnabled = false
            layoutManager = gridLayoutManager
            addItemDecoration(gridItemDecoration)
            adapter = mAdapter
        }

    }

    // </editor-fold>

    // <editor-fold desc="点击事件">

    private var _healthPhotoBean: QualificationCertificateBean? = null
    /**
     * Null until the photo list supplies that type; while null, tapping the image opens the picker
     * and an upload adds rather than updates.
     */
    private var _workPhotoBean: QualificationCertificateBean? = null

    private fun initEvent() {

        iv_qualification_certificate_health.setOnClickListener {
            // 健康证
            clickImageType = PHOTO_TYPE_HEALTH
            if (_healthPhotoBean == null) {
                applyPermissions()
            } else {
                showPreviewDialogFragment(0)
            }
        }

        iv_qualification_certificate_work.setOnClickListener {
            // 从业证
            clickImageType = PHOTO_TYPE_WORK
            if (_workPhotoBean == null) {
                applyPermissions()
            } else {
                showPreviewDialogFragment(0)
            }
        }

    }

    // </editor-fold>

    // <editor-fold desc="拍照或者选取">

    /**
     * 申请权限
     * */
    private fun applyPermissions() {
        // Camera and both external storage permissions must all be granted; if any is denied the
        // picker is not opened and only a toast is shown.
        val list = listOf(
            Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
        )
        val request = RequestCallback { allGranted, grantedList, deniedList ->
            if (allGranted) {
                ofImage()
            } else {
                showToast("缺少必要权限，请前往设置打开相应权限")
            }
        }
        PermissionX.init(this)
            .permissions(list)
            .explainReasonBeforeRequest()
            .request(request)
    }

    /**
     * 跳往图片选取
     * */
    private fun ofImage() {
        // Opens a single-choice image gallery with a camera entry. The chosen image goes through a
        // crop step that starts at 1:1 but can be freely resized, then compression, and returns as
        // soon as it is selected.
        PictureSelector.create(this)
            .openGallery(PictureMimeType.ofImage())
            .imageEngine(GlideEngine.createGlideEngine())
            .imageSpanCount(3) //每行显示个数 int
            .isCompress(true)
            .isCamera(true)
            .isZoomAnim(false) // 图片列表点击 缩放效果 默认true
            .isEnableCrop(true) // 是否裁剪
            .showCropFrame(true) // 是否显示裁剪矩形边框 圆形裁剪时建议设为false
            .showCropGrid(true) // 是否显示裁剪矩形网格 圆形裁剪时建议设为false
            .withAspectRatio(1, 1)
            .freeStyleCropEnabled(true)
            .selectionMode(PictureConfig.SINGLE)
            .isSingleDirectReturn(true)
            .forResult(object : OnResultCallbackListener<LocalMedia> {
                override fun onResult(result: MutableList<LocalMedia>?) {
                    // Only the first result is used. The compressed file is preferred, else the
                    // cropped file, and an empty path stops with a toast before any upload.
                    result?.firstOrNull()?.let {
                        val picPath =
                            if (it.isCompressed) {
                                it.compressPath // 压缩图片路径
                            } else {
                                it.cutPath // 裁剪图片路径
                            }
                        if (picPath.isNullOrEmpty()) {
                            showToast("图片损坏，请重新选择")
                            return
                        }

                        // The loading indicator and upload are queued on the root view; the
                        // upload's result arrives in onUploadSuccess.
                        cl_qualification_certificate_root.post {
                            showLoading()
                            mUploadFilePresenter?.httpUpload(mutableListOf(picPath))
                        }


                    }
                }

                // Cancelling the picker leaves all state unchanged, including clickImageType and
                // _changeOtherPhotoIndex.
                override fun onCancel() {
                }

            })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any other request code or a preview closed without RESULT_OK is ignored.
        if (requestCode == jump_preview_request_code) {
            if (resultCode == Activity.RESULT_OK) {
                resultPreviewData(data)
            }
        }
    }

    /**
     * 接收到预览数据
     * */
    private fun resultPreviewData(data: Intent?) {
        data?.let {
            val imagePath = it.getStringExtra("result_image_path")
            // The preview sends back the new image path and the position it changed; a missing
            // position (-1) means nothing is replaced.
            val position = it.getIntExtra("result_change_position", -1)
            if (position == -1) {
                return
            }
            // The position becomes _changeOtherPhotoIndex so onUploadSuccess replaces that grid
            // item when clickImageType is the other type; for health or work the stored bean
            // decides instead.
            _changeOtherPhotoIndex = position

            cl_qualification_certificate_root.post {
                showLoading()
                mUploadFilePresenter?.httpUpload(mutableListOf(imagePath))
            }
        }

    }

    // </editor-fold>

}
