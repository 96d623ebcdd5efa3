/*
 * Runs the feedback screen: the user picks one of four fixed categories, writes at least ten
 * characters, can attach images, and submits. SuggestPresenter sends the feedback and reads its
 * fields back through the getter overrides. With images attached, UploadFilePresenter first
 * uploads the local paths, and onUploadSuccess gathers each returned remote path into a
 * comma-joined buffer. Once the last upload reports isOver, the feedback is sent. The upload
 * presenter is created in createPresenter, attached in afterLayout and detached in onDestroy, so
 * its callbacks only reach this view in between.
 */
package com.torlemex.technician.ui.activity.mine

import android.Manifest
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.facade.annotation.Route
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.torlemex.baselib.api.LoginResultHelp
import com.torlemex.baselib.ext.showToast
import com.torlemex.baselib.ui.BaseMvpActivity
import com.torlemex.baselib.ui.ToolbarNavigationView
import com.torlemex.baselib.utils.SoftKeyboardUtil
import com.torlemex.common.adapter.GridImageAdapter
import com.torlemex.common.api.mvp.contract.UploadFileContract
import com.torlemex.common.api.mvp.presenter.UploadFilePresenter
import com.torlemex.common.decoration.CMMainGridItemDecoration
import com.torlemex.common.picture.GlideEngine
import com.torlemex.common.utils.UMUtils
import com.torlemex.common.view.AbelEditText
import com.torlemex.technician.R
import com.torlemex.technician.mvp.contract.SuggestContract
import com.torlemex.technician.mvp.presenter.SuggestPresenter
import com.torlemex.baselib.utils.StatusBarUtil
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.listener.OnResultCallbackListener
import com.permissionx.guolindev.PermissionX
import com.permissionx.guolindev.callback.RequestCallback

/**
 * 反馈意见
 */
