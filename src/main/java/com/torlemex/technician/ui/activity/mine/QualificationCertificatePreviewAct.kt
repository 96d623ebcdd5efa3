/*
 * Shows a list of certificate photos in a horizontal pager, with a title and an "n/size" position
 * indicator, and lets the user replace the photo currently shown. show() sends the list, title and
 * start index through ARouter and starts the screen for a result. afterLayout reads these extras,
 * sets up the pager and adapter, and then jumps to the start index. The change button first asks
 * for camera and storage permissions, then opens a single-image picker with 1:1 cropping. It
 * returns the new file path and the current pager position with RESULT_OK. mViewPager2 is shared
 * by setup, the page jump and the picker result.
 */
package com.torlemex.technician.ui.activity.mine

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.viewpager2.widget.ViewPager2
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.torlemex.baselib.ext.glideLoader
import com.torlemex.baselib.ext.showToast
import com.torlemex.baselib.ui.BaseActivity
import com.torlemex.baselib.utils.StatusBarUtil
import com.torlemex.common.picture.GlideEngine
import com.torlemex.technician.R
import com.torlemex.technician.api.QualificationCertificateBean
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.listener.OnResultCallbackListener
import com.permissionx.guolindev.PermissionX
import kotlin.math.abs

/**
 * 预览资格证照片并更换
 */
@Route(path = "/technician/activity/qualificationCertificatePreview")
class QualificationCertificatePreviewAct : BaseActivity() {

    /**
     * The input keys are private, so show() is the way to pass them in. The result keys are public
     * so the caller can read them from its result intent.
     */
    companion object {

        /**
         * 参数传递
         */
        private const val parameter_photo_list = "parameter_photo_list"
        private const val parameter_title = "parameter_title"
        private const val parameter_select_index = "parameter_select_index"


        /**
         * 结果回传
         */
        const val result_image_path = "result_image_path"
        const val result_change_position = "result_change_position"


        /**
         * 显示Activity
         * 采用 ARouter 路由方式跳转
         */
        fun show(
            activity: BaseActivity,
            photoList: ArrayList<QualificationCertificateBean>,
            title: String,
            selectIndex: Int,
            requestCode: Int
        ) {
            // Navigating with an activity and a request code starts this screen for a result. The
            // caller's request code comes back with the replaced photo.
            ARouter.getInstance()
                .build("/technician/activity/qualificationCertificatePreview")
                .withParcelableArrayList(parameter_photo_list, photoList)
                .withString(parameter_title, title)
                .withInt(parameter_select_index, selectIndex)
                .withTransition(android.R.anim.fade_in, android.R.anim.fade_out)
                .navigation(
                    activity,
                    requestCode
                )
        }

    }


    /**
     * Because every close goes through finish(), the back button, the empty-list exit and the
     * picker result all play the same fade-out.
     */
    override fun finish() {
        super.finish()
        overridePendingTransition(0, android.R.anim.fade_out)
    }

    override fun setStatusBarColor() {
        StatusBarUtil.setColor(this, ContextCompat.getColor(this, android.R.color.transparent), 0)
        StatusBarUtil.setDarkMode(this)
    }

    override fun afterLayoutRes(): Int = R.layout.activity_qualification_certificate_preview

    /**
     * 图片数据源
     */
    private var _photoList: ArrayList<QualificationCertificateBean>? = null

    /**
     * 标题
     */
    private var _title = ""

    /**
     * 选中位置
     */
    private var _selectIndex = 0

    /**
     * adapter
     */
    private val mAdapter by lazy { RvAdapter() }

    /**
     * viewPage2
     */
    private var mViewPager2: ViewPager2? = null

    override fun afterLayout() {
        // When the extras are missing, this stays null, and the emptiness check below only acts on
        // a list that exists.
        _photoList = intent.extras?.getParcelableArrayList(parameter_photo_list)
        _title = intent.extras?.getString(parameter_title, "") ?: ""
        _selectIndex = intent.extras?.getInt(parameter_select_index, 0) ?: 0

        //参数不正确时，直接关闭Activity
        if (_photoList?.isEmpty() == true) {
            // The return stops the pager and views from being set up for a screen that is already
            // closing.
            finish()
            return
        }
        initViewPage2()
        initEvent()

        //标题
        findViewById<AppCompatTextView>(R.id.tv_qualification_certificate_preview_title).text =
            _title

        val dataList = _photoList
        val size = dataList?.size ?: 0
        // The indicator is only written when there is more than one photo. For example, start
        // index 2 with five photos shows "3/5".
        if (size > 1) {
            findViewById<AppCompatTextView>(R.id.tv_qualification_certificate_preview_number)?.text =
                "${_selectIndex + 1}/$size"
        }
        mAdapter.setList(_photoList)
        //选中item
        findViewById<ConstraintLayout>(R.id.cl_qualification_certificate_preview_root)?.post {
            mViewPager2?.setCurrentItem(_selectIndex, false)
        }
    }

