/*
 * Builds and edits the list of attribute rows (CatalogSku entries) for a service project, then
 * sends them to the server. mDataList holds the rows: showData rebuilds one inflated row view per
 * entry, and the row listeners write edits back into those entries by index. Tapping a row image
 * runs a chain: permission request, picker and crop, upload presenter, then onUploadSuccess. The
 * "next" button validates the rows with checkData. If any SKU ids are queued for removal, it
 * deletes them first and only continues to add or update the project from onDeleteProjectSku.
 */
package com.torlemex.technician.ui.activity.service.fragment

import android.Manifest
import android.annotation.SuppressLint
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.core.content.ContextCompat
import com.alibaba.android.arouter.facade.annotation.Route
import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.LogUtils
import com.torlemex.baselib.api.LoginResultHelp
import com.torlemex.baselib.ext.glideLoader
import com.torlemex.baselib.ext.showToast
import com.torlemex.baselib.ui.BaseMvpFragment
import com.torlemex.common.api.mvp.contract.UploadFileContract
import com.torlemex.common.api.mvp.presenter.UploadFilePresenter
import com.torlemex.common.picture.GlideEngine
import com.torlemex.common.utils.ValueUtil
import com.torlemex.technician.R
import com.torlemex.technician.api.CatalogListBean
import com.torlemex.technician.api.CatalogSku
import com.torlemex.technician.api.ProjectDetailBean
import com.torlemex.technician.bus.ServiceUpdateEventSuccess
import com.torlemex.technician.dialog.ChooseAttributeDialogFragment
import com.torlemex.technician.dialog.ChoosePriceDialogFragment
import com.torlemex.technician.mvp.contract.AddServiceContract
import com.torlemex.technician.mvp.presenter.AddServicePresenter
import com.torlemex.technician.ui.activity.service.AddServiceActivity
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.listener.OnResultCallbackListener
import com.permissionx.guolindev.PermissionX
import com.permissionx.guolindev.callback.RequestCallback
import org.greenrobot.eventbus.EventBus
import org.json.JSONArray
import org.json.JSONObject

/**
 * 新建服务项目
 */
