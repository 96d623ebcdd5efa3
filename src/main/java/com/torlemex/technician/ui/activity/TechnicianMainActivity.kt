/*
 * Hosts the technician's four bottom-tab fragments and chains the start-up work. createLater asks
 * for permissions, and the permission callback, whatever the outcome, builds the toolbar, starts
 * location and runs setupDefault. The first location callback triggers the app-version check,
 * whose reply may open the update screen and then asks whether the subsidy dialog should show. The
 * tech-info reply registers the user with the Unicorn customer-service SDK and then loads the mine
 * data. Tabs switch by hiding every visible fragment and showing one, driven by toolbar taps or by
 * the select_type extra in onNewIntent, which also opens NIM P2P chats from notification extras.
 */
package com.torlemex.technician.ui.activity

import android.Manifest
import android.content.Intent
import android.view.View

import androidx.appcompat.widget.LinearLayoutCompat

import cn.jpush.android.api.JPushInterface

import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.location.AMapLocationListener
import com.blankj.utilcode.util.ClickUtils
import com.blankj.utilcode.util.LogUtils
import com.torlemex.app.activity.dialog.BusinessSubsidyDialog
import com.torlemex.baselib.api.ApkVersionHelp
import com.torlemex.baselib.api.DetectionAppVersionBean
import com.torlemex.baselib.api.GetActivityOpenBean
import com.torlemex.baselib.api.LoginResultHelp
import com.torlemex.baselib.ui.BaseFragment
import com.torlemex.baselib.ui.BaseMvpActivity
import com.torlemex.common.api.mvp.contract.AppVersionContract
import com.torlemex.common.api.mvp.contract.GetActivityOpenContract
import com.torlemex.common.api.mvp.presenter.AppVersionPresenter
import com.torlemex.common.api.mvp.presenter.GetActivityOpenPresenter
import com.torlemex.common.utils.BiometricUtils
import com.torlemex.common.utils.UMUtils
import com.torlemex.common.utils.location.LocationUtil
import com.torlemex.common.view.CMBottomToolBarView
import com.torlemex.im.api.NimUIKit
import com.torlemex.im.ysf.YSFUserInfoHelp
import com.torlemex.technician.R
import com.torlemex.technician.api.BiometricBean
import com.torlemex.technician.api.TechInfoBean
import com.torlemex.technician.api.TechInfoResultHelp
import com.torlemex.technician.api.TechMineFragmentBean
import com.torlemex.technician.dialog.HintJumpSettingBiometricDialog
import com.torlemex.technician.mvp.contract.GetTechInfoContract
import com.torlemex.technician.mvp.presenter.GetTechInfoPresenter
import com.torlemex.technician.ui.activity.mine.mvp.contract.BiometricContract
import com.torlemex.technician.ui.activity.mine.mvp.presenter.BiometricPresenter
import com.torlemex.technician.ui.fragment.MineFragment
import com.torlemex.technician.ui.fragment.OrderFragment
import com.torlemex.technician.ui.fragment.ServiceFragment
import com.torlemex.technician.ui.fragment.TimeFragment
import com.torlemex.baselib.utils.StatusBarUtil
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum
import com.netease.nimlib.sdk.msg.model.IMMessage
import com.permissionx.guolindev.PermissionX
import com.permissionx.guolindev.callback.ExplainReasonCallback
import com.permissionx.guolindev.callback.RequestCallback
import com.qiyukf.unicorn.api.Unicorn
import com.qiyukf.unicorn.api.YSFUserInfo

import java.util.ArrayList