    private fun initViewPage2() {
        mViewPager2 =
            findViewById<ViewPager2>(R.id.view_pager_2_qualification_certificate_preview)?.apply {
                adapter = mAdapter
                orientation = ViewPager2.ORIENTATION_HORIZONTAL
                // Both the transformer and the callback are lazy, so they are first created here.
                setPageTransformer(mViewPager2Transformer)
                registerOnPageChangeCallback(mViewPager2ChangeCallback)
            }

    }

    private fun initEvent() {
        //返回
        findViewById<FrameLayout>(R.id.btn_qualification_certificate_preview_back)?.setOnClickListener {
            finish()
        }
        //更换
        findViewById<AppCompatTextView>(R.id.btn_qualification_certificate_preview_change)?.setOnClickListener {
            applyPermissions()
        }
    }

    /**
     * 更换图片
     */
    private fun applyPermissions() {
        //需要的权限列表
        val permissionList = listOf(
            Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
        )
        // PermissionX explains the need before it asks. Only when all three permissions are
        // granted does the gallery open; otherwise a toast points the user to settings.
        PermissionX.init(this)
            .permissions(permissionList)
            .explainReasonBeforeRequest()
            .request { allGranted, _, _ ->
                if (allGranted) {
                    //选择图片
                    ofImage()
                } else {
                    showToast("缺少必要权限，请前往设置打开相应权限")
                }
            }
    }

    /**
     * 从相册选择图片
     */
    private fun ofImage() {
        // The picker shows a three-column grid with a camera entry and allows one image. It crops
        // at a 1:1 starting ratio that the user may freely change, compresses the result, and
        // returns right after selection.
        PictureSelector.create(this)
            .openGallery(PictureMimeType.ofImage())
            .imageEngine(GlideEngine.createGlideEngine())
            .imageSpanCount(3)
            .isCompress(true)
            .isCamera(true)
            .isZoomAnim(false)
            .isEnableCrop(true)
            .showCropFrame(true)
            .showCropGrid(true)
            .withAspectRatio(1, 1)
            .freeStyleCropEnabled(true)
            .selectionMode(PictureConfig.SINGLE)
            .isSingleDirectReturn(true)
            .forResult(object : OnResultCallbackListener<LocalMedia?> {
                override fun onResult(result: List<LocalMedia?>?) {
                    // Only the first picked item is used. A null or empty result does nothing, and
                    // the screen stays open.
                    val media = result?.firstOrNull()
                    if (media != null) {
                        // The compressed file is preferred. Otherwise the crop output path is
                        // used.
                        val path = if (media.isCompressed) {
                            media.compressPath
                        } else {
                            media.cutPath
                        }
                        // An unusable path keeps the preview open, so the user can pick again.
                        if (path.isNullOrEmpty()) {
                            showToast("图片损坏，请重新选择")
                            return
                        }
                        Intent().apply {
                            putExtra(result_image_path, path)
                            // The current page index tells the caller which photo in its list the
                            // new path replaces.
                            putExtra(result_change_position, mViewPager2?.currentItem)
                            setResult(Activity.RESULT_OK, this)
                        }
                        finish()
                    }
                }

                // Cancelling the picker leaves the preview open without setting a result.
                override fun onCancel() {}
            })
    }

    /**
     * 数据适配器
     */
    private class RvAdapter : BaseQuickAdapter<QualificationCertificateBean, BaseViewHolder>(
        R.layout.list_item_qualification_certificate_preview
    ) {
        /**
         * The placeholder, error and fallback all use the same gray image, so an empty or failed
         * photoPath looks like a loading slot.
         */
        override fun convert(holder: BaseViewHolder, item: QualificationCertificateBean) {
            holder.getView<AppCompatImageView>(R.id.iv_list_item_qualification_certificate_preview)
                .glideLoader(
                    view = holder.itemView,
                    url = item.photoPath,
                    placeholder = R.mipmap.iv_default_image_gray,
                    errorImg = R.mipmap.iv_default_image_gray,
                    fallback = R.mipmap.iv_default_image_gray,
                )
        }
    }

    /**
     * ViewPage2滚动监听
     */
    private val mViewPager2ChangeCallback: ViewPager2.OnPageChangeCallback by lazy {
        object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)

                val size = _photoList?.size ?: 0
                // Swiping keeps the indicator in step with the page that was set in afterLayout.
                // For example, swiping to position 0 of three shows "1/3".
                if (size > 1) {
                    findViewById<AppCompatTextView>(R.id.tv_qualification_certificate_preview_number)?.text =
                        "${position + 1}/$size"
                }
            }
        }
    }

    /**
     * 设置切换动画
     */
    private val mViewPager2Transformer: ViewPager2.PageTransformer by lazy {
        object : ViewPager2.PageTransformer {
            override fun transformPage(page: View, position: Float) {
                // The scale shrinks as a page moves away from centre. Position 0 gives 1, 0.25
                // gives 0.75, and 1 or more gives 0, which collapses pages that are fully off
                // screen.
                val r: Float = if (abs(position) < 1) 1 - abs(position) else 0f
                page.scaleX = r
                page.scaleY = r
            }
        }
    }

}
