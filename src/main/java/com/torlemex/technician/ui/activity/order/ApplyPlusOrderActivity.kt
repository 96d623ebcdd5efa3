/*
 * Screen where a technician asks for extra service time and an extra charge on one order. All
 * order data arrives as intent extras and is shown once in setupDefault: the applied time, the
 * distance, and the project card. The three inputs are price, added service time and reason, and
 * the contract's getters expose them. Each edit of the added time triggers the presenter's time
 * check, and its callback records whether the result string was empty. The submit button is
 * enabled only when that flag is set and the presenter accepts the inputs. A successful create
 * posts an EventBus event and closes the screen.
 */
package com.torlemex.technician.ui.activity.order

import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.text.style.TypefaceSpan
import android.view.MotionEvent
import android.view.View

import androidx.core.content.ContextCompat

import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.torlemex.baselib.ext.glideRoundLoader
import com.torlemex.baselib.ui.BaseMvpActivity
import com.torlemex.baselib.utils.FastClickUtil
import com.torlemex.baselib.utils.SoftKeyboardUtil
import com.torlemex.baselib.utils.StatusBarUtil
import com.torlemex.baselib.utils.TimeUtils
import com.torlemex.common.dialogs.ChooseMapDialogFragment
import com.torlemex.common.utils.ValueUtil
import com.torlemex.technician.R
import com.torlemex.technician.bus.OrderUpdateStateEventSuccess
import com.torlemex.technician.ui.activity.order.mvp.contract.ApplyPlusOrderContract
import com.torlemex.technician.ui.activity.order.mvp.presenter.ApplyPlusOrderPresenter

import kotlinx.android.synthetic.main.activity_apply_plus_order.*

import org.greenrobot.eventbus.EventBus

/**
 * ARouter path that other screens navigate to in order to open this activity.
 */
