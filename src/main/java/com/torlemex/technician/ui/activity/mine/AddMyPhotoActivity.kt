/*
 * Shows and edits the signed-in technician's own photos, as a swiping banner above a four-column
 * grid, both filled from one photo-list request. Opening the screen fetches the list. The reply
 * refills the grid, a source copy (httpPhotoDataList) and the banner, and moves the banner to the
 * photo marked as head. Picking a new image uploads it through UploadFilePresenter and then adds
 * it through MyPhotoPresenter. Deletes go through MyPhotoPresenter too. After an add or delete
 * succeeds, the screen posts UpdateInfoSuccess on EventBus, and its own subscriber then fetches
 * the list again. updatePhotoIndex holds the list position of the change that is still waiting for
 * the server.
 */
package com.torlemex.technician.ui.activity.mine

import android.Manifest
import android.content.pm.ActivityInfo
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.facade.annotation.Route
import com.torlemex.baselib.api.LoginResultHelp
import com.torlemex.baselib.ext.showToast
import com.torlemex.baselib.ui.BaseMvpActivity
import com.torlemex.common.api.mvp.contract.UploadFileContract
import com.torlemex.common.api.mvp.presenter.UploadFilePresenter
import com.torlemex.common.decoration.CMMainGridItemDecoration
import com.torlemex.common.picture.GlideEngine
import com.torlemex.technician.R
import com.torlemex.technician.api.PhotoListBean
import com.torlemex.technician.bus.UpdateInfoSuccess
import com.torlemex.technician.mvp.contract.MyPhotoContract
import com.torlemex.technician.mvp.presenter.MyPhotoPresenter
import com.torlemex.technician.ui.activity.mine.adapter.AddMyPhotoBannerAdapter
import com.torlemex.technician.ui.activity.mine.adapter.AddMyPhotoGridImageAdapter
import com.torlemex.baselib.utils.StatusBarUtil
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.listener.OnResultCallbackListener
import com.permissionx.guolindev.PermissionX
import com.youth.banner.Banner
import com.youth.banner.listener.OnPageChangeListener
import com.youth.banner.transformer.AlphaPageTransformer
import kotlinx.android.synthetic.main.activity_add_my_photo.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

@Route(path = "/technician/activity/myPhoto")
class AddMyPhotoActivity : BaseMvpActivity<MyPhotoContract.View, MyPhotoPresenter>(), MyPhotoContract.View, UploadFileContract.View {

    var mAdapter: AddMyPhotoGridImageAdapter? = null

    /**
     * Created in createPresenter, attached in afterLayout and detached in onDestroy, so it is
     * usable only between those calls.
     */
    var mUploadFilePresenter: UploadFilePresenter? = null

    private var bannerView: Banner<PhotoListBean, AddMyPhotoBannerAdapter>? = null
    private var bannerAdapter: AddMyPhotoBannerAdapter? = null
    /**
     * The banner adapter is built on this list, so it is refilled in place rather than replaced.
     */
    private val bannerDataList = mutableListOf<PhotoListBean>()

    //照片下标
    var updatePhotoIndex = -1

    override fun setStatusBarColor() {
        StatusBarUtil.setLightMode(this)
        StatusBarUtil.setColor(this, ContextCompat.getColor(this, R.color.bg_app_color_F9F9F9), 0)
    }

    override fun afterLayoutRes() = R.layout.activity_add_my_photo

    override fun useEventBus() = true

    override fun createPresenter(): MyPhotoPresenter {
        // The base class only creates MyPhotoPresenter, so the upload presenter is created here as
        // well.
        mUploadFilePresenter = UploadFilePresenter()
        return MyPhotoPresenter()
    }

    override fun afterLayout() {
        super.afterLayout()
        mUploadFilePresenter?.attachView(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        //取消绑定
        mUploadFilePresenter?.detachView()
        mUploadFilePresenter = null
    }

    override fun createLater() {
        //初始化导航栏
        setToolbarNavigationTitle(toolbar_add_my_photo, "本人照片", titleColor = ContextCompat.getColor(this, R.color.color_text_333333), backResId = R.mipmap.iv_back_black,
            bgColor = ContextCompat.getColor(this, R.color.bg_app_color_F9F9F9), bottomLineColor = ContextCompat.getColor(this, R.color.color_E1E1E1))
        //初始化banner
        initBanner()
        //初始化recycler
        initRecycler()
        //获取照片列表
        getHttpPhotoList()
    }

    private fun initBanner() {
        // Banner setup runs inside post, after the view is laid out; the click listener below is
        // set at once.
        bannerView = findViewById(R.id.banner_add_my_photo)
        bannerAdapter = AddMyPhotoBannerAdapter(this, bannerDataList)
        bannerView?.apply {
            post {
                addBannerLifecycleObserver(this@AddMyPhotoActivity)
                setBannerGalleryEffect(25, 25, 10, 0.9f)
                addPageTransformer(AlphaPageTransformer())
                isAutoLoop(false)
                setAdapter(bannerAdapter)
                addOnPageChangeListener(mBannerOnPageChangeListener)
            }
        }
        bannerAdapter?.setOnBannerListener { _, position ->
            if (bannerDataList.isEmpty()) return@setOnBannerListener
            bannerDataList[position].apply {
                SettingDefaultHeadActivity.start(this@AddMyPhotoActivity, photoId, photoPath)
            }
        }
    }

    private val mBannerOnPageChangeListener by lazy {
        object : OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
            /**
             * The counter is position + 1 over the real photo count; with no photos it shows "0/5"
             * instead of counting the empty placeholders.
             */
            override fun onPageSelected(position: Int) {
                if (httpPhotoDataList.isEmpty()) {
                    tv_add_my_photo_banner_num.text = "0/5"
                } else {
                    tv_add_my_photo_banner_num.text = "${position + 1}/${httpPhotoDataList.size}"
                }
            }

            override fun onPageScrollStateChanged(state: Int) {}
        }
    }