@Route(path = "/technician/fragment/ServiceTypeFragment")
class ServiceTypeFragment : BaseMvpFragment<AddServiceContract.View, AddServicePresenter>(),
        AddServiceContract.View, UploadFileContract.View {

    /**
     * Rows being edited. Every view is rebuilt from this list after each structural change, so
     * position i here always matches position i in viewList.
     */
    val mDataList = arrayListOf<CatalogSku>()
    /**
     * Chooses update over add in clickNextHttp, and changes how ids are serialized in getSku and
     * queued on delete.
     */
    var isEditProject = false
    private var isPlatformSku = false
    var projectDetailBean: ProjectDetailBean? = null
    /**
     * Filled from the host activity in createLater, and copied into mDataList only when the
     * activity has a project id other than -1.
     */
    private var mCatalogSku = arrayListOf<CatalogSku>()
    /**
     * Row views in the same order as mDataList. It is cleared and refilled on every showData call.
     */
    private var viewList = arrayListOf<View>()
    /**
     * Server SKU ids to delete before saving. The contains checks keep each id at most once, and
     * the list is emptied only after the final delete callback.
     */
    private val mRemoveSkuIdList = mutableListOf<Int>()
    /**
     * skuId of the row whose image was tapped, kept because picking and uploading finish
     * asynchronously.
     */
    private var imgId = 0
    /**
     * Decremented before each addData call, so added rows get the constructor values -1, -2, -3
     * and so on. These never clash with each other or with positive server ids.
     */
    private var count = 0
    private var mUploadFilePresenter: UploadFilePresenter? = null

    fun setPlatformSku(isPlatform: Boolean) {
        isPlatformSku = isPlatform
    }

    override fun afterLayoutRes(): Int {
        return R.layout.fragment_service_type
    }

    override fun createPresenter(): AddServicePresenter {
        // The upload presenter is only created here; createLater attaches it to this view.
        mUploadFilePresenter = UploadFilePresenter()
        return AddServicePresenter()
    }

    /**
     * Attaches the upload presenter and wires the static buttons before the first showData.
     * mDataList receives the same CatalogSku objects as the activity list, not copies, so edits
     * here change those objects.
     */
    override fun createLater(view: View) {
        mUploadFilePresenter?.attachView(this)
        mCatalogSku = (activity as AddServiceActivity).getCatalogSkuList()
        setOnclick()
        if ((activity as AddServiceActivity).mProjectId != -1) {
            mDataList.clear()
            for (sku in mCatalogSku) {
                mDataList.add(sku)
            }
        }
        showData()
    }

    @SuppressLint("InflateParams")
    fun showData() {

        viewList.clear()

        if (mDataList.size > 0) {
            requireView().findViewById<LinearLayoutCompat>(R.id.data_null_layout).visibility = View.GONE
        } else {
            requireView().findViewById<LinearLayoutCompat>(R.id.data_null_layout).visibility = View.VISIBLE
        }

        requireView().findViewById<LinearLayoutCompat>(R.id.service_type_sku_layout).removeAllViews()

        //遍历列表
        val inflater = LayoutInflater.from(activity)
        // This loop variable shadows the count field, so rebuilding rows never changes the counter
        // used by addData.
        for (count in mDataList.indices) {
            val view = inflater.inflate(R.layout.item_service_type, null, false)
            val editText1 = view.findViewById<AppCompatEditText>(R.id.attribute_name_et)
            val editText2 = view.findViewById<AppCompatEditText>(R.id.service_time_et)
            val textView = view.findViewById<AppCompatTextView>(R.id.service_price_tv)
            val imageView = view.findViewById<AppCompatImageView>(R.id.service_iv)
            val viewSystemItem = view.findViewById<View>(R.id.v_list_item_service_type_cover_up)
            val skuPhotoPath = mDataList[count].skuPhotoPath
            val skuName = mDataList[count].skuName
            val skuTimes = mDataList[count].skuTimes
            val skuPrice = mDataList[count].skuPrice

            if (TextUtils.isEmpty(skuPhotoPath)) {
                imageView.setImageDrawable(null)
            } else {
                imageView.glideLoader(view = imageView, url = skuPhotoPath)
            }
            editText1.setText(skuName)
            // A value of 0 means unset and is shown as empty text. The same applies to price on
            // the next line, which is formatted by ValueUtil from the stored integer.
            editText2.setText(if (skuTimes == 0) "" else skuTimes.toString())
            textView.text = if (skuPrice == 0) "" else ValueUtil.money_points_transition(skuPrice)
            // The cover view is shown only when this fragment shows platform SKUs. Its click
            // listener in initViewOnclick only logs.
            viewSystemItem.visibility = if (isPlatformSku) View.VISIBLE else View.GONE
            requireView().findViewById<LinearLayoutCompat>(R.id.service_type_sku_layout).addView(view)
            viewList.add(view)
        }
        initViewOnclick()
    }

    /**
     * Listeners are attached only after showData has set each field's text, so filling the rows
     * does not fire the TextWatchers and does not write back into mDataList.
     */
    private fun initViewOnclick() {
        for (count in viewList.indices) {
            val view = viewList[count]
            val viewSystemItem = view.findViewById<View>(R.id.v_list_item_service_type_cover_up)
            val imageViewDel = view.findViewById<AppCompatImageView>(R.id.project_type_del_iv)
            val editText1 = view.findViewById<AppCompatEditText>(R.id.attribute_name_et)
            val editText2 = view.findViewById<AppCompatEditText>(R.id.service_time_et)
            val textView = view.findViewById<AppCompatTextView>(R.id.service_price_tv)
            val imageView = view.findViewById<AppCompatImageView>(R.id.service_iv)
            // The tag stores the row index that onDeleteSkuClickListener reads. It stays valid
            // because any removal triggers a full rebuild.
            imageViewDel.tag = count

            //没有删除键
            if (viewList.size == 1) {
                // With a single row the delete icon is hidden, so the last row cannot be removed
                // from its own icon.
                imageViewDel.visibility = View.GONE
            } else {
                imageViewDel.visibility = View.VISIBLE
            }

            //系统默认Item 遮挡View
            viewSystemItem.setOnClickListener { println("---点击事件被遮盖了") }

            //获取照片
            val position = count
            imageView.let {
                it.setOnClickListener {
                    hideSoftInput()
                    // The row's skuId is captured before asking for permissions, because the
                    // upload result is matched back to the row by this id.
                    imgId = mDataList[position].skuId
                    applyPermissions()
                }
            }

            //删除
            imageViewDel.setOnClickListener(onDeleteSkuClickListener)

            //服务时长
            editText2.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

                }

                override fun afterTextChanged(s: Editable?) {
                    var value = 0
                    try {
                        // Empty text stores 0. Non-numeric or Int-overflowing text makes toInt
                        // throw, the exception is ignored and 0 is stored, so "99999999999"
                        // becomes 0 and checkData later reports the missing duration.
                        value = if ("" == s.toString()) 0 else s.toString().toInt()
                    } catch (e: Exception) {

                    }
                    mDataList[position].skuTimes = value
                }

            })

            //属性名称
            editText1.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                }

                override fun afterTextChanged(s: Editable?) {
                    // The name is stored as typed, without trimming. Its length limits are
                    // enforced only in checkData.
                    mDataList[position].skuName = s.toString()
                }
            })

            //价格 弹出dialog
            textView.setOnClickListener {
                hideSoftInput()
                ChoosePriceDialogFragment.showDialog(childFragmentManager, object : ChoosePriceDialogFragment.OnSubscribeListener {
                    override fun onClick(price: String, company: String) {
                        // The chosen price string is moved two decimal places right and stored as
                        // an integer, so "12.5" becomes 1250 and "1.234" becomes 123 after toInt
                        // drops the fraction. Text that does not parse gives 0.
                        val value = price.toBigDecimalOrNull()?.movePointRight(2)
                        val sku = value?.toInt() ?: 0
                        mDataList[position].skuPrice = sku
                        mDataList[position].skuUnit = company
                        // Rebuilds the rows so the price text shows the new stored value.
                        showData()
                    }
                })
            }
        }
    }

    internal fun hideSoftInput() {
        // Does nothing when the fragment is not attached to an activity.
        activity?.let {
            KeyboardUtils.hideSoftInput(it)
        }
    }

    /**
     * 添加属性
     */
    fun addData() {
        // New rows go to the top of the list, which shifts every existing index by one. showData
        // then rebuilds the rows so their listeners get the new positions.
        mDataList.add(0, CatalogSku(--count))
        showData()
    }

    /**
     * 检查数据
     */
    private fun checkData(): String {
        if (mDataList.isEmpty()) {
            return "请添加项目属性"
        }

        for (count in mDataList.indices) {
            val catalogSku = mDataList[count]
            if (catalogSku.skuPhotoPath.isEmpty()) {
                return "请添加服务图片"
            }

            if (catalogSku.skuName.isEmpty()) {
                return "请填写属性名称"
            }

            if (catalogSku.skuName.length < 2) {
                return "属性名称长度不可小于2"
            }

            if (catalogSku.skuName.length > 16) {
                return "属性名称长度不可大于16"
            }

            if (catalogSku.skuTimes < 1) {
                return "请填写服务时长"
            }

            if (catalogSku.skuPrice < 1) {
                return "请填写服务价格"
            }
        }

        return ""
    }

    private fun setOnclick() {

        //下一步检查属性
        requireView().findViewById<AppCompatTextView>(R.id.btn_my_wallet_tech_withdraw).setOnClickListener {
            // Validation, then deleting queued ids, then saving: clickNextHttp runs directly only
            // when nothing is queued. Otherwise it runs from onDeleteProjectSku.
            hideSoftInput()
            val dataResult = checkData()

            // 符合条件请求接口
            // 先删除 再更新
            if (dataResult.isEmpty()) {
                if (mRemoveSkuIdList.isEmpty()) {
                    clickNextHttp()
                } else {
                    mPresenter?.deleteProjectSku(mRemoveSkuIdList)
                }
            } else {
                showError(dataResult)
            }
        }

        //新增属性
        requireView().findViewById<AppCompatTextView>(R.id.view_service_type_add_tv).text =
                if (isPlatformSku) "管理属性" else "新增属性"
        // The label above is chosen when setOnclick runs in createLater, so setPlatformSku must be
        // called before the view is created for the label to match.
        requireView().findViewById<AppCompatTextView>(R.id.view_service_type_add_tv).setOnClickListener {
            (activity as AddServiceActivity).clickRight()
        }
    }

    override fun setStatusBarColor() {
        view?.findViewById<View>(R.id.status_bar)?.setBackgroundColor(
                ContextCompat.getColor(view?.findViewById<View>(R.id.status_bar)!!.context, R.color.color_F9F9F9))
    }

    /**
     * Returns -1 when no technician is stored by LoginResultHelp.
     */
    override fun getTechId() = LoginResultHelp.getTech()?.techId ?: -1

    override fun onAddProjectSuccess(code: Int?) {
        // Both the add and update success paths post the same refresh event and then move the
        // activity to its commit fragment. Only the update path also shows a message.
        EventBus.getDefault().post(ServiceUpdateEventSuccess())
        (activity as AddServiceActivity).switchToCommitFragment()
    }

    override fun onUpdateProjectSku() {
        showMsg("成功")
        EventBus.getDefault().post(ServiceUpdateEventSuccess())
        (activity as AddServiceActivity).switchToCommitFragment()
    }

    // 更新或者新增的Http
    private fun clickNextHttp() {
        // In edit mode only the SKU list is sent with the project id. Otherwise a new project is
        // created from the activity's collected fields plus getSku.
        val activity = (activity as AddServiceActivity)
        if (isEditProject) {
            mPresenter?.updateProjectSku(activity.mProjectId, getSku())
        } else {
            mPresenter?.addProject(
                    activity.getCatalogFirstId(),
                    activity.getCatalogFirstName(),
                    activity.getCatalogSecondId(),
                    activity.getCatalogSecondName(),
                    activity.getName(),
                    activity.getTrafficFee(),
                    activity.getSaleState(),
                    activity.getDescription(),
                    activity.getDescriptionImages(),
                    getSku(),
                    activity.getQualificationArr()
            )
        }
    }

    /**
     * 服务内容Http格式
     */
    private fun getSku(): JSONArray {
        // Serializes mDataList for the server and skips rows with an empty name. Rows whose skuId
        // is 0 or below, such as those added by addData, are sent without any id field.
        val httpCatalogSku = (activity as AddServiceActivity).getHttpCatalogSku()
        val array = JSONArray()
        for (sku in mDataList) {
            val item = JSONObject()
            if (TextUtils.isEmpty(sku.skuName)) {
                continue
            }
            item.put("name", sku.skuName)
            item.put("photoPath", sku.skuPhotoPath)
            item.put("times", sku.skuTimes)
            item.put("price", sku.skuPrice)
            item.put("unit", sku.skuUnit)
            if (sku.skuId > 0) {
                // Edit mode works like this: a row linked to a catalog entry sends both ids. If
                // the activity's server list is present but empty, only skuId is sent. If that
                // list is null or non-empty, skuId is sent as catalogSkuId. For example, skuId 7
                // with catalogSkuId 0 and a non-empty list gives {"catalogSkuId":7}.
                if (isEditProject) { // 编辑页面的添加接口
                    if (sku.catalogSkuId > 0) {
                        // 有目录Id
                        item.put("catalogSkuId", sku.catalogSkuId)
                        item.put("skuId", sku.skuId)
                    } else if (httpCatalogSku != null && httpCatalogSku.isEmpty()) {
                        item.put("skuId", sku.skuId)
                    } else {
                        item.put("catalogSkuId", sku.skuId)
                    }
                } else {
                    //新的添加 不需要判断
                    item.put("catalogSkuId", sku.skuId)
                }
            }
            array.put(item)
        }
        LogUtils.d("获取SKU", array)
        return array
    }

    /**
     * Dialog 选择属性
     */
    fun showDialog() {
        // Opens the attribute picker with entries pre-marked as selected. In edit mode the list
        // returned by the activity is first cleared and refilled from the activity's server list.
        val activity = (activity as AddServiceActivity)
        val catalogSkuList = activity.getCatalogSkuList()
        if (isEditProject) { // 编辑状态
            val httpCatalogSku = activity.getHttpCatalogSku()
            catalogSkuList.clear()
            if (httpCatalogSku != null) {
                for (sku in httpCatalogSku) {
                    sku.isSelect = false
                    catalogSkuList.add(sku)
                }
            }
        }
        for (sku in catalogSkuList) {
            sku.isSelect = false
            for (catalogSku in mDataList) {
                // An entry counts as selected when its skuId equals a row's catalogSkuId or a
                // row's own skuId. Every entry is reset to false first, so stale marks from an
                // earlier dialog do not remain.
                val isSelect = sku.skuId == catalogSku.catalogSkuId || sku.skuId == catalogSku.skuId
                if (isSelect) {
                    sku.isSelect = true
                }
            }
        }

        ChooseAttributeDialogFragment.showDialog(childFragmentManager, catalogSkuList, object : ChooseAttributeDialogFragment.OnSubscribeListener {
            override fun onClick(list: ArrayList<CatalogSku>) {
                // The remove list is extended with the rows linked to a catalog entry (catalogSkuId
                // > 0) before the rows are replaced by the dialog's choice; ids already queued stay.
                for (sku in mDataList) {
                    if (sku.catalogSkuId > 0 && !mRemoveSkuIdList.contains(sku.skuId)) {
                        mRemoveSkuIdList.add(sku.skuId)
                    }
                }
                mDataList.clear()
                // The rows chosen in the dialog replace the current rows entirely, and then the
                // views are rebuilt.
                mDataList.addAll(list)
                showData()
            }
        })
    }

    /**
     * 编辑页面删除SKU
     */
    private fun addRemoveSkuIdList(skuId: Int) {
        // Ignores an id that is already queued. Otherwise the id is queued only when it is not in
        // the activity's server list; a null list counts as not found. For example, with a list
        // holding skuIds 3 and 5, deleting 5 queues nothing and deleting 9 queues 9.
        if (mRemoveSkuIdList.contains(skuId)) {
            return
        }

        val httpCatalogSku = (activity as AddServiceActivity).getHttpCatalogSku()
        val isExistSku = if (httpCatalogSku == null) false else httpCatalogSku.any { it.skuId == skuId }
        if (!isExistSku) {
            mRemoveSkuIdList.add(skuId)
        }
    }

    /**
     * 删除事件
     */
    private val onDeleteSkuClickListener = View.OnClickListener { view ->
        val index = view.tag as Int
        // The index comes from the delete icon's tag set in initViewOnclick.
        val sku = mDataList[index]
        if (isEditProject) { //编辑状态
            // Only rows with a positive server id can be queued for deletion. Rows added locally
            // are just dropped from the list.
            if (sku.skuId > 0) { //有Id的添加到移除列表里
                addRemoveSkuIdList(sku.skuId)
            }
            mDataList.removeAt(index)
            showData()
        } else {
            mDataList.removeAt(index)
            showData()
        }
        LogUtils.d("删除事件", "isEditProject->$isEditProject", "skuId=${sku.skuId}")
    }

    override fun onDeleteProjectSku(isOver: Boolean, deleteSkuId: Int) {
        // The queue is cleared and saving continues only when the presenter reports isOver.
        // Earlier calls only log the deleted id.
        if (isOver) {
            mRemoveSkuIdList.clear()
            clickNextHttp()
        }
        LogUtils.d("删除SKU", "skuId = $deleteSkuId")
    }

    private fun ofImage() {
        // Opens the picker for one image with a square, adjustable crop and compression. The
        // result is uploaded as a single-path list.
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())//全部.PictureMimeType.ofAll()、图片.ofImage()、视频.ofVideo()、音频.ofAudio()
                .imageEngine(GlideEngine.createGlideEngine())// 外部传入图片加载引擎，必传项
                .imageSpanCount(3)// 每行显示个数 int
                .isCompress(true)// 是否压缩 true or false
                .isCamera(true)// 是否显示拍照按钮 true or false
                .isZoomAnim(false)// 图片列表点击 缩放效果 默认true
                .isEnableCrop(true)// 是否裁剪 true or false
                .showCropFrame(true)// 是否显示裁剪矩形边框 圆形裁剪时建议设为false   true or false
                .showCropGrid(true)// 是否显示裁剪矩形网格 圆形裁剪时建议设为false    true or false
                .withAspectRatio(1, 1)// int 裁剪比例 如16:9 3:2 3:4 1:1 可自定义
                .freeStyleCropEnabled(true)// 裁剪框是否可拖拽 true or false
                .selectionMode(PictureConfig.SINGLE)// 单选 or 多选
                .isSingleDirectReturn(true)  // 单选模式下是否直接返回，PictureConfig.SINGLE模式下有效
                .forResult(object : OnResultCallbackListener<LocalMedia> {
                    override fun onResult(result: List<LocalMedia>?) {
                        if (null == result) {
                            return
                        }
                        val media = result.firstOrNull() ?: return
                        // Uses the compressed file when compression ran, otherwise the cropped
                        // file. A missing path shows a toast and uploads nothing.
                        val path = if (media.isCompressed) media.compressPath else media.cutPath
                        if (path.isNullOrEmpty()) {
                            this@ServiceTypeFragment.showToast("图片损坏，请重新选择")
                            return
                        }
                        // The loading indicator shown here is dismissed in onUploadSuccess once
                        // the presenter reports isOver.
                        showHttpLoading()
                        val pathList = arrayListOf<String>()
                        pathList.add(path)
                        mUploadFilePresenter?.httpUpload(pathList)
                    }

                    override fun onCancel() {
                        // 取消
                    }

                })
    }

    // 申请相机权限
    private fun applyPermissions() {
        // Camera and storage access are requested together. The picker opens only when all three
        // are granted, and any denial only shows a toast.
        val permissionList = listOf(
                Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val requestCallback = RequestCallback { allGranted, grantedList, deniedList ->
            if (allGranted) {
                ofImage()
            } else {
                this.showToast("缺少必要权限，请前往设置打开相应权限")
            }
        }

        PermissionX.init(this)
                .permissions(permissionList)
                .explainReasonBeforeRequest()
                .request(requestCallback)
    }

    override fun onDestroy() {
        super.onDestroy()
        // After the presenter is detached and set to null, later upload calls made through the
        // safe-call operator do nothing.
        mUploadFilePresenter?.detachView()
        mUploadFilePresenter = null
    }

    override fun onUploadSuccess(isOver: Boolean, httpPath: String) {
        // Writes the server path into every row whose skuId equals imgId, then hides loading and
        // rebuilds rows only on the final upload callback, so the thumbnail updates once.
        for (sku in mDataList) {
            if (imgId == sku.skuId) sku.skuPhotoPath = httpPath
        }

        if (isOver) {
            dismissHttpLoading()
            showData()
        }
    }

    /**
     * These contract callbacks are not used by this screen and are left empty.
     */
    override fun onUpdateProject() {
    }

    override fun onCatalogListSuccess(list: ArrayList<CatalogListBean>?) {}
}