@Route(path = "/technician/activity/Suggest")
class SuggestActivity : BaseMvpActivity<SuggestContract.View, SuggestPresenter>(), SuggestContract.View,
    UploadFileContract.View {

    /**
     * Only SuggestPresenter is handed back to the base class. The upload presenter is built here
     * as a side effect and has its own attach and detach calls.
     */
    override fun createPresenter(): SuggestPresenter {
        mUploadFilePresenter = UploadFilePresenter()
        return SuggestPresenter()
    }

    override fun afterLayoutRes(): Int = R.layout.activity_suggest

    override fun setStatusBarColor() {
        StatusBarUtil.setColor(this, ContextCompat.getColor(this, R.color.color_F9F9F9), 0)
        StatusBarUtil.setLightMode(this)
    }

    override fun createLater() {
        setToolbarNavigationTitle(findViewById<ToolbarNavigationView>(R.id.toolbar_complain),
            "意见反馈",
            ContextCompat.getColor(this, R.color.color_text_333333),
            R.mipmap.iv_back_black,
            bgColor = ContextCompat.getColor(this, R.color.bg_app_color_F9F9F9),
            bottomLineVisibility = false
        )
        // The category list and the image grid are set up before setupDefault fills the category
        // data.
        initRecycler()
        initEvent()
        setupDefault()
        UMUtils.postUmCustomEvent(this, "Feedback")
    }

    override fun afterLayout() {
        super.afterLayout()
        mUploadFilePresenter?.attachView(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        mUploadFilePresenter?.detachView()
        // After this, every mUploadFilePresenter?. call in the activity does nothing.
        mUploadFilePresenter = null
    }

    private val mAdapter: ComplainAdapter = ComplainAdapter()
    private val mDataList: MutableList<ComplainBean> = mutableListOf()
    /**
     * Holds the comma-joined remote image paths read by getFilePaths. It is reset before each
     * upload batch and stays empty when no image is attached.
     */
    private var mHttpImageFiles: StringBuilder = StringBuilder()
    private var mSuggestType: Int = -1
    private var mUploadFilePresenter: UploadFilePresenter? = null

    /**
     * Assigned only inside the block posted in initRecycler. Submitting or inserting an image must
     * happen after that block has run.
     */
    private lateinit var mGridImageAdapter: GridImageAdapter

    override fun getTechId(): Int {
        // Falls back to -1 when no technician login result is available.
        return LoginResultHelp.getTech()?.techId ?: -1
    }

    override fun getSuggestType(): Int {
        // Read from the adapter's selected item rather than from mSuggestType. Item 1 starts
        // selected, and a selection can only move, never be cleared.
        return mAdapter.selectBean?.id ?: -1
    }

    override fun getDetail(): String {
        // Trimmed, so leading and trailing spaces don't count toward the ten-character minimum in
        // isHttp.
        return findViewById<AbelEditText>(R.id.et_suggest).text.toString().trim()
    }

    override fun getFilePaths(): String {
        return mHttpImageFiles.toString()
    }

    override fun onValueEmpty(str: String) {
        showMsg(str)
    }

    override fun onAddSuggestSuccess(code: Int?) {
        showMsg("反馈成功")
        finish()
    }

    private fun initRecycler() {
        with(findViewById<RecyclerView>(R.id.rv_complain)) {
            adapter = mAdapter
            isNestedScrollingEnabled = false
        }
        // Hides the keyboard, then moves the single selection to the tapped row.
        mAdapter.setOnItemClickListener { _, _, position ->
            hideSoftKeyboard()
            mAdapter.setSelectPosition(position)
            mSuggestType = mDataList[position].id
        }
        // Sizing uses the screen width minus twice dp_15 of margin. For example, width 1080 with
        // dp_15 = 45 and dp_5 = 15 gives content 990, item width (990 - 30) / 4 = 240 and height
        // 179.
        findViewById<RecyclerView>(R.id.rv_complain_order_image).post {
            val spanCount = 4
            val spacing = resources.getDimension(R.dimen.dp_5).toInt()
            val contentWidth =
                resources.displayMetrics.widthPixels - resources.getDimension(R.dimen.dp_15) * 2
            val itemWith = (contentWidth.toDouble() - spacing * 2.0) / spanCount
            // image item height relative to its width
            val itemHeight = itemWith * 0.7473684210526316
            val itemDecoration = CMMainGridItemDecoration(spanCount, spacing)
            val layoutManager: RecyclerView.LayoutManager = GridLayoutManager(
                this, spanCount, RecyclerView.VERTICAL, false
            )
            mGridImageAdapter = GridImageAdapter(spanCount, itemHeight.toInt())
            findViewById<RecyclerView>(R.id.rv_complain_order_image).addItemDecoration(itemDecoration)
            findViewById<RecyclerView>(R.id.rv_complain_order_image).layoutManager = layoutManager
            findViewById<RecyclerView>(R.id.rv_complain_order_image).adapter = mGridImageAdapter
            findViewById<RecyclerView>(R.id.rv_complain_order_image).isNestedScrollingEnabled = false
            // The grid's add-image cell goes through the permission request before the picker
            // opens.
            mGridImageAdapter.setOnInsertImageListener {
                applyPermissions()
            }
        }
    }

    /**
     * Selection lives in each bean's isSelect flag, not in a stored index. The position is found
     * again by scanning every time.
     */
    private class ComplainAdapter : BaseQuickAdapter<ComplainBean, BaseViewHolder>(R.layout.item_suggest) {

        val selectBean: ComplainBean?
            get() {
                val position = getSelectPosition()
                return if (position == -1) {
                    null
                } else {
                    getItem(position)
                }
            }

        fun setSelectPosition(p: Int) {
            val oldIndex = getSelectPosition()
            // Tapping the row that is already selected does nothing, so the selection can't be
            // toggled off.
            if (oldIndex == p) return
            // The old row is cleared and redrawn before the new one is marked, so at most one item
            // is flagged.
            if (oldIndex != -1) {
                getItem(oldIndex).isSelect = false
                notifyItemChanged(oldIndex)
            }
            getItem(p).isSelect = true
            notifyItemChanged(p)
        }

        /**
         * Linear scan that returns the first flagged row, or -1 when none is flagged or the list
         * is empty.
         */
        private fun getSelectPosition(): Int {
            val size = data.size
            for (p in 0 until size) {
                if (getItem(p).isSelect) {
                    return p
                }
            }
            return -1
        }

        private val mDiffCallback = object : DiffUtil.ItemCallback<ComplainBean>() {
            override fun areItemsTheSame(oldItem: ComplainBean, newItem: ComplainBean): Boolean {
                return oldItem.id == newItem.id
            }

            override fun areContentsTheSame(oldItem: ComplainBean, newItem: ComplainBean): Boolean {
                // isSelect is part of content equality, so a new list with a different selection
                // redraws the affected rows.
                return oldItem.id == newItem.id && oldItem.title == newItem.title && oldItem.cause == newItem.cause && oldItem.isSelect == newItem.isSelect
            }
        }

        init {
            setDiffCallback(mDiffCallback)
        }

        override fun convert(helper: BaseViewHolder, item: ComplainBean) {
            val imgSrc = if (item.isSelect) R.mipmap.iv_check_box_60_select else R.mipmap.iv_check_box_60_normal
            // The checkbox image is chosen from isSelect, and the title and cause texts are bound
            // in the same chain.
            with(helper) {
                setText(R.id.tv_list_item_complain_title, item.title)
                    .setText(R.id.tv_list_item_complain_cause, item.cause)
                    .setImageResource(R.id.iv_list_item_complain, imgSrc)
            }
        }
    }

    /**
     * isSelect is mutable so setSelectPosition can flip it in place on the adapter's items.
     */
    private data class ComplainBean(
        val id: Int,
        val title: String = "",
        val cause: String = "",
        var isSelect: Boolean = false
    )

    /**
     * Checks run in order and only the first failure is shown. A detail such as "abc" (3
     * characters) is rejected even when a category is selected.
     */
    private fun isHttp(): Boolean {
        if (getSuggestType() == -1) {
            onValueEmpty("请选择你想反馈的问题点")
            return false
        } else if (getDetail().length < 10) {
            onValueEmpty("请输入不少于10字的意见")
            return false
        }
        return true
    }

    private fun initEvent() {
        findViewById<AppCompatTextView>(R.id.btn_complain_order_submit).setOnClickListener {
            hideSoftKeyboard()
            if (isHttp()) {
                // With no images, the feedback is sent at once with an empty file string.
                // Otherwise it is sent later from onUploadSuccess.
                val fileList = mGridImageAdapter.getDataList()
                if (fileList.isEmpty()) {
                    mPresenter?.addSuggest()
                } else {
                    // A fresh buffer, so a second submit doesn't append to paths from an earlier
                    // attempt.
                    mHttpImageFiles = StringBuilder("")
                    val files = mutableListOf<String>()
                    fileList.forEach {
                        files.add(it.path)
                    }
                    showLoading()
                    mUploadFilePresenter?.httpUpload(files)
                }
            }
        }
    }

    private fun setupDefault() {
        with(mDataList) {
            add(
                ComplainBean(
                    1,
                    "功能异常",
                    "现有功能无法正常使用",
                    true
                )
            )
            add(
                ComplainBean(
                    2,
                    "性能体验",
                    "白屏、卡顿、闪退、图片加载不出"
                )
            )
            add(
                ComplainBean(
                    3,
                    "产品建议",
                    "用的不爽，建议都提过来吧"
                )
            )
            add(
                ComplainBean(
                    4,
                    "其他反馈",
                    ""
                )
            )
        }
        // The same list object is passed in, so the adapter shows the four beans with item 1
        // preselected.
        mAdapter.setDiffNewData(mDataList)
    }

    /**
     * Opens the gallery with a camera option for a single image. The image is cropped (starting at
     * 1:1 but freely resizable) and compressed, and the result comes back through the callback.
     */
    private fun ofImage() {
        PictureSelector
            .create(this)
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
            .forResult(object : OnResultCallbackListener<LocalMedia> {
                override fun onResult(result: MutableList<LocalMedia>?) {
                    result?.firstOrNull()?.apply {
                        // Uses the compressed file when compression ran, otherwise the crop
                        // output. A null or empty path shows a toast and adds nothing.
                        val imagePath = if (isCompressed) compressPath else cutPath
                        if (imagePath.isNullOrEmpty()) {
                            this@SuggestActivity.showToast("图片损坏，请重新选择")
                        } else {
                            mGridImageAdapter.insertImage(imagePath)
                        }
                    }
                }

                // Cancelling the picker leaves the grid unchanged.
                override fun onCancel() {

                }
            })
    }

    private fun hideSoftKeyboard() {
        SoftKeyboardUtil.hideSoftKeyboard(this, findViewById<AbelEditText>(R.id.et_suggest))
    }

    /**
     * Asks for camera and storage access together, and the picker opens only when all three are
     * granted.
     */
    fun applyPermissions() {
        val permissions = listOf(
            Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
        )
        val callback = object : RequestCallback {
            override fun onResult(
                allGranted: Boolean,
                grantedList: MutableList<String>,
                deniedList: MutableList<String>
            ) {
                if (allGranted) {
                    ofImage()
                } else {
                    this@SuggestActivity.showToast("缺少必要权限，请前往设置打开相应权限")
                }
            }
        }
        PermissionX.init(this)
            .permissions(permissions)
            .explainReasonBeforeRequest()
            .request(callback)
    }

    /**
     * Paths are joined with commas as they arrive. For uploads returning a then b, the buffer goes
     * from "" to "a" to "a,b", and the second call, with isOver true, sends the feedback.
     */
    override fun onUploadSuccess(isOver: Boolean, httpPath: String) {
        if (mHttpImageFiles.isNotEmpty()) {
            mHttpImageFiles.append(",")
        }
        mHttpImageFiles.append(httpPath)
        if (isOver) {
            mPresenter?.addSuggest()
        }
    }
}
