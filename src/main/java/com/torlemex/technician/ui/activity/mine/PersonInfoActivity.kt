/*
 * Shows and edits a technician's profile screen. It loads the profile through
 * PersonInfoPresenter.getInfo and fills the views in updateHttpUi. Each change then calls
 * updateInfo, and the View getters expose the values the activity holds (_nickname, _address,
 * _lat, _lon, _photoPath, mOrderDistance and the intro text). Editing happens on other routed
 * screens, and their results come back through onActivityResult request codes or EventBus events,
 * which either update a field and save or just reload. Two side presenters live beside the main
 * one: one runs the RPVerify identity check after camera and storage permissions are granted, and
 * the other fetches the biometric setting shown on the screen.
 */
package com.torlemex.technician.ui.activity.mine

import android.Manifest
import android.annotation.SuppressLint
import android.content.Intent
import android.text.TextUtils
import android.util.TypedValue.COMPLEX_UNIT_PX
import android.view.LayoutInflater
import android.view.View

import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.security.realidentity.RPEventListener
import com.alibaba.security.realidentity.RPResult
import com.alibaba.security.realidentity.RPVerify
import com.blankj.utilcode.util.LogUtils
import com.torlemex.baselib.api.AliYunAuthTokenBean
import com.torlemex.baselib.api.LoginResultHelp
import com.torlemex.baselib.ext.fastSetTextColor
import com.torlemex.baselib.ext.showToast
import com.torlemex.baselib.ui.BaseMvpActivity
import com.torlemex.common.api.mvp.contract.AliYunAuthContract
import com.torlemex.common.api.mvp.presenter.AliYunAuthPresenter
import com.torlemex.common.utils.BiometricUtils
import com.torlemex.common.utils.PhoneUtil
import com.torlemex.common.utils.RPVerifyUtil
import com.torlemex.common.utils.UMUtils
import com.torlemex.common.utils.location.UserSelectLaLongInstance
import com.torlemex.technician.R
import com.torlemex.technician.adapter.PersonPhotoAdapter
import com.torlemex.technician.api.BiometricBean
import com.torlemex.technician.api.TechInfoBean
import com.torlemex.technician.bus.UpdateInfoSuccess
import com.torlemex.technician.bus.UpdateQualificationCertificatePhotoEventSuccess
import com.torlemex.technician.dialog.ChooseOrderDistanceDialogFragment
import com.torlemex.technician.mvp.contract.PersonInfoContract
import com.torlemex.technician.mvp.presenter.PersonInfoPresenter
import com.torlemex.technician.ui.activity.mine.mvp.contract.BiometricContract
import com.torlemex.technician.ui.activity.mine.mvp.presenter.BiometricPresenter
import com.torlemex.baselib.utils.StatusBarUtil
import com.permissionx.guolindev.PermissionX
import com.permissionx.guolindev.callback.RequestCallback

import kotlinx.android.synthetic.main.activity_person_info.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * Registered under this route so other screens can open it through ARouter; it implements three
 * view contracts so one activity serves the main presenter and both side presenters.
 */