@Route(path = "/technician/activity/technicianMain")
class TechnicianMainActivity : BaseMvpActivity<GetTechInfoContract.View, GetTechInfoPresenter>(),
		GetTechInfoContract.View, AppVersionContract.View, GetActivityOpenContract.View, BiometricContract.View {

	/**
	 * The three side presenters are created in createPresenter, attached in afterLayout and
	 * detached and nulled in onDestroy, so every use goes through ?. and does nothing once the
	 * activity is destroyed.
	 */
	var mAppVersionPresenter: AppVersionPresenter? = null
	private var mGetActivityOpenPresenter: GetActivityOpenPresenter? = null
	private var mBiometricPresenter: BiometricPresenter? = null

	private var mCmToolbar: CMBottomToolBarView? = null
	/**
	 * Each tab fragment is built through ARouter on first access. Because hiedAllFragment reads
	 * all four, the first tab switch creates every one of them, even though only the shown one
	 * gets added.
	 */
	private val mTimeFragment: TimeFragment by lazy { ARouter.getInstance().build("/technician/fragment/timeFragment").navigation() as TimeFragment }
	private val mServiceFragment: ServiceFragment by lazy { ARouter.getInstance().build("/technician/fragment/serviceFragment").navigation() as ServiceFragment }
	private val mOrderFragment: OrderFragment by lazy { ARouter.getInstance().build("/technician/fragment/techOrderFragment").navigation() as OrderFragment }
	private val mMineFragment: MineFragment by lazy { ARouter.getInstance().build("/technician/fragment/mineFragment").navigation() as MineFragment }

	private var mLocationClient: AMapLocationClient? = null
	private var mLocationOption: AMapLocationClientOption? = null

	/**
	 * The client is configured for continuous updates, but this listener stops it after the first
	 * callback, so in effect it locates once per setUpMap.
	 */
	private val mAMapLocationListener = object : AMapLocationListener {
		override fun onLocationChanged(location: AMapLocation) {
			// Both callbacks passed here request the version check, so the check chain starts
			// whether or not the fix succeeded.
			LocationUtil.mapLocationListener(location, true, { _, _, _ ->
				//定位成功不用关心定位信息
				mAppVersionPresenter?.httpAppVersion()
			}) {
				//不用关心定位错误
				mAppVersionPresenter?.httpAppVersion()
			}
			// Balances the showLoading call made in setUpMap before startLocation.
			hideLoading()
			mLocationClient?.stopLocation()
		}
	}

	/**
	 * Only the GetTechInfoPresenter is returned to the base class as mPresenter; the other three
	 * are kept in fields and attached by hand in afterLayout.
	 */
	override fun createPresenter(): GetTechInfoPresenter {
		mAppVersionPresenter = AppVersionPresenter()
		mGetActivityOpenPresenter = GetActivityOpenPresenter()
		mBiometricPresenter = BiometricPresenter()

        return GetTechInfoPresenter()
    }

    override fun afterLayout() {
        super.afterLayout()
        mAppVersionPresenter?.attachView(this)
        mGetActivityOpenPresenter?.attachView(this)
        mBiometricPresenter?.attachView(this)
    }

    /**
     * Stops and destroys the location client as well, since the listener only stops it after a
     * callback that may never arrive.
     */
    override fun onDestroy() {
        super.onDestroy()
        mAppVersionPresenter?.detachView()
        mAppVersionPresenter = null
        mGetActivityOpenPresenter?.detachView()
        mGetActivityOpenPresenter = null
        mBiometricPresenter?.detachView()
        mBiometricPresenter = null
        mLocationClient?.stopLocation()
        mLocationClient?.onDestroy()
        mLocationClient = null
    }

	override fun afterLayoutRes(): Int = R.layout.activity_technician_main

	override fun setStatusBarColor() {
		StatusBarUtil.setTransparentForImageViewInFragment(this, null)
		StatusBarUtil.setLightMode(this)
	}

	/**
	 * All remaining setup waits on the permission request.
	 */
	override fun createLater() {
		applyPermissions()
	}

	/**
	 * Runs once, from the permission callback, after initView has set mCmToolbar, which the posted
	 * block below relies on.
	 */
	private fun setupDefault() {
		findViewById<LinearLayoutCompat>(R.id.ll_technician_main_root)?.post {
			// The reply arrives in onGetTechInfoSuccess, which starts the Unicorn user setup.
			mPresenter?.httpGetTechInfo(false)
		}

		findViewById<View>(R.id.fl_technician_main).post {
			mCmToolbar?.setClickPosition(2)
			// A cold start (a push or message link) carries select_type and NIM extras too. The
			// order tab's add must land first, so that switching tabs can hide it.
			supportFragmentManager.executePendingTransactions()
			// Replays the launch intent through the same select_type and NIM handling used for
			// later intents.
			onNewIntent(intent)
		}

		// With no extras, or no such key, this is false and the biometric check is skipped.
		val isLoginJump = intent.extras?.getBoolean("isLoginJump", false) ?: false
		LogUtils.e("是否从登录、注册页面进入")

		if (isLoginJump) {
			BiometricUtils.verifyThatTheDeviceSupportsBiometrics(this) { isSupport, noneEnrolled ->
				LogUtils.e("设备是否支持生物识别", "isSupport=$isSupport", "noneEnrolled=$noneEnrolled")
				// The state is requested only when both flags from the device check are true;
				// onGetBiometricState then decides whether to show the settings hint.
				if (isSupport && noneEnrolled) {
					mBiometricPresenter?.httpGetBiometricState(false)
				}
			}
		}
	}

	private fun initView() {

		// Runs before the toolbar is set up, on every permission callback.
		JPushInterface.requestPermission(this)

		mCmToolbar = findViewById(R.id.cm_bottom_tool_bar)
		mCmToolbar?.updateItems(getCmToolbarItems())
		// Tabs are matched by comparing the item label with string resources, so the labels in
		// getCmToolbarItems must equal those resources or the tap falls through to the empty event
		// name and switches nothing.
		mCmToolbar?.setOnClickItemListenerReturn { _, bean ->
			val label = bean.label
			val umEvent = when (label) {
				resources.getString(R.string.tool_bar_item_time_label) -> {
					switchFragment(mTimeFragment)
					"TimeIcon"
				}
				resources.getString(R.string.tool_bar_item_service_label) -> {
					switchFragment(mServiceFragment)
					"ServiceIcon"
				}
				resources.getString(R.string.tool_bar_item_order_label) -> {
					switchFragment(mOrderFragment)
					"OrderIcon"
				}
				resources.getString(R.string.tool_bar_item_mine_label) -> {
					switchFragment(mMineFragment)
					"MyIcon"
				}
				else -> {
					""
				}
			}
			// Sent even for an unmatched label, with an empty event name.
			UMUtils.postUmCustomEvent(this,umEvent)
			// Returned to the toolbar on every tap, whichever label matched.
			true
		}
	}

	private fun applyPermissions() {
		var permissions: List<String> = listOf(
				Manifest.permission.READ_PHONE_STATE,
				Manifest.permission.ACCESS_FINE_LOCATION,
				Manifest.permission.ACCESS_COARSE_LOCATION,
				Manifest.permission.WRITE_EXTERNAL_STORAGE,
				Manifest.permission.ACCESS_WIFI_STATE,
				Manifest.permission.ACCESS_NETWORK_STATE,
				Manifest.permission.READ_EXTERNAL_STORAGE
		)
		// The grant results are ignored, so initialization runs even when every permission is
		// denied.
		val requestCallback = RequestCallback { _, _, _ ->
			//requestPermission请求权限回调
			initView()
			setUpMap()
			setupDefault()
		}

		// With explainReasonBeforeRequest, this dialog lists the still-denied permissions before
		// the system prompt appears.
		val requestReason = ExplainReasonCallback { scope, deniedList ->
			//设置请求权限提示框
			val reason = "为给予您更好的服务体验，悦途需要申请手机号码、设备标识码、地址信息及手机存储权限; 拒绝后不影响您的正常使用"
			scope.showRequestReasonDialog(deniedList, reason, "同意", "拒绝")
		}

		// Posting delays the request until the root view has run its queued work, so the dialogs
		// appear over a laid-out screen.
		findViewById<LinearLayoutCompat>(R.id.ll_technician_main_root)?.post {
			PermissionX.init(this)
					.permissions(permissions)
					.explainReasonBeforeRequest()
					.onExplainRequestReason(requestReason)
					.request(requestCallback)
		}

	}

	/**
	 * The order here gives the indexes used by selectItem: 0 time, 1 service, 2 order, 3 mine.
	 */
	private fun getCmToolbarItems(): List<CMBottomToolBarView.Bean> {
		val list = ArrayList<CMBottomToolBarView.Bean>()
		list.add(CMBottomToolBarView.Bean("时间", R.mipmap.iv_tech_tool_bar_time_normal, R.mipmap.iv_tech_tool_bar_time_select, R.color.color_text_666666, R.color.color_text_F14849))
		list.add(CMBottomToolBarView.Bean("服务", R.mipmap.iv_tech_tool_bar_service_normal, R.mipmap.iv_tech_tool_bar_service_select, R.color.color_text_666666, R.color.color_text_F14849))
		list.add(CMBottomToolBarView.Bean("订单", R.mipmap.iv_tech_tool_bar_order_normal, R.mipmap.iv_tech_tool_bar_order_select, R.color.color_text_666666, R.color.color_text_F14849))
		list.add(CMBottomToolBarView.Bean("我的", R.mipmap.iv_tech_tool_bar_mine_normal, R.mipmap.iv_tech_tool_bar_mine_select, R.color.color_text_666666, R.color.color_text_F14849))
		return list
	}

	/**
	 * A return inside the let block exits the whole method, so when updateLevel is 3 or budlid
	 * equals the installed version code, the subsidy request below is never sent.
	 */
	override fun onAppVersionSuccess(bean: DetectionAppVersionBean?) {
		bean?.let {
			if (it.updateLevel == 3) {
				return
			}
			if (it.budlid == ApkVersionHelp.getVersionCode()) {
				return
			}  //这里判断是否最新版本
			// A null budlid counts as 0, so it never reaches the update screen.
			if ((it.budlid?.toInt() ?: 0) > 2000006) {
				if (it.budlid == ApkVersionHelp.getVersionCode()) {
					return
				}
				ARouter.getInstance().build("/app/activity/updateApkVersion")
						.withParcelable("DetectionAppVersionBean", it)
						.withTransition(android.R.anim.fade_in, android.R.anim.fade_out)
						.navigation(this)
			}
		}
		// Also reached when bean is null, so a failed or empty version reply still leads on to the
		// subsidy check.
		mGetActivityOpenPresenter?.httpGetActivityPrefectureOrSubsidy()
	}

	override fun onGetActivityOpenSuccess(bean: GetActivityOpenBean?, isOpen: Boolean, code: String) {
	}

	/**
	 * Only isSubsidy matters here; isZone is ignored.
	 */
	override fun onGetActivityPrefectureOrSubsidySuccess(isSubsidy: Boolean, isZone: Boolean) {
		if (isSubsidy) {
			BusinessSubsidyDialog.show(findViewById(R.id.ll_technician_main_root))
		}
	}

	override fun getFingerprintState(): Int {
		return -1
	}

	override fun getPeopleFaceState(): Int {
		return -1
	}

	/**
	 * A null reply counts the same as a fingerprint state other than 1, so either one shows the
	 * hint dialog.
	 */
	override fun onGetBiometricState(data: BiometricBean?) {
		if (data == null || data.fingerprintState != 1) {
			HintJumpSettingBiometricDialog.show(supportFragmentManager)
		}
	}

	override fun onUpdateBiometricStateSuccess() {
	}

	/**
	 * 隐藏所有的fragment
	 */
	private fun hiedAllFragment() {
		// Hides only fragments that are both added and visible, all in one transaction. The commit
		// may run after state saving without throwing.
		supportFragmentManager.beginTransaction()?.let { transaction ->
			if (mTimeFragment.isAdded && mTimeFragment.isVisible) {
				transaction.hide(mTimeFragment)
			}
			if (mServiceFragment.isAdded && mServiceFragment.isVisible) {
				transaction.hide(mServiceFragment)
			}
			if (mOrderFragment.isAdded && mOrderFragment.isVisible) {
				transaction.hide(mOrderFragment)
			}
			if (mMineFragment.isAdded && mMineFragment.isVisible) {
				transaction.hide(mMineFragment)
			}

			transaction.commitAllowingStateLoss()
		}
	}

	/**
	 * 切换时间
	 */
	private fun switchTimeFragment() {
		switchFragment(mTimeFragment)
		mCmToolbar?.selectItem(0)
	}

	/**
	 * 切换服务
	 */
	fun switchServiceFragment() {
		switchFragment(mServiceFragment)
		mCmToolbar?.selectItem(1)
	}

	/**
	 * 切换订单
	 */
	private fun switchOrderFragment() {
		switchFragment(mOrderFragment)
		mCmToolbar?.selectItem(2)
	}

	/**
	 * 切换订单状态
	 */
	fun switchOrderFragmentStatus(tabLayoutChildIndex: Int) {
		switchFragment(mOrderFragment)
		mOrderFragment.switchOrderStatus(tabLayoutChildIndex)
		mCmToolbar?.selectItem(2)
	}

	/**
	 * 进入我的
	 */
	private fun switchMineFragment() {
		switchFragment(mMineFragment)
		mCmToolbar?.selectItem(3)
	}

	/**
	 * 展示统一的fragment
	 */
	private fun switchFragment(fragment: BaseFragment) {
		// An already visible fragment is left alone, so setValue is not called again for a
		// repeated tap.
		if (fragment.isVisible) {
			System.out.println("fragment.isVisible true")
			return
		}
		hiedAllFragment()

		// The add goes through its own transaction, committed before this show transaction, so the
		// fragment is queued for adding before it is shown. The tag is the fragment's class name.
		supportFragmentManager.beginTransaction().let { transaction ->
			if (!fragment.isAdded) {
				supportFragmentManager.beginTransaction().let {
					it.add(R.id.fl_technician_main, fragment, fragment.javaClass.name)
					it?.commitAllowingStateLoss()
				}
			}
			transaction.show(fragment)

			transaction.commitAllowingStateLoss()
			// Called right after the commit call, whose transaction runs asynchronously, so the
			// fragment may not yet be shown when setValue runs.
			fragment.setValue()
		}
	}

	private fun setUpMap() {
		// If the client constructor throws SecurityException, mLocationClient stays null. The
		// finally block then skips everything, so no loading appears and the version check never
		// starts.
		try {
			mLocationOption = AMapLocationClientOption()
			mLocationOption?.apply {
				locationMode = AMapLocationClientOption.AMapLocationMode.Hight_Accuracy//设置定位模式为高精度模式
				isNeedAddress = true//返回逆地理地址信息
				isOnceLocation = false//连续定位
				isMockEnable = false//不允许模拟位置
				// Sixty seconds between fixes; in practice the listener stops the client after the
				// first one.
				interval = 60000L//设置定位间隔
			}
			mLocationClient = AMapLocationClient(this)
		} catch (e: SecurityException) {
			e.printStackTrace()
			LogUtils.eTag("UserMainActivity", Unit.toString())
		} finally {
			mLocationClient?.apply {
				setLocationOption(mLocationOption)
				setLocationListener(mAMapLocationListener)
				showLoading()
				startLocation()
			}
		}
	}

	/**
	 * super is never called, so back never finishes this activity; ClickUtils.back2HomeFriendly
	 * gets the hint text instead.
	 */
	override fun onBackPressed() {
		ClickUtils.back2HomeFriendly("再次点击返回桌面")
	}

	override fun onNewIntent(intent: Intent?) {
		super.onNewIntent(intent)
		if (intent != null && intent.extras != null) {
			// getInt returns 0 when select_type is missing, so no tab switch happens. Value 4 also
			// matches no branch.
			val int = intent.extras?.getInt("select_type")
			when (int) {
				1 -> {
					switchTimeFragment() //选择日历tab
				}
				2 -> {
					switchServiceFragment() //选择服务tab
				}
				3 -> {
					switchOrderFragment() //选择订单tab
				}
				5 -> {
					switchMineFragment() //选择我的tab
				}
			}

			if (intent.hasExtra("com.netease.nim.EXTRA.NOTIFY_CONTENT")) {
				val message = intent.extras?.getSerializable("com.netease.nim.EXTRA.NOTIFY_CONTENT") as IMMessage
				// The extra is removed after it is read, so handling the same Intent again, as
				// setupDefault does with the launch intent, does not reopen the chat.
				intent.removeExtra("com.netease.nim.EXTRA.NOTIFY_CONTENT")
				when (message.sessionType) {
					SessionTypeEnum.P2P -> NimUIKit.startP2PSession(this, message.sessionId, message)
					else -> {}
				}
			}
		}

	}

	override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
		super.onActivityResult(requestCode, resultCode, data)
		// Finishing does not stop the forwarding below; the result still reaches every fragment.
		if (resultCode == -111) {
			finish()
		}
		if (supportFragmentManager.fragments.size > 0) {
			// Passes every result to each fragment held by this activity's fragment manager,
			// whatever the request code.
			for (fragment in supportFragmentManager.fragments) {
				fragment.onActivityResult(requestCode, resultCode, data)
			}
		}
	}

	override fun onGetTechInfoSuccess(bean: TechInfoBean?) {
		// The reply bean is unused; setupQiYuUserInfo reads the technician from TechInfoResultHelp
		// instead.
		setupQiYuUserInfo()
	}

	override fun onGetTechMineFragmentSuccess(bean: TechMineFragmentBean?) {
		// The photo path is applied only if the mine request, sent after a successful Unicorn
		// setUserInfo, returned a bean.
		bean?.let {
			Unicorn.updateOptions(YSFUserInfoHelp.getYsfOptions(this@TechnicianMainActivity, it.photoPath))
		}
	}

	/**
	 * 设置七鱼的sdk用户身份
	 * 如果已经设置了，需要手动退出一下
	 */
	private fun setupQiYuUserInfo() {
		val imLoginInfo = LoginResultHelp.getImLoginInfo()
		// Without an IM account there is no user ID for Unicorn, so setup stops and the mine
		// request is never sent.
		if (imLoginInfo.account.isEmpty()) {
			return
		}
		// Nothing happens when no technician is stored, including no loading indicator.
		TechInfoResultHelp.getTech()?.let { tech: TechInfoBean ->
			showLoading()
			// Logs out any earlier Unicorn identity before setting the new one.
			Unicorn.logout()

			// Null name or phone becomes an empty string before building the user data.
			val nickName = tech.nickName ?: "" //名（显示名称）
			val phone = tech.phone ?: "" //电话号
			//向七鱼说明用户是谁
			val ysfUserInfo = YSFUserInfo()
			ysfUserInfo.userId = imLoginInfo.account
			ysfUserInfo.data = YSFUserInfoHelp.getYsfUserInfoDataJsonArray(nickName, phone)
			// The log records setUserInfo's return value. The result is handled in the callback
			// below, and each of its paths calls hideLoading to balance the showLoading above.
			LogUtils.d("七鱼用户资料格式 " + Unicorn.setUserInfo(ysfUserInfo, object : com.qiyukf.unicorn.api.RequestCallback<Void> {
				override fun onSuccess(result: Void?) {
					LogUtils.d("七鱼用户资料成功")
					hideLoading()
					mPresenter?.httpGetTechMineFragment(false)
				}

				override fun onFailed(code: Int) {
					hideLoading()
					showError("客服链接失败")
					LogUtils.d("七鱼用户资料失败  code =$code")
				}

				override fun onException(exception: Throwable?) {
					// Goes through onFailed, so an exception also hides loading and shows the
					// error before the exception is logged.
					onFailed(0)
					LogUtils.d("七鱼用户资料失败", exception)
				}

			}))
		}
	}

}
