/*
 * Runs the service-info form that both creates a service and edits an existing one, validating
 * input and sending updates through AddServicePresenter while UploadFilePresenter uploads picked
 * images. Catalog data arrives through setData and feeds the category dialog, while showEditData
 * instead fills the form from a ProjectDetailBean and locks the category. Image picks go from the
 * permission request to PictureSelector to httpUpload. onUploadSuccess then routes the returned
 * path by _uploadFileType and selectPosition, which must be set before the picker opens. On
 * submit, checkData copies widget values into the m-prefixed fields before validating. The submit
 * handler then reads those fields to either update the project or hand control to
 * AddServiceActivity.
 */
package com.torlemex.technician.ui.activity.service.fragment

import android.Manifest
import android.annotation.SuppressLint
import android.content.pm.ActivityInfo
import android.text.Editable
import android.text.TextUtils
import android.view.View
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.torlemex.baselib.api.LoginResultHelp
import com.torlemex.baselib.ext.showToast
import com.torlemex.baselib.ui.BaseMvpFragment
import com.torlemex.baselib.utils.FastClickUtil
import com.torlemex.baselib.utils.InputUtils
import com.torlemex.baselib.utils.SoftKeyboardUtil
import com.torlemex.common.api.mvp.contract.UploadFileContract
import com.torlemex.common.api.mvp.presenter.UploadFilePresenter
import com.torlemex.common.decoration.CMMainGridItemDecoration
import com.torlemex.common.picture.GlideEngine
import com.torlemex.common.view.AbelEditText
import com.torlemex.technician.R
import com.torlemex.technician.adapter.QualificationPhotoAdapter
import com.torlemex.technician.api.CatalogListBean
import com.torlemex.technician.api.CatalogQualification
import com.torlemex.technician.api.CatalogSku
import com.torlemex.technician.api.ProjectDetailBean
import com.torlemex.technician.bus.ServiceUpdateEventSuccess
import com.torlemex.technician.dialog.ChooseCatalogDialogFragment
import com.torlemex.technician.mvp.contract.AddServiceContract
import com.torlemex.technician.mvp.presenter.AddServicePresenter
import com.torlemex.technician.ui.activity.service.AddServiceActivity
import com.torlemex.technician.ui.activity.service.adapter.ServiceInfoDescriptionAdapter
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.decoration.GridSpacingItemDecoration
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.listener.OnResultCallbackListener
import com.permissionx.guolindev.PermissionX
import org.greenrobot.eventbus.EventBus
import org.json.JSONArray
import org.json.JSONObject

/**
 * 编辑服务信息
 */