@Route(path = "/technician/activity/personInfo")
class PersonInfoActivity : BaseMvpActivity<PersonInfoContract.View, PersonInfoPresenter>(),
    PersonInfoContract.View, AliYunAuthContract.View, BiometricContract.View {
    companion object {
        /**
         * Request code for the nickname screen; the intro, address and service-time screens use
         * the literals 100, 101 and 102 in their jump methods and onActivityResult, so a new code
         * must not clash with them.
         */
        private const val jump_input_nickname_request_code = 103
    }

    /**
     * Coordinates start at 0.0 and are replaced either from the server in updateHttpUi or from the
     * map pick in resultSwitchAddressMap; a null lat or lon from the server also becomes 0.0.
     */
    private var _lat = 0.0
    private var _lon = 0.0
    /**
     * Side presenters are nullable because they are built in createPresenter, attached in
     * afterLayout and set to null in onDestroy; every call goes through ?. so a call after destroy
     * does nothing.
     */
    private var mAliYunAuthPresenter: AliYunAuthPresenter? = null
    private var mBiometricPresenter: BiometricPresenter? = null
    /**
     * These mirror what the screen shows and are what the getters hand out; each is set before its
     * text view so the getter and the label stay equal.
     */
    private var _address = ""
    private var _nickname = ""
    /**
     * Stays empty until an UpdateInfoSuccess event brings a different non-empty headPhoto; the
     * loaded profile never sets it.
     */
    private var _photoPath = ""


    override fun getTechId(): Int {
        // Falls back to -1 when no logged-in tech is stored.
        return LoginResultHelp.getTech()?.techId ?: -1
    }

    override fun getNickname(): String {
        return _nickname
    }

    override fun getPhotoPath(): String {
        return _photoPath
    }

    override fun getAddress(): String {
        return _address
    }
    override fun getProfile(): String {
        // Read straight from the visible intro view rather than a field, so setIntroText must run
        // before updateInfo for a new intro to be sent, as resultMyIntro does.
        return tv_person_info_intro.text.toString().trim()
    }

    override fun getLon(): Double {
        return _lon
    }

    override fun getLat(): Double {
        return _lat
    }

    override fun getOrderDistance(): Int {
        return mOrderDistance
    }

    /**
     * Constant -1 for both states; this screen only displays the biometric setting fetched in
     * onStart.
     */
    override fun getFingerprintState(): Int {
        return -1
    }

    override fun getPeopleFaceState(): Int {
        return -1
    }

    override fun onGetInfoSuccess(bean: TechInfoBean?) {
        updateHttpUi(bean)
    }

    override fun onUpdateBiometricStateSuccess() {

    }

    /**
     * Reloads the profile after a successful save so the screen shows what the server stored; post
     * defers the call to the root view's message queue.
     */
    override fun onUpdateTechInfoSuccess() {
        rl_person_info_root.post {
            mPresenter?.getInfo()
        }
    }


    override fun useEventBus(): Boolean {
        return true
    }

    override fun afterLayoutRes(): Int = R.layout.activity_person_info

    override fun setStatusBarColor() {
        // Translucent status bar with no offset view, and dark status icons for the light
        // background.
        StatusBarUtil.setTranslucentForImageView(this, 0, null)
        StatusBarUtil.setLightMode(this)
    }

    override fun createPresenter(): PersonInfoPresenter {
        // The side presenters are only built here; they are attached later in afterLayout.
        mAliYunAuthPresenter = AliYunAuthPresenter()
        mBiometricPresenter = BiometricPresenter()
        return PersonInfoPresenter()
    }

    override fun afterLayout() {
        super.afterLayout()
        mAliYunAuthPresenter?.attachView(this)
        mBiometricPresenter?.attachView(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        mAliYunAuthPresenter?.detachView()
        mAliYunAuthPresenter = null
        mBiometricPresenter?.detachView()
        mBiometricPresenter = null
    }

    override fun onStart() {
        super.onStart()
        // Refetched on every start, so returning from the biometric screen refreshes the status
        // label.
        rl_person_info_root?.post {
            mBiometricPresenter?.httpGetBiometricState(false)
        }
    }

    override fun createLater() {
        setToolbarNavigationTitle(
            toolbar_person_info,
            "个人资料",
            ContextCompat.getColor(this, R.color.color_text_333333),
            R.mipmap.iv_back_black,
            bgColor = ContextCompat.getColor(this, R.color.bg_app_color_F9F9F9),
            bottomLineColor = ContextCompat.getColor(this, R.color.color_E1E1E1)
        )
        // The qualification row shows this hint until updateHttpUi writes the uploaded names.
        val viewQualificationTitle =
            findViewById<AppCompatTextView>(R.id.tv_person_info_qualification_value)
        viewQualificationTitle.run {
            this.hint = "请上传健康证等"
        }
        // The adapter, click listeners and default texts are set before getInfo is posted, so the
        // screen shows its empty state until the response arrives.
        initRecyclerView()
        initEvent()
        setupDefault()

        rl_person_info_root.post {
            mPresenter?.getInfo()
        }
        // UM事件统计
        UMUtils.postUmCustomEvent(this, "PersonalInformation")
    }


    /***************************** 顶部个人图片 *******************************/
    private val mPersonPhotoAdapter: PersonPhotoAdapter by lazy {
        // Created on first use by initRecyclerView and reused by setMyPhotos for each load.
        PersonPhotoAdapter()
    }

    private fun initRecyclerView() {
        tv_person_info_person_photo?.run {
            this.adapter = mPersonPhotoAdapter
            // Horizontal with reverseLayout true, so the first path in the list is drawn at the
            // right-hand end; stackFromEnd is cleared explicitly.
            val layoutManager = LinearLayoutManager(this.context, RecyclerView.HORIZONTAL, true)
            layoutManager.stackFromEnd = false
            this.layoutManager = layoutManager
        }
        // Tapping any photo opens the photo screen, the same as tapping the row.
        mPersonPhotoAdapter.setOnItemClickListener { _, _, _ ->
            jumpMyPhoto()
        }
    }

    private fun initEvent() {
        // Each row opens its editor; the identity row first asks for permissions, and the distance
        // row opens a dialog in place.
        cl_person_info_intro.setOnClickListener {
            jumpInputMyIntro()
        }
        cl_person_info_identity_auth.setOnClickListener {
            applyPermissions()
        }
        cl_person_info_qualification.setOnClickListener {
            jumpQualificationCertificate()
        }
        cl_person_info_person_photo.setOnClickListener {
            jumpMyPhoto()
        }
        cl_person_info_address.setOnClickListener {
            jumpSwitchAddressMap()
        }
        cl_person_info_service_time.setOnClickListener {
            jumpServiceTime()
        }
        cl_person_info_order_distance.setOnClickListener {
            showChooseOrderDistanceDialog()
        }
        cl_person_info_nickname.setOnClickListener {
            jumpInputNickName()
        }
        cl_person_info_biometric.setOnClickListener {
            jumpBiometric()
        }
    }

    private fun setupDefault() {
        setIdentityAuthText()
        setIntroText()
        // The biometric row is shown only when the device reports both the hardware and an
        // enrolled fingerprint; otherwise it is removed from the layout.
        BiometricUtils.verifyThatTheDeviceSupportsBiometrics(this) { isHardwareDetected, hasEnrolledFingerprints ->
            cl_person_info_biometric?.run {
                this.visibility =
                    if (isHardwareDetected && hasEnrolledFingerprints) View.VISIBLE else View.GONE
            }

        }
    }

    /**
     * 设置我的商家图片
     */
    private fun setMyPhotos(photoPaths: String = "") {
        // An empty string shows the "none" label and hides the list; otherwise the paths are split
        // on commas, so "a.jpg,b.jpg" gives two items, and split keeps empty parts, so "a.jpg,"
        // gives a second, empty item.
        if (TextUtils.isEmpty(photoPaths)) {
            photo_paths_no_tv.run {
                this.visibility = View.VISIBLE
            }
            ll_person_info_person_photo.run {
                this.visibility = View.GONE
            }
        } else {
            photo_paths_no_tv.run {
                this.visibility = View.GONE
            }
            ll_person_info_person_photo.run {
                this.visibility = View.VISIBLE
            }
            val split = photoPaths.split(",")
            mPersonPhotoAdapter.setList(split)
        }
    }

    private fun setIdentityAuthText(faceState: Int = -1) {
        // Only faceState 1 counts as verified: the arrow hides, and the status gets a small
        // bordered 已认证 label. Any other value, including the default -1, shows the 未认证 hint at
        // normal size with no background.
        if (faceState == 1) {
            iv_person_info_identity_auth_arrow_right_icon.run {
                this.visibility = View.GONE
            }
            tv_person_info_identity_auth_status.run {
                this.setTextSize(
                    COMPLEX_UNIT_PX,
                    resources.getDimension(R.dimen.sp_11)
                )
                this.setBackgroundResource(R.drawable.bg_0_dot_5dp_stroke_f14849_round_2dp)
                this.hint = ""
                this.text = "已认证"
            }
        } else {
            iv_person_info_identity_auth_arrow_right_icon.run {
                this.visibility = View.VISIBLE
            }
            tv_person_info_identity_auth_status.run {
                this.setTextSize(
                    COMPLEX_UNIT_PX,
                    resources.getDimension(R.dimen.sp_14)
                )
                this.hint = "未认证"
                this.text = ""
                this.background = null
            }
        }
        cl_person_info_identity_auth.run {
            // The row is disabled once verified, so the identity check cannot start again from
            // here.
            this.isEnabled = faceState != 1
        }
    }

    private fun setIntroText(str: String = "") {
        // Empty text shows the arrow and hint and makes the intro INVISIBLE, keeping its space;
        // the intro view still receives the text, so getProfile returns the same string.
        iv_person_info_intro_arrow_right_icon.run {
            this.visibility = if (str.isEmpty()) View.VISIBLE else View.INVISIBLE
        }
        tv_person_info_intro_hint.run {
            this.visibility = if (str.isEmpty()) View.VISIBLE else View.INVISIBLE
        }
        tv_person_info_intro.run {
            this.visibility = if (str.isNotEmpty()) View.VISIBLE else View.INVISIBLE
            this.text = str
        }
    }


    /**
     * Order distance in km; 15 is used only until getInfo returns, and both the server and the
     * dialog overwrite it.
     */
    private var mOrderDistance = 15
    private fun setServiceTimeUi(startTime: String, endTime: String) {
        // Old week chips are removed first so repeated loads don't stack them; a missing start or
        // end time clears the time text and hides the chips.
        flow_layout_business_hours.removeAllViews()
        if (TextUtils.isEmpty(startTime) || TextUtils.isEmpty(endTime)) {
            tv_person_info_service_time.text = ""
            flow_layout_business_hours.visibility = View.GONE
            return
        }
        tv_person_info_service_time.text = "$startTime - $endTime"
        flow_layout_business_hours.visibility = View.VISIBLE
        // insertFlowItemView reads mSelectWeeks, so updateHttpUi must set it before calling
        // setServiceTimeUi.
        insertFlowItemView()
    }


    private fun updateHttpUi(techInfoBean: TechInfoBean?) {
        techInfoBean?.run {
            //商家图片
            setMyPhotos(this.photoPaths ?: "")
            //实名认证
            setIdentityAuthText(this.faceState)
            //健康证
            val names = this.qualificationNames
                ?: ""
            // For names "A" the label reads "已上传A"; empty or null names leave the label empty so
            // the hint shows again.
            val qualificationName = if (names.isNotEmpty())
                "已上传" + this.qualificationNames
            else
                names
            tv_person_info_qualification_value.text = qualificationName
            //手机号码
            if (!TextUtils.isEmpty(this.phone)) {
                tv_person_info_phone.text = PhoneUtil.phoneHideString(this.phone ?: "")
                tv_person_info_phone_status?.run {
                    this.visibility = View.VISIBLE
                }
            }

            //昵称
            this@PersonInfoActivity._nickname = this.nickName ?: ""
            tv_person_info_nickname_value.text = _nickname
            //地址
            this@PersonInfoActivity._address = this.address ?: ""
            this@PersonInfoActivity._lat = this.lat ?: 0.0
            this@PersonInfoActivity._lon = this.lon ?: 0.0
            tv_person_info_address.text = _address
            //订单公里数
            mOrderDistance = this.orderDistance
            // Shown as is, e.g. 20 becomes "20KM"; the week string stored below must be set before
            // setServiceTimeUi builds the chips.
            val distance = "${mOrderDistance}KM"
            tv_person_info_order_distance_range.text = distance

            //自我介绍
            setIntroText(this.profile ?: "")

            //营业周
            this@PersonInfoActivity.mSelectWeeks = this.weeks ?: ""
            //营业时间
            setServiceTimeUi(this.startTime ?: "", this.endTime ?: "")
        }

    }

    /**
     * 显示选择接单距离弹窗
     */
    private fun showChooseOrderDistanceDialog() {
        // The dialog opens with the current distance; the picked value is stored at once, then the
        // label update and updateInfo are posted together so the save sends the new distance.
        ChooseOrderDistanceDialogFragment.show(
            supportFragmentManager,
            this@PersonInfoActivity.mOrderDistance
        ) {
            mOrderDistance = it
            val distance = "${mOrderDistance}KM"
            rl_person_info_root.post {
                tv_person_info_order_distance_range.text = distance
                mPresenter?.updateInfo()
            }
        }
    }


    /***************************************** 周 start *****************************************/
    private val mWeekViews = mutableListOf<AppCompatTextView>()
    private fun insertFlowItemView() {
        // Cleared first so the list matches the chips the flow layout just lost in
        // setServiceTimeUi.
        this@PersonInfoActivity.mWeekViews.clear()
        // An empty string gives no selection, because splitting "" would yield one empty part that
        // toInt cannot parse.
        val selectWeeks = if (this@PersonInfoActivity.mSelectWeeks.isEmpty())
            emptyList()
        else
            this@PersonInfoActivity.mSelectWeeks.split(",")
        val list = mutableListOf<WeekBean>()
        // Seven chips, one per index 0..6 of chinese_weeks, so the array needs at least seven
        // entries; a chip is selected when its index appears in the list, e.g. "1,3" selects
        // indexes 1 and 3.
        val weekNumbers = intArrayOf(0, 1, 2, 3, 4, 5, 6)
        val chineseWeeks = resources.getStringArray(R.array.chinese_weeks)
        for (weekNumber in weekNumbers) {
            val label = chineseWeeks[weekNumber]
            var selected = false
            for (selectWeek in selectWeeks) {
                val num = selectWeek.toInt()
                if (num == weekNumber)
                    selected = true
            }
            list += WeekBean(label, weekNumber, selected)
        }
        for (weekData in list) {
            val view = createFlowLayoutItemView(weekData)
            flow_layout_business_hours.addView(view)
            this@PersonInfoActivity.mWeekViews += view
        }
    }

    @SuppressLint("InflateParams")
    private fun createFlowLayoutItemView(bean: WeekBean): AppCompatTextView {
        // Inflated with a null parent, so the XML root's layout params are dropped and addView
        // gives the flow layout's defaults.
        val tv = LayoutInflater.from(this)
            .inflate(R.layout.view_flow_layout_business_hours_week_15dp, null, false) as AppCompatTextView
        tv.text = bean.label
        // The WeekBean rides in the tag, and updateFlowLayoutItemViewSelect reads it back, so the
        // tag must be set before that call.
        tv.tag = bean
        updateFlowLayoutItemViewSelect(tv)
        return tv
    }

    private fun updateFlowLayoutItemViewSelect(tv: AppCompatTextView, isClick: Boolean? = false) {
        val bean = tv.tag as WeekBean
        // With isClick true the selection flips before drawing; from createFlowLayoutItemView it
        // is false, so the chip just shows the loaded state.
        if (isClick == true) {
            bean.isSelect = !bean.isSelect
            tv.tag = bean
        }
        // Selected chips get a red fill and white text; unselected chips get grey text on a
        // stroked background.
        val textColor = (if (bean.isSelect) android.R.color.white else R.color.color_text_999999)
        if (bean.isSelect) {
            tv.setBackgroundColor(ContextCompat.getColor(this, R.color.color_F14849))
        } else {
            tv.setBackgroundResource(R.drawable.bg_dot5dp_stroke_979797)
        }
        tv.fastSetTextColor(textColor)
    }

    private data class WeekBean(val label: String, val weekNumber: Int, var isSelect: Boolean = false)

    private var mSelectWeeks = ""
    /***************************************** 周 end *****************************************/

    /**
     * 申请权限
     */
    private fun applyPermissions() {
        // All three must be granted; only then is the auth token requested with "first-auth",
        // otherwise a toast sends the user to settings.
        val permissions = listOf(
            Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
        )
        val callback: RequestCallback = RequestCallback { granted, _, _ ->
            if (granted)
                mAliYunAuthPresenter?.httpGetAliYunAuthToken("first-auth")
            else
                this@PersonInfoActivity.showToast("缺少必要权限，请前往设置打开相应权限")
        }
        // explainReasonBeforeRequest makes PermissionX show its reason dialog before the system
        // prompt.
        PermissionX.init(this).permissions(permissions).explainReasonBeforeRequest().request(
            callback
        )
    }

    /***************************** override onActivityResult ******************************/

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 100 intro, 101 address and 103 nickname act only on RESULT_OK; 102 reloads whatever the
        // result code, so backing out of the service-hours screen also refreshes weeks and times.
        when (requestCode) {
            100 -> {
                if (resultCode == RESULT_OK) {
                    resultMyIntro(data)
                }
            }
            101 -> {
                if (resultCode == RESULT_OK) {
                    resultSwitchAddressMap()
                }
            }
            102 -> {
                this@PersonInfoActivity.mPresenter?.getInfo()
            }
            jump_input_nickname_request_code -> {
                if (resultCode == RESULT_OK) {
                    resultInputName(data)
                }
            }
        }
    }

    /**
     * 获取填写的简介并上报
     */
    private fun resultMyIntro(data: Intent?) {
        // Missing extras or a missing key give an empty intro, which is still shown and sent.
        val introText = data?.extras?.getString("parameter_result_text", "") ?: ""
        setIntroText(introText)
        mPresenter?.updateInfo()
    }

    private fun resultSwitchAddressMap() {
        // If createUserSelect returns null nothing changes and nothing is sent.
        UserSelectLaLongInstance.createUserSelect()?.run {
            this@PersonInfoActivity._address = this.cityAddress
            this@PersonInfoActivity._lat = this.cityLatitude
            this@PersonInfoActivity._lon = this.cityLongitude
            tv_person_info_address.text = _address
            //这里直接上报一次接口 1 切换了地址 2 切换了经纬度
            mPresenter?.updateInfo()
        }
    }

    private fun resultInputName(data: Intent?) {
        // A missing extra clears the nickname, and it is then sent empty.
        _nickname = data?.getStringExtra("result_data_nickname") ?: ""
        tv_person_info_nickname_value.text = _nickname
        //这里直接上报一次接口
        mPresenter?.updateInfo()
    }

    /**
     * 跳转填写我的简介
     */
    private fun jumpInputMyIntro() {
        // Passes the current intro so the editor starts from it; the result comes back with code
        // 100.
        ARouter.getInstance()
            .build("/technician/activity/my_intro")
            .withString("parameter_text", getProfile())
            .navigation(
                this,
                100
            )
    }

    /**
     * 跳转地址选择
     */
    private fun jumpSwitchAddressMap() {
        ARouter.getInstance()
            .build("/technician/activity/switch_address_map")
            .navigation(
                this,
                101
            )
    }

    /**
     * 跳转服务时间
     */
    private fun jumpServiceTime() {
        ARouter.getInstance()
            .build("/technician/activity/service_hours")
            .navigation(
                this,
                102
            )
    }

    /**
     * 跳转健康证书
     */
    private fun jumpQualificationCertificate() {
        // No request code here; this screen refreshes on
        // UpdateQualificationCertificatePhotoEventSuccess instead of onActivityResult.
        ARouter.getInstance()
            .build("/technician/activity/qualificationCertificate")
            .navigation(this)
    }

    /**
     * 跳转输入昵称
     */
    private fun jumpInputNickName() {
        ARouter.getInstance()
            .build("/technician/activity/inputNickname")
            .withString("parameter_nick_name", _nickname)
            .navigation(
                this,
                jump_input_nickname_request_code
            )
    }

    private fun jumpMyPhoto() {
        // Started without a context or request code, so onActivityResult sees nothing from it.
        ARouter.getInstance()
            .build("/technician/activity/myPhoto")
            .navigation()
    }

    private fun jumpBiometric() {
        ARouter.getInstance()
            .build("/technician/activity/biometric")
            .navigation(this)
    }

    /***************************** Eventbus method ******************************/

    @Subscribe
    fun onUpdateInfoEvent(e: UpdateInfoSuccess) {
        rl_person_info_root.post {
            // A new non-empty headPhoto is stored and saved through updateInfo, whose success
            // reloads; any other event just reloads with getInfo.
            if (_photoPath != e.headPhoto && e.headPhoto.isNotEmpty()) {//到这里说明用户上传了头像
                this@PersonInfoActivity._photoPath = e.headPhoto
                //这里直接上报一次接口
                this@PersonInfoActivity.mPresenter?.updateInfo()
            } else {
                this@PersonInfoActivity.mPresenter?.getInfo()
            }
        }
    }

    /**
     * 资质证照更新成功
     */
    @Subscribe
    fun onUpdateQualificationCertificatePhotoEvent(e: UpdateQualificationCertificatePhotoEventSuccess) {
        rl_person_info_root.post {
            this@PersonInfoActivity.mPresenter?.getInfo()
        }
    }


    override fun onGetAliYunAuthTokenSuccess(bean: AliYunAuthTokenBean?) {
        // A null bean or empty token stops with an error before the RPVerify flow starts.
        val verifyToken = bean?.verifyToken ?: ""
        if (verifyToken.isEmpty()) {
            this@PersonInfoActivity.showError("认证token获取失败")
            return
        }
        RPVerify.start(
            this@PersonInfoActivity,
            verifyToken,
            object : RPEventListener() {
                override fun onFinish(p0: RPResult?, p1: String?, p2: String?) {
                    LogUtils.e("p1=[$p1],p2=[$p2],p0=$p0")
                    // Only AUDIT_PASS continues: it posts a sync with the bizId, and that sync's
                    // success reloads this screen through an event. Fail and not-audited show the
                    // message mapped from code p1, and any other result falls through to the same
                    // message after the when.
                    when (p0) {
                        RPResult.AUDIT_PASS -> {
                            rl_person_info_root?.post {
                                mAliYunAuthPresenter?.httpSynchronousAliYunAuthData(
                                    "first-auth",
                                    bean?.bizId ?: ""
                                )
                            }
                            return
                        }
                        RPResult.AUDIT_FAIL -> {
                            this@PersonInfoActivity.showError(RPVerifyUtil.codeToErrorString(p1))
                            return
                        }
                        RPResult.AUDIT_NOT -> {
                            this@PersonInfoActivity.showError(RPVerifyUtil.codeToErrorString(p1))
                            return
                        }
                        else -> {}
                    }
                    this@PersonInfoActivity.showError(RPVerifyUtil.codeToErrorString(p1))
                }
            })

    }

    override fun onSynchronousAliYunAuthDataSuccess() {
        // This activity receives the event itself in onUpdateInfoEvent, which reloads the profile
        // so the new faceState disables the identity row.
        EventBus.getDefault().post(UpdateInfoSuccess())
    }

    override fun onGetBiometricState(data: BiometricBean?) {
        data?.run {
            // Only state 1 shows 已设置; any other value clears the label, and a null bean leaves it
            // unchanged.
            val textStr = if (this.fingerprintState == 1) "已设置" else ""
            tv_person_info_biometric_status?.text = textStr
        }
    }
}