    private fun initRecycler() {
        mAdapter = AddMyPhotoGridImageAdapter().apply {
            setOnClickImageListener {
                // A null item is a slot with no photo behind it, so tapping it starts a permission
                // request and then the picker; tapping a photo moves the banner to the index plus
                // one, the same offset used when positioning the head photo.
                if (getDataItem(it) == null) {
                    applyPermissions()
                } else {
                    bannerView?.currentItem = it + 1
                }
            }
            setOnDeleteListener {
                val item = getDataItem(it)
                // Deletion is refused when the grid holds a single item, so at least one photo
                // always remains.
                if (mAdapter?.dataList?.size == 1) {
                    showError("已经是最后一张啦，不能再删了")
                    return@setOnDeleteListener false
                }
                val photoId = item?.photoId ?: -1
                if (photoId == -1) return@setOnDeleteListener false
                // The index is stored before the request so that onDeletePhotoSuccess can drop the
                // same entry from httpPhotoDataList.
                updatePhotoIndex = it
                cl_add_my_photo_root.post {
                    mPresenter?.deletePhoto(photoId)
                }
                return@setOnDeleteListener true
            }
        }
        val manager = GridLayoutManager(this, 4, RecyclerView.VERTICAL, false)
        // Four columns to match the GridLayoutManager span, with dp_5 spacing.
        val gridItemDecoration = CMMainGridItemDecoration(4, resources.getDimension(R.dimen.dp_5).toInt())
        rv_add_my_photo.apply {
            isNestedScrollingEnabled = false
            layoutManager = manager
            addItemDecoration(gridItemDecoration)
            adapter = mAdapter
        }
    }

    override fun getTechId(): Int {
        // Returns -1 when no technician is signed in.
        return LoginResultHelp.getTech()?.techId ?: -1
    }

    //保存一个源数据
    val httpPhotoDataList = mutableListOf<PhotoListBean>()
    override fun onGetPhotoListSuccess(list: ArrayList<PhotoListBean>?) {
        // Copies the nullable reply, so a null list is handled the same way as an empty one.
        val createList = mutableListOf<PhotoListBean>().apply {
            list?.forEach {
                add(it)
            }
        }
        mAdapter?.insertImages(createList)

        httpPhotoDataList.clear()
        httpPhotoDataList.addAll(createList)

        //刷新Banner
        bannerDataList.clear()
        bannerDataList.addAll(createList)
        // When there are photos but none has isHead == 1, the first one is sent to the server as
        // head, and the method returns before the banner data is set.
        if (createList.isNotEmpty()) {
            if (httpPhotoDataList.find { it.isHead == 1 } == null) {
                settingDefaultHead()
                return
            }
        } else {
            //默认展示3个空数据
            (1..3).forEach { _ ->
                createList.add(PhotoListBean(photoPath = "banner is empty"))
            }
        }
        //请求网络成功，需要定位到头像的下标
        var bannerIndex = 1
        // Banner position is the data index plus one; for [A, B(head), C] the loop gives
        // bannerIndex 2 and the counter reads "2/3". With no head found it stays 1.
        for ((index, photoListBean) in bannerDataList.withIndex()) {
            if (photoListBean.isHead == 1) {
                bannerIndex = index + 1
                break
            }
        }
        bannerView?.setDatas(createList)
        // Delayed by 300 ms so that the jump and the counter are applied after setDatas has
        // refreshed the banner.
        bannerView?.postDelayed({
            bannerView?.currentItem = bannerIndex
            val indexText = if (httpPhotoDataList.isEmpty()) "0/5" else "$bannerIndex/${httpPhotoDataList.size}"
            tv_add_my_photo_banner_num.text = indexText
        }, 300)
    }