@Route(path = "/technician/fragment/ServiceInfoFragment")
class ServiceInfoFragment : BaseMvpFragment<AddServiceContract.View, AddServicePresenter>(),
    AddServiceContract.View, UploadFileContract.View {

    /**
     * Category tree offered by the category dialog and replaced by setData; while it is empty,
     * tapping the category shows a message instead of the dialog.
     */
    var mlist = ArrayList<CatalogListBean>()
    /**
     * Qualification rows built for the chosen second-level category, each starting with an empty
     * photo path that checkData treats as not yet uploaded.
     */
    var mPhotoList = ArrayList<CatalogQualification>()

    /**
     * Holds the qualification rows; onUploadSuccess writes photo paths into them and the submit
     * handler serialises them into mQualificationArr.
     */
    internal val mQualificationPhotoAdapter: QualificationPhotoAdapter by lazy { QualificationPhotoAdapter() }
    /**
     * Holds the description image URLs; its list is sent through getDescriptionImages and counts
     * as a description in checkData.
     */
    private val mServiceInfoDescriptionAdapter: ServiceInfoDescriptionAdapter by lazy { ServiceInfoDescriptionAdapter() }
    companion object {
        /**
         * Request code for the rich-text description screen opened by jumpDesInputActivity.
         */
        const val jump_rich_input_request_code = 209
        /**
         * Marks an upload as a description image in _uploadFileType; the value -1 routes the
         * upload to the qualification row at selectPosition instead.
         */
        const val upload_file_type_service_description = 1
    }
    /**
     * -1 means no category has been chosen yet, which checkData rejects.
     */
    var mCatalogFirstId = -1
    var mCatalogSecondId = -1
    var mCatalogFirstName = ""
    var mCatalogSecondName = ""
    var mName = ""
    /**
     * Night traffic fee in hundredths of the entered amount, so 12.5 becomes 1250; checkData
     * accepts 0 to 10000.
     */
    var mTrafficFee = 0
    var mDescription = ""
    /**
     * 1 when the shelf switch is selected, otherwise 0; it is set only in checkData.
     */
    var mSaleState = 0
    /**
     * Rebuilt from the qualification adapter on each submit and sent as a JSON string.
     */
    var mQualificationArr = JSONArray()
    var mCatalogSku = ArrayList<CatalogSku>()

    /**
     * Non-null only after showEditData receives a bean, which makes submit call updateProject
     * instead of handing over to the type fragment.
     */
    private var mProjectDetailBean: ProjectDetailBean? = null
    override fun createPresenter(): AddServicePresenter {
        // afterLayout attaches this presenter only if this method has already run, since the call
        // there is null-safe.
        mUploadFilePresenter = UploadFilePresenter()
        return AddServicePresenter()
    }

    private var mUploadFilePresenter: UploadFilePresenter? = null
    override fun afterLayoutRes() = R.layout.fragment_service_info

    override fun afterLayout(view: View) {
        super.afterLayout(view)
        // Receives onUploadSuccess and showError for image uploads until onDestroy detaches it.
        mUploadFilePresenter?.attachView(this)
    }

    override fun createLater(view: View) {
        initRecycler()
        setOnclick()
        // 加载服务类别列表
        requireView().findViewById<RelativeLayout>(R.id.root_service_info)?.post {
            // Posting defers the catalog request until the root view's queued work runs, after
            // this setup returns.
            mPresenter?.catalogList()
        }
        requireView().findViewById<AbelEditText>(R.id.et_service_info_description)
            ?.setOnTextWatcherListener {
                // Keeps mDescription in step with the field's trimmed text; a null editable gives
                // an empty string.
                mDescription = it?.toString()?.trim().orEmpty()
            }

        // The qualification section stays hidden until a category with qualifications is chosen or
        // edit data shows it.
        requireView().findViewById<LinearLayoutCompat>(R.id.ll_service_info_zzzj).visibility = View.GONE
    }

    /**
     * Fills the form from an existing project for editing; a null bean is stored and nothing else
     * happens, so the fragment stays in create mode.
     */
    fun showEditData(projectDetailBean: ProjectDetailBean?) {
        mProjectDetailBean = projectDetailBean
        val bean = mProjectDetailBean ?: return
        bean.let {
            mCatalogSku.clear()
            // A null SKU list leaves the list empty rather than keeping the old entries.
            mCatalogSku.addAll(it.projectSku ?: emptyList())
            val typeStr = it.catalogFirstName + " - " + it.catalogSecondName
            requireView().findViewById<AppCompatTextView>(R.id.service_type_tv).text = typeStr
            requireView().findViewById<AbelEditText>(R.id.et_service_info_name)
                .setText(Editable.Factory.getInstance().newEditable(it.projectName))
            // The fee is stored in hundredths: 1250 shows as 12.5, and 1000 shows as 10 once
            // trailing zeros are stripped; 0 or less leaves the field empty.
            requireView().findViewById<AbelEditText>(R.id.et_service_info_night_price)
                .setText(
                    Editable.Factory.getInstance().newEditable(
                        if (it.trafficFee > 0)
                            it.trafficFee.toBigDecimal().movePointLeft(2).stripTrailingZeros().toPlainString()
                        else
                            ""
                    )
                )
            // Stored in mDescription as well as in the field, because checkData and submit read
            // the field-backed value rather than the view.
            mDescription = it.description.orEmpty()
            requireView().findViewById<AbelEditText>(R.id.et_service_info_description)
                ?.setText(mDescription)

            val images = mutableListOf<String>()
            // Description images arrive as one comma-separated string; empty pieces are dropped,
            // so "a.jpg,,b.jpg" gives two images and null gives none.
            it.descImage?.split(",")?.forEach { s ->
                if (s.isNotEmpty()) images.add(s)
            }
            mServiceInfoDescriptionAdapter.insertImages(images)

            // Selected state mirrors saleState == 1 and is read back in checkData.
            requireView().findViewById<AppCompatImageView>(R.id.iv_shelf_switch).isSelected =
                it.saleState == 1
            // Category ids and names are set directly so that checkData passes its category check
            // without the dialog.
            mCatalogFirstId = it.catalogFirstId
            mCatalogSecondId = it.catalogSecondId
            mCatalogFirstName = it.catalogFirstName.orEmpty()
            mCatalogSecondName = it.catalogSecondName.orEmpty()
            // Only an empty non-null list hides the section; any other value shows the section and
            // is handed to the adapter.
            if(it.projectQualification != null && it.projectQualification.isEmpty()) {
                requireView().findViewById<LinearLayoutCompat>(R.id.ll_service_info_zzzj).visibility =
                    View.GONE
            } else {
                requireView().findViewById<LinearLayoutCompat>(R.id.ll_service_info_zzzj).visibility =
                    View.VISIBLE
                mQualificationPhotoAdapter.setList(it.projectQualification)
            }

            // Removing the listener and hiding the arrow keeps the category fixed while editing.
            requireView().findViewById<AppCompatTextView>(R.id.service_type_tv).setOnClickListener(null)
            requireView().findViewById<AppCompatImageView>(R.id.service_type_right_iv).visibility = View.GONE
        }
    }


    private fun setOnclick() {
        // Tapping the description field opens the rich-text input screen instead of editing
        // inline.
        requireView().findViewById<View>(R.id.et_service_info_description).setOnClickListener(JumpDesInputClickListener(this))
        requireView().findViewById<AppCompatTextView>(R.id.btn_my_wallet_tech_withdraw)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    //验证输入框
                    if (!checkData()) {
                        return
                    }
                    // Runs after checkData, so every row here already has a non-empty photo path.
                    // Rebuilt on each submit, so an earlier submit's rows are not sent twice.
                    mQualificationArr = JSONArray()
                    for (bean in mQualificationPhotoAdapter.data) {
                        val qualificationJson = JSONObject()
                        qualificationJson.put("qualificationId", bean.qualificationId)
                        qualificationJson.put("photoPath", bean.qualificationPhotoPath)
                        mQualificationArr.put(qualificationJson)
                    }
                    // In edit mode the update is sent directly, and onUpdateProject then reports
                    // success and switches fragments.
                    if (mProjectDetailBean != null) {
                        mPresenter?.updateProject(
                            getTechId(),
                            (activity as AddServiceActivity).mProjectId,
                            mName,
                            mTrafficFee,
                            mSaleState,
                            mDescription,
                            getDescriptionImages(),
                            mQualificationArr.toString()
                        )
                        return
                    }
                    (activity as AddServiceActivity).switchToTypeFragment()


                }
            })

        requireView().findViewById<AppCompatImageView>(R.id.iv_shelf_switch)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    // Only toggles the view; checkData reads the state into mSaleState at submit
                    // time.
                    v.isSelected = !v.isSelected
                }
            })

        requireView().findViewById<AppCompatTextView>(R.id.service_type_tv)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // Stays empty until setData supplies categories.
                    if (mlist.size == 0) {

                        showMsg("没有获取到服务类别数据")
                        return
                    }

                    ChooseCatalogDialogFragment.showDialog(
                        childFragmentManager,
                        mlist,
                        object : ChooseCatalogDialogFragment.OnSubscribeListener {
                            @SuppressLint("SetTextI18n")
                            override fun onClick(leftPosition: Int, rightPosition: Int) {
                                // Both indexes come from the dialog: leftPosition picks the
                                // first-level category and rightPosition the second-level one
                                // inside it.
                                val catalogList: CatalogListBean = mlist[leftPosition]
                                val scondEntity: CatalogListBean.CatalogSecond =
                                    catalogList.catalogSecond[rightPosition] as CatalogListBean.CatalogSecond
                                mPriceType = scondEntity.priceType
                                mCatalogFirstId = catalogList.catalogFirstId
                                mCatalogFirstName = catalogList.catalogFirstName

                                // The chosen category's SKU list replaces any previous one.
                                mCatalogSku = scondEntity.catalogSku
                                mCatalogSecondId = scondEntity.catalogSecondId
                                mCatalogSecondName = scondEntity.catalogSecondName
                                val text = "$mCatalogFirstName - $mCatalogSecondName"
                                requireView().findViewById<AppCompatTextView>(R.id.service_type_tv).text =
                                    text
                                // Picking another category discards photos already uploaded for
                                // the previous one, because the rows are rebuilt with empty paths.
                                mPhotoList.clear()
                                for (bean in scondEntity.catalogQualification) {
                                    mPhotoList.add(
                                        CatalogQualification(
                                            bean.qualificationId,
                                            bean.qualificationName,
                                            ""
                                        )
                                    )
                                }
                                // The section shows only when the chosen category requires
                                // qualifications.
                                if (mPhotoList.isEmpty()) {
                                    requireView().findViewById<LinearLayoutCompat>(R.id.ll_service_info_zzzj)
                                        .visibility = View.GONE
                                } else {
                                    requireView().findViewById<LinearLayoutCompat>(R.id.ll_service_info_zzzj)
                                        .visibility = View.VISIBLE
                                }
                                // Runs after the rebuild so the adapter shows the new rows;
                                // checkData then requires a photo for each row.
                                mQualificationPhotoAdapter.setList(mPhotoList)
                            }
                        })

                }

            })
    }

    /**
     * Set from the chosen second-level category's priceType.
     */
    var mPriceType = -1

    internal fun jumpDesInputActivity() {
        // Taps in quick succession are dropped so the screen opens once.
        if (FastClickUtil.isFastClick())
            return
        // The current description is passed as content so the input screen starts from it; the
        // result comes back under jump_rich_input_request_code.
        ARouter.getInstance()
            .build("/app/activity/richInput")
            .withString("title", "服务详情")
            .withString("content", mDescription)
            .withString("placeholder", "请输入服务详情")
            .navigation(activity, jump_rich_input_request_code)
    }


    /**
     * Copies the shelf switch, name and fee into fields first, then checks category, name, fee
     * range, description and qualification photos in that order. It shows the message of the first
     * check that fails and returns false.
     */
    private fun checkData(): Boolean {
        //验证输入框
        mSaleState = if (requireView().findViewById<AppCompatImageView>(R.id.iv_shelf_switch).isSelected)
            1
        else
            0
        mName = requireView().findViewById<AbelEditText>(R.id.et_service_info_name)
            .text.toString().trim()

        // The fee is entered in whole units: "12.5" gives 1250, "12.345" gives 1234 after toInt
        // truncates, and empty or unparsable text gives 0, which passes the range checks.
        mTrafficFee = try {
            (requireView().findViewById<AbelEditText>(R.id.et_service_info_night_price)
                .text.toString().trim().toBigDecimal().movePointRight(2)).toInt()

        } catch (e: Exception) {
            0
        }

        // Both the id and the name must be set, as the dialog or showEditData does.
        if (mCatalogFirstId == -1
            || mCatalogFirstName.isEmpty()
        ) {
            showMsg("请选择服务类别")
            return false
        }

        if (TextUtils.isEmpty(mName)) {
            showMsg("请填写服务名称")
            return false
        }
        // Length counts characters after trimming, so valid names are 2 to 16 characters long.
        if (mName.length < 2) {
            showMsg("服务名称长度不可小于2")
            return false
        }
        if (mName.length > 16) {
            showMsg("服务名称长度不可大于16")
            return false
        }

        if (mTrafficFee < 0) {
            showMsg("夜间交通费不能小于0")
            return false
        }
        // 10000 hundredths is the 100 named in the message.
        if (mTrafficFee > 10000) {
            showMsg("夜间交通费不能大于100")
            return false
        }

        // Either text or at least one uploaded image meets the description requirement.
        if (TextUtils.isEmpty(mDescription) && mServiceInfoDescriptionAdapter.getDataList().isEmpty()) {
            showMsg("请填写服务描述或上传服务详情图片")
            return false
        }

        // Any row still holding an empty path fails the check; with no rows the check passes.
        var isPass = true
        mQualificationPhotoAdapter.data.forEach {
            if ("" == it.qualificationPhotoPath) {
                isPass = false
            }
        }

        if (!isPass) {
            showMsg("请上传所有的资质资质证件")
            return false
        }
        return true
    }

    /**
     * Replaces the catalog list used by the category dialog; the given list is stored as is, not
     * copied.
     */
    fun setData(list: ArrayList<CatalogListBean>) {
        mlist = list
    }

    override fun setStatusBarColor() {
        view?.findViewById<View>(R.id.status_bar)?.apply {
            setBackgroundColor(ContextCompat.getColor(context, R.color.color_F9F9F9))
        }
    }

    private fun initRecycler() {
        mQualificationPhotoAdapter.setMyChickListener(object :
            QualificationPhotoAdapter.OnMyChickListener {
            override fun onCheck(bean: CatalogQualification, p: Int) {
                // Records the tapped row and clears the upload type, so onUploadSuccess writes the
                // returned path into row p.
                selectPosition = p
                _uploadFileType = -1
                InputUtils.hidenInput(activity!!)
                hideSoftKeyboard()
                applyPermissions()
            }
        })

        val layoutManager3 = GridLayoutManager(context, 3, RecyclerView.VERTICAL, false)
        requireView().findViewById<RecyclerView>(R.id.add_zzzj_recyclerview).apply {
            this.layoutManager = layoutManager3
            // The count check stops a repeated setup from stacking another spacing decoration on
            // the same RecyclerView.
            if (itemDecorationCount == 0)
                this.addItemDecoration(
                    GridSpacingItemDecoration(
                        3,
                        resources.getDimension(R.dimen.dp_6).toInt(), false
                    )
                )
            adapter = mQualificationPhotoAdapter
            isNestedScrollingEnabled = false
        }

        requireView().findViewById<RecyclerView>(R.id.rv_service_info_description)?.apply {
            val spacingDp = resources.getDimension(R.dimen.dp_5).toInt()

            // Five-column grid of description images with dp_5 spacing; like the qualification
            // grid, it gets its decoration only once.
            val lm = GridLayoutManager(context, 5, RecyclerView.VERTICAL, false)
            if(itemDecorationCount < 1){
                addItemDecoration(CMMainGridItemDecoration(5, spacingDp))
            }
            layoutManager = lm
            adapter = mServiceInfoDescriptionAdapter
            isNestedScrollingEnabled = false
        }
        mServiceInfoDescriptionAdapter.setOnInsertImageListener {
            // Marks the next upload as a description image, so onUploadSuccess appends it to this
            // adapter.
            _uploadFileType = upload_file_type_service_description
            hideSoftKeyboard()
            applyPermissions()
        }

    }

    /**
     * Routes the next upload result and is reset to -1 after each successful upload.
     */
    private var _uploadFileType = -1
    /**
     * Row in the qualification adapter waiting for a photo, or -1 when none is waiting.
     */
    private var selectPosition = -1
    /**
     * Returns -1 when no logged-in technician is available.
     */
    override fun getTechId(): Int = LoginResultHelp.getTech()?.techId ?: -1

    /**
     * onAddProjectSuccess and onCatalogListSuccess do nothing here; mlist is only replaced by
     * setData.
     */
    override fun onAddProjectSuccess(code: Int?) {
    }

    @SuppressLint("SetTextI18n")
    override fun onCatalogListSuccess(list: ArrayList<CatalogListBean>?) {
    }

    /**
     * Posts ServiceUpdateEventSuccess for subscribers, then hands back to the activity's type
     * fragment.
     */
    override fun onUpdateProject() {
        showMsg("修改成功")
        EventBus.getDefault().post(ServiceUpdateEventSuccess())
        (activity as AddServiceActivity).switchToTypeFragment()
    }

    override fun onUpdateProjectSku() {

    }

    override fun onDeleteProjectSku(isOver: Boolean, deleteSkuId: Int) {
    }

    /**
     * A description upload appends the URL to the description grid. Any other upload writes into
     * the qualification row at selectPosition and refreshes only that item, or is dropped if no
     * row is selected. Both markers are then reset so a later result is not routed by stale state.
     */
    override fun onUploadSuccess(isOver: Boolean, httpPath: String) {
        if (_uploadFileType != upload_file_type_service_description) {
            if (selectPosition != -1) {
                mQualificationPhotoAdapter.data[selectPosition].qualificationPhotoPath = httpPath
                mQualificationPhotoAdapter.notifyItemChanged(selectPosition)
            }
        } else {
            mServiceInfoDescriptionAdapter.insertImage(httpPath)
        }
        hideLoading()
        _uploadFileType = -1
        selectPosition = -1
    }

    override fun showError(error: String) {
        // Hides loading so that a failed request, such as an upload, does not leave the loading
        // indicator showing.
        super.showError(error)
        hideLoading()
    }

    /**
     * Sent with updateProject, and checked by checkData as an alternative to description text.
     */
    fun getDescriptionImages() = mServiceInfoDescriptionAdapter.getDataList()

    override fun onDestroy() {
        super.onDestroy()
        // Undoes the attach made in afterLayout and drops the reference.
        mUploadFilePresenter?.detachView()
        mUploadFilePresenter = null
    }

    private fun applyPermissions() {
        // The camera and both storage permissions are needed; any refusal shows a toast and the
        // picker does not open.
        val permissions = listOf(
            Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
        )
        PermissionX.init(this)
            .permissions(permissions)
            .explainReasonBeforeRequest()
            .request { allGranted, _, _ ->
                if (allGranted)
                    ofImage()
                else
                    showToast("缺少必要权限，请前往设置打开相应权限")
            }
    }

    /**
     * Opens a single-select gallery with camera, crop and compression, and the first result is
     * uploaded after showLoading. A cancel does nothing, so the routing markers keep their values.
     */
    private fun ofImage() {
        PictureSelector.create(this)
            .openGallery(PictureMimeType.ofImage())
            .imageEngine(GlideEngine.createGlideEngine())
            .imageSpanCount(3)
            .isCompress(true)
            .isCamera(true)
            .isZoomAnim(false)
            .isEnableCrop(true)
            .showCropFrame(false)
            .showCropGrid(true)
            .selectionMode(PictureConfig.SINGLE)
            .isSingleDirectReturn(true)
            .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
            .forResult(object : OnResultCallbackListener<LocalMedia> {
                override fun onResult(result: MutableList<LocalMedia>?) {
                    result?.firstOrNull()?.let {
                        // Uses the compressed file when compression ran, otherwise the cropped
                        // file; an empty path stops with a toast before any upload starts.
                        val compressPath = if (it.isCompressed) it.compressPath else it.cutPath
                        if (compressPath.isNullOrEmpty()) {
                            this@ServiceInfoFragment.showToast("图片损坏，请重新选择")
                            return
                        }
                        showLoading()
                        // The upload answers through onUploadSuccess or showError, and both of
                        // them hide the loading indicator.
                        mUploadFilePresenter?.httpUpload(mutableListOf(compressPath))
                    }
                }

                override fun onCancel() {}
            })
    }

    /**
     * Hides the keyboard for each of the three text fields; the callers run it before requesting
     * permissions and opening the picker.
     */
    private fun hideSoftKeyboard() {
        SoftKeyboardUtil.hideSoftKeyboard(
            context,
            requireView().findViewById<View>(R.id.et_service_info_name)
        )
        SoftKeyboardUtil.hideSoftKeyboard(
            context,
            requireView().findViewById<View>(R.id.et_service_info_night_price)
        )
        SoftKeyboardUtil.hideSoftKeyboard(
            context,
            requireView().findViewById<View>(R.id.et_service_info_description)
        )
    }
}