@Route(path = "/technician/activity/applyPlusOrder")
class ApplyPlusOrderActivity :
    BaseMvpActivity<ApplyPlusOrderContract.View, ApplyPlusOrderPresenter>(),
    ApplyPlusOrderContract.View {
    /**
     * Extra keys that callers fill when building the route; each value is read back from
     * intent.extras with a default when absent.
     */
    companion object {
        const val parameter_order_no = "parameter_order_no"// 订单号

        const val parameter_longitude = "parameter_longitude"//经度
        const val parameter_latitude = "parameter_latitude"//纬度
        const val parameter_address_detail = "parameter_address_detail"//详细地址
        const val parameter_distance = "parameter_distance"//距离
        const val parameter_time = "parameter_time"//时间

        const val parameter_project_photo = "parameter_project_photo"//项目图
        const val parameter_project_name = "parameter_project_name"//项目名称
        const val parameter_actual_payment = "parameter_actual_payment"//实际付款
        const val parameter_sku_name = "parameter_sku_name"//规格名
        const val parameter_sku_price = "parameter_sku_price"//规格价格
        const val parameter_project_count = "parameter_project_count"//项目数量
        const val parameter_project_des = "parameter_project_des"//备注（项目描述）
    }


    //加钟加价时间检测是否已可用
    private var _isOrderPlusTimeCheck = false

    /**
     * Opens the customer service screen by its ARouter path, using this activity as the navigation
     * context.
     */
    private fun jumpCustomerServiceStaff() {
        //客服
        ARouter.getInstance().build("/app/activity/customerServiceStaff").navigation(this)
    }

    /**
     * A touch reaching the activity dismisses the keyboard for all three fields, then returns the
     * default result so normal touch handling still happens.
     */
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        //隐藏软键盘
        hideSoftKeyboard()
        return super.onTouchEvent(event)
    }

    /**
     * Makes the status bar translucent with zero alpha and no offset view, and switches its icons
     * to dark mode.
     */
    override fun setStatusBarColor() {
        //状态栏透明和间距处理
        StatusBarUtil.setTranslucentForImageView(this, 0, null)
        StatusBarUtil.setDarkMode(this)
    }

    override fun createPresenter(): ApplyPlusOrderPresenter = ApplyPlusOrderPresenter()

    override fun afterLayoutRes(): Int = R.layout.activity_apply_plus_order

    /**
     * The order number is checked before any view setup; when empty, the screen shows an error and
     * finishes without registering listeners. The final updateSubmitBtnEnabled runs while the
     * time-check flag is still false, so the button always starts disabled.
     */
    override fun createLater() {
        if (getOrderNo().isEmpty()) {
            showError("订单号错误")
            finish()
            return
        }
        //toolbar
        setToolbarNavigationTitle(
            toolbar_apply_plus_order,
            "加钟加价",
            ContextCompat.getColor(this, R.color.white)
        )
        initAbleEditViews()
        //事件
        initEvent()
        //默认
        setupDefault()
        //更新提交按钮可点击状态
        updateSubmitBtnEnabled()
    }

    /**
     * Yields an empty string both when extras are missing and when the key is absent, which
     * createLater treats as invalid.
     */
    override fun getOrderNo(): String = intent.extras?.getString(parameter_order_no, "") ?: ""

    /**
     * Parses the trimmed text as a whole number and scales it by 100, so "12" becomes 1200. Empty
     * text, decimals such as "12.5", or anything non-numeric fall into the catch and give 0.
     */
    override fun getPrice(): Int {
        val p = et_apply_plus_order_price.text.toString()
        return try {
            p.trim().toInt().times(100)
        } catch (e: Exception) {
            0
        }
    }

    /**
     * Same parsing as getPrice but without scaling: "30" gives 30, and empty or invalid text gives
     * 0.
     */
    override fun getAddServiceTime(): Int {
        val t = et_apply_plus_order_add_service_time.text.toString()
        return try {
            t.trim().toInt()
        } catch (e: Exception) {
            0
        }
    }

    /**
     * Trimmed so a reason made only of spaces comes back empty.
     */
    override fun getReason(): String = et_apply_plus_order_reason.text.toString().trim()

    //加钟加价时间检测回调
    override fun onOrderPlusTimeCheckSuccess(result: String) {
        // An empty result means the added time conflicts with nothing. A non-empty result is the
        // conflicting order, embedded into the visible warning; the hint is hidden when there is
        // no conflict.
        _isOrderPlusTimeCheck = result.isEmpty()
        //提示文字显示
        val text = "设置的服务时长已影响下笔订单(${result})开启，请合理安排服务时间"
        tv_apply_plus_order_add_service_time_hint?.visibility =
            if (_isOrderPlusTimeCheck) View.GONE else View.VISIBLE
        tv_apply_plus_order_add_service_time_hint?.text = text
        //更新提交按钮
        updateSubmitBtnEnabled()
    }

    //申请加钟加价成功
    override fun onCreateOrderPlusSuccess() {
        // Tells EventBus subscribers the order state changed before this screen closes.
        EventBus.getDefault().post(OrderUpdateStateEventSuccess())
        finish()
    }

    //初始化 AbleEditText
    private fun initAbleEditViews() {
        // Price and reason edits only re-evaluate the button. Added-time edits instead go through
        // the server check, whose callback updates the button.
        et_apply_plus_order_price.setOnTextWatcherListener {
            updateSubmitBtnEnabled()
        }
        et_apply_plus_order_add_service_time.setOnTextWatcherListener {
            //检测时间冲突
            cl_apply_plus_order_root?.post {
                mPresenter?.httpOrderPlusTimeCheck()
            }
        }
        et_apply_plus_order_reason.setOnTextWatcherListener {
            updateSubmitBtnEnabled()
        }
    }

    //事件
    private fun initEvent() {
        // The fast-click guard keeps rapid taps from opening several map dialogs.
        btn_order_details_refund_apply_content_apply_time_distance?.setOnClickListener {
            //软键盘隐藏
            hideSoftKeyboard()

            if (!FastClickUtil.isFastClick()) {
                //打开地图
                toMap()
            }
        }
        // Hides the keyboard and then posts the create request to the presenter; the result comes
        // back through onCreateOrderPlusSuccess.
        btn_apply_plus_order_submit?.setOnClickListener {
            //软键盘隐藏
            hideSoftKeyboard()

            //点击申请
            cl_apply_plus_order_root?.post {
                mPresenter?.httpCreateOrderPlus()
            }
        }
        // setBtnRightText returns the toolbar, so the click listener is attached to the same right
        // button.
        toolbar_apply_plus_order?.setBtnRightText("联系客服")?.setBtnRightClickListener {
            //软键盘隐藏
            hideSoftKeyboard()

            if (!FastClickUtil.isFastClick()) {
                //客服
                jumpCustomerServiceStaff()
            }
        }
    }

    //默认
    private fun setupDefault() {
        setupApplyTimeUi()
        setupProjectInfoUi()

        // 标题
        val orderPlusTitle = "加钟加价理由（必填）"
        val spannableStringBuilder = SpannableString(orderPlusTitle)
        // The three spans cover the last four characters, the bracketed "必填" part. The title has
        // 10 characters, so the range is 6 to 10. That part gets a 12sp size, red color and the
        // normal typeface.
        spannableStringBuilder.setSpan(
            AbsoluteSizeSpan(
                resources.getDimension(R.dimen.sp_12).toInt()
            ),
            orderPlusTitle.length - 4,
            orderPlusTitle.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        spannableStringBuilder.setSpan(
            ForegroundColorSpan(ContextCompat.getColor(this, R.color.color_text_F14849)),
            orderPlusTitle.length - 4,
            orderPlusTitle.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        spannableStringBuilder.setSpan(
            TypefaceSpan(resources.getString(R.string.text_font_normal)),
            orderPlusTitle.length - 4,
            orderPlusTitle.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        tv_apply_plus_order_reason_title.text = spannableStringBuilder
        // 提示
        et_apply_plus_order_reason.hint = "请填写加钟加价项目，便于告知用户加钟加价原因，后期若引发客诉问题可追述"


        // 提示2
        val orderPlusHint = "1、填写加价金额告知用户；\n" +
                "2、为保证您的安全和下阶段正常服务时间，填写增添的服务时长；\n" +
                "3、填写加钟加价理由告知用户，后期若引发客诉问题可追述；\n"
        tv_apply_plus_order_hint.text = orderPlusHint

    }

    // 设置申请时间部分UI
    private fun setupApplyTimeUi() {
        // The time extra is multiplied by 1000 before formatting, so callers pass it in seconds.
        // Missing extras give 0.
        val applyTime = intent.extras?.getLong(parameter_time, 0L) ?: 0L
        val distance = intent.extras?.getDouble(parameter_distance, 0.0) ?: 0.0

        //日期
        val date =
            TimeUtils.getDateTimerToString(applyTime * 1000)
        //距离
        val distanceStr = "距您${ValueUtil.distance_m_to_km(distance)}km"

        // Fills the date and the km distance text produced by ValueUtil.
        tv_list_item_order_details_type_refund_apply_content_apply_time.text = date
        tv_order_details_refund_apply_content_apply_time_distance.text = distanceStr


    }

    // 设置项目信息部分UI
    private fun setupProjectInfoUi() {
        val unit = resources.getString(R.string.money_unit_label)

        // 图片
        val url = intent.extras?.getString(parameter_project_photo, "") ?: ""

        // 名字
        val name = intent.extras?.getString(parameter_project_name, "") ?: ""

        // 实际付款
        val payStr =
            "实付" + unit + ValueUtil.money_points_transition(
                intent.extras?.getInt(
                    parameter_actual_payment,
                    0
                ) ?: 0
            )
        // Enlarges to 14sp the characters from index 3 up to three before the end. The offsets are
        // fixed, so they depend on the unit label and the formatted amount having the expected
        // lengths.
        val payResult = SpannableString(payStr)
        payResult.setSpan(
            AbsoluteSizeSpan(resources.getDimension(R.dimen.sp_14).toInt()),
            3,
            payStr.length - 3,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        // 规格名
        val skuName = intent.extras?.getString(parameter_sku_name, "") ?: ""

        // 规格价格
        val skuPriceStr =
            unit + ValueUtil.money_points_transition(
                intent.extras?.getInt(
                    parameter_sku_price,
                    0
                ) ?: 0
            )
        val skuPriceResult = SpannableString(skuPriceStr)
        // Same scheme for the spec price, starting at index 1 right after the unit label and
        // stopping three characters before the end.
        skuPriceResult.setSpan(
            AbsoluteSizeSpan(resources.getDimension(R.dimen.sp_12).toInt()),
            1,
            skuPriceStr.length - 3,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        // 项目数量
        val count = "x" + (intent.extras?.getInt(
            parameter_project_count, 1
        ) ?: 1)

        // 备注（项目描述）
        val des = intent.extras?.getString(parameter_project_des, "") ?: ""

        // The project card's title label is hidden on this screen.
        tv_list_item_order_details_type_project_info_title_label.visibility = View.GONE
        // The same gray image serves as placeholder, load error and null-url fallback, with
        // corners rounded by the dp_5 dimension.
        iv_list_item_order_details_type_project_info_photo.glideRoundLoader(
            this,
            url = url,
            roundingRadius = resources.getDimension(R.dimen.dp_5).toInt(),
            placeholder = R.mipmap.iv_default_image_gray,
            errorImg = R.mipmap.iv_default_image_gray,
            fallback = R.mipmap.iv_default_image_gray
        )
        tv_list_item_order_details_type_project_info_name.text = name
        tv_list_item_order_details_type_project_info_actual_payment.text = payResult
        tv_list_item_order_details_type_project_info_sku_name.text = skuName
        tv_list_item_order_details_type_project_info_sku_price.text = skuPriceResult
        tv_list_item_order_details_type_project_info_count.text = count
        tv_list_item_order_details_type_project_info_des.text = des

    }

    //更新提交按钮可点击状态
    private fun updateSubmitBtnEnabled() {
        // Both conditions must hold: the last time check returned no conflict, and the presenter
        // reports the inputs as qualified. A null presenter counts as not qualified.
        val enabled = if (_isOrderPlusTimeCheck) mPresenter?.isInputQualified() ?: false else false
        // Enabled shows a transparent background, disabled a gray one.
        val background = if (enabled) android.R.color.transparent else R.color.color_E2E4EA
        btn_apply_plus_order_submit.isEnabled = enabled
        btn_apply_plus_order_submit.setBackgroundResource(background)
    }

    //隐藏软键盘
    internal fun hideSoftKeyboard() {
        SoftKeyboardUtil.hideSoftKeyboard(this, et_apply_plus_order_price)
        SoftKeyboardUtil.hideSoftKeyboard(this, et_apply_plus_order_add_service_time)
        SoftKeyboardUtil.hideSoftKeyboard(this, et_apply_plus_order_reason)
    }

    //查看地图
    private fun toMap() {
        // Coordinates fall back to 0.0 when extras are missing. The address falls back to an empty
        // string.
        val latitude = intent.extras?.getDouble(parameter_latitude)
        val longitude = intent.extras?.getDouble(parameter_longitude)
        val addressDetail = intent.extras?.getString(parameter_address_detail, "") ?: ""
        val dialog = ChooseMapDialogFragment()
        val bundle =
            Bundle()
        bundle.putDouble("parameter_destination_latitude", latitude ?: 0.0)
        bundle.putDouble("parameter_destination_longitude", longitude ?: 0.0)
        bundle.putString("parameter_destination_name", addressDetail)
        dialog.arguments = bundle
        // Shows the map-choice dialog with its class name as the fragment tag.
        dialog.show(supportFragmentManager, dialog.javaClass.name)
    }


}