    override fun onAddPhotoSuccess(code: Int?) {
        updatePhotoIndex = -1
        // Resets the pending index and posts the event that makes this screen reload the list.
        EventBus.getDefault().post(UpdateInfoSuccess())
    }

    override fun onUpdatePhotoSuccess(code: Int?) {}

    override fun onDeletePhotoSuccess() {
        // The index is -1 when no delete started here, in which case the source list is left
        // unchanged.
        if (updatePhotoIndex != -1) {
            httpPhotoDataList.removeAt(updatePhotoIndex)
        }
        updatePhotoIndex = -1
        EventBus.getDefault().post(UpdateInfoSuccess())
    }

    override fun onUploadSuccess(isOver: Boolean, httpPath: String) {
        // Acts only when the upload reports it is finished. The new path is appended at the end,
        // so updatePhotoIndex equals the list size before the insert; for three photos it becomes
        // 3.
        if (isOver) {
            hideLoading()
            mPresenter?.addPhoto(httpPath)
            updatePhotoIndex = httpPhotoDataList.size
            httpPhotoDataList.add(updatePhotoIndex, PhotoListBean(photoPath = httpPath))
        }
    }

    private fun getHttpPhotoList() {
        // Posted to the root view so the request runs after the current layout pass.
        cl_add_my_photo_root.post {
            mPresenter?.getPhotoList()
        }
    }

    private fun settingDefaultHead() {
        // first() throws on an empty list; the only caller runs after checking that the list is
        // not empty.
        val item = httpPhotoDataList.first()
        // A missing path is sent as an empty string; the final argument 1 marks the photo as head.
        val photoPath = item.photoPath ?: ""
        val photoId = item.photoId
        cl_add_my_photo_root.post {
            mPresenter?.updatePhoto(photoPath, photoId, 1)
        }
    }

    private fun applyPermissions() {
        // Camera and storage access are both needed because the picker offers a camera button and
        // reads the gallery.
        val channels = listOf(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        PermissionX.init(this).permissions(channels).explainReasonBeforeRequest()
            .request { allGranted, grantedList, deniedList ->
                if (allGranted) {
                    // The picker opens only when every permission is granted; otherwise a toast
                    // points the user to the settings.
                    ofImage()
                } else {
                    this.showToast("缺少必要权限，请前往设置打开相应权限")
                }
            }
    }

    private fun ofImage() {
        // 进入相册
        PictureSelector.create(this)
            .openGallery(PictureMimeType.ofImage())
            .imageEngine(GlideEngine.createGlideEngine())
            .imageSpanCount(3) // 每行显示个数
            .isAndroidQTransform(true) // 是否需要处理Android Q 拷贝至应用沙盒的操作，只针对compress(false); && enableCrop(false);有效,默认处理
            .isCompress(true) // 是否压缩,默认自动压缩图片是在原图的基础上进行的)
            .isCamera(true) // 显示拍照按钮 true or false
            .isZoomAnim(false) // 图片列表点击 缩放效果 默认true
            .isEnableCrop(true)// 是否裁剪 true or false
            .showCropFrame(true) // 裁剪时是否显示裁剪框 true or false
            .showCropGrid(true) //是否显示裁剪框网格 true or false
            .isDragFrame(false) // 裁剪时是否可以拖动框 true or false
            .withAspectRatio(1, 1) //裁剪的长宽比
            .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)//设置横屏或竖屏
            .freeStyleCropEnabled(true)// 裁剪框是否可拖拽 true or false
            .selectionMode(PictureConfig.SINGLE) // 多选 or 单选
            .isSingleDirectReturn(true) // 单选模式下是否直接返回，PictureConfig.SINGLE模式下有效
            .forResult(object : OnResultCallbackListener<LocalMedia> {
                // Only the first result is used, which matches single-selection mode.
                override fun onResult(result: List<LocalMedia>?) {
                    if (result != null) {
                        val localMedia = result.firstOrNull()
                        if (localMedia != null) {
                            // Uses the compressed file when compression ran and the cropped file
                            // otherwise; a null or empty path stops the upload with a toast.
                            val photoPath: String? =
                                if (localMedia.isCompressed) localMedia.compressPath // 是否压缩
                                else localMedia.cutPath // 裁剪后的图片
                            if (photoPath.isNullOrEmpty()) {
                                this@AddMyPhotoActivity.showToast("图片损坏，请重新选择")
                                return
                            }
                            // The loading indicator shown here is hidden in onUploadSuccess once
                            // the upload finishes.
                            cl_add_my_photo_root.post {
                                showLoading()
                                mUploadFilePresenter?.httpUpload(mutableListOf(photoPath))
                            }
                        }
                    }
                }

                override fun onCancel() {}
            })
    }

    /**
     * Receives the event this screen posts after an add or delete, and the photo list is fetched
     * again.
     */
    @Subscribe
    fun onEventBusUpdateInfoSuccess(info: UpdateInfoSuccess) {
        getHttpPhotoList()
    }
}
