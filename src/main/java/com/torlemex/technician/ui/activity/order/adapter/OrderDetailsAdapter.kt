/*
 * Binds an order-details screen from a flat list of Bean rows. Each row's item type picks both its
 * layout, registered in init, and its binder, chosen in convert. Binders read only the sub-bean
 * for their row's type, null-safely, and fall back to empty text, zero amounts or default images
 * when it is missing. Money values are integers run through ValueUtil.money_points_transition and
 * prefixed with the money_unit_label string. Clicks on navigation, copy and refund-reason images
 * go to listeners held in fields.
 */
package com.torlemex.technician.ui.activity.order.adapter

import android.text.SpannableString
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.core.view.updateLayoutParams
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.torlemex.baselib.ext.glideCircleCropLoader
import com.torlemex.baselib.ext.glideLoaderCenterCrop
import com.torlemex.baselib.ext.glideRoundLoader
import com.torlemex.baselib.utils.TimeUtils
import com.torlemex.common.decoration.CMMainGridItemDecoration
import com.torlemex.common.utils.ValueUtil
import com.torlemex.technician.R

/**
 * The data list is handed to the base adapter as the rows to show, and each row's itemType selects
 * one of the layouts registered in init.
 */
class OrderDetailsAdapter(dataList: MutableList<OrderDetailsAdapter.Bean>) : BaseMultiItemQuickAdapter<OrderDetailsAdapter.Bean, BaseViewHolder>(dataList) {

    /**
     * Receives navigation and copy-order-number clicks; while it is null those clicks do nothing.
     */
    private var mOnOrderDetailsAdapterListener: OnOrderDetailsAdapterListener? = null

    /**
     * Copied into each refund-reason image adapter when that row is bound, not read at click time.
     */
    private var imageListener: OnClickRefundReasonImageListener? = null

    /**
     * Types 2 and 9 share the project layout, and both are bound by setElementProjectInfo.
     */
    init {
        addItemType(item_type_split, R.layout.list_item_order_details_type_split)
        addItemType(item_type_buyer_info, R.layout.list_item_order_details_type_buyer_info)
        addItemType(item_type_project_info, R.layout.list_item_order_details_type_project_info)
        addItemType(item_type_order_income, R.layout.list_item_order_details_type_order_income)
        addItemType(item_type_plus_order, R.layout.list_item_order_details_type_plus_order)
        addItemType(item_type_order_info, R.layout.list_item_order_details_type_order_info)
        addItemType(item_type_order_info_plus_order_time, R.layout.list_item_order_details_type_order_info_plus_order_time)
        addItemType(item_type_refund_apply_content_hint, R.layout.list_item_order_details_type_refund_apply_content_hint)
        addItemType(item_type_refund_apply_content_apply_time, R.layout.list_item_order_details_type_refund_apply_content_apply_time)
        addItemType(item_type_refund_apply_content_project, R.layout.list_item_order_details_type_project_info)
        addItemType(item_type_refund_apply_content_refund_price, R.layout.list_item_order_details_type_refund_apply_content_refund_price)
        addItemType(item_type_refund_apply_content_refund_reason, R.layout.list_item_order_details_type_refund_apply_content_refund_reason)
        addItemType(item_type_money, R.layout.list_item_order_details_type_commodity_money)
        addItemType(item_type_activity_discount, R.layout.list_item_order_details_type_activity_discount)
    }

    /**
     * Called by the base adapter for each bound row; two types route to setElementProjectInfo, and
     * every other listed type has its own binder.
     */
    override fun convert(holder: BaseViewHolder, item: Bean) {
        when (item.itemType) {
            item_type_split -> setElementSplit(holder, item)
            item_type_buyer_info -> setElementBuyerInfo(holder, item)
            item_type_project_info -> setElementProjectInfo(holder, item)
            item_type_order_income -> setElementOrderIncome(holder, item)
            item_type_plus_order -> setElementPlusOrder(holder, item)
            item_type_order_info -> setElementOrderInfo(holder, item)
            item_type_order_info_plus_order_time -> setElementOrderInfoPlusOrderTime(holder, item)
            item_type_refund_apply_content_hint -> setElementRefundApplyContentHint(holder, item)
            item_type_refund_apply_content_apply_time -> setElementRefundApplyContentApplyTime(holder, item)
            item_type_refund_apply_content_project -> setElementProjectInfo(holder, item)
            item_type_refund_apply_content_refund_price -> setElementRefundApplyContentRefundPrice(holder, item)
            item_type_refund_apply_content_refund_reason -> setElementRefundApplyContentRefundReason(holder, item)
            item_type_money -> setElementCommodityMoney(holder, item)
            item_type_activity_discount -> setElementActivityDiscount(holder, item)
        }
    }

    /**
     * 分割线
     */
    private fun setElementSplit(holder: BaseViewHolder, item: Bean) {
        val splitBean = item.splitBean
        // Height comes from the dimension resource only when its id is positive; a missing bean or
        // an id of 0 or less collapses the row to 0 px.
        val itemHeight = if ((splitBean?.splitHeightDimenRes ?: 0) > 0) context.resources.getDimension(splitBean?.splitHeightDimenRes ?: 0).toInt() else 0
        // The layout params are rewritten on every bind because the same view may be recycled
        // between split rows of different heights.
        holder.itemView.updateLayoutParams<ViewGroup.LayoutParams> {
            height = itemHeight
        }
        // With no bean, or no colour in it, the row is transparent.
        holder.itemView.setBackgroundColor(ContextCompat.getColor(holder.itemView.context, splitBean?.bgColorRes ?: android.R.color.transparent))
    }

    /**
     * 购买人信息
     */
    private fun setElementBuyerInfo(holder: BaseViewHolder, item: Bean) {
        val buyerInfoBean = item.buyerInfoBean
        val name = buyerInfoBean?.name ?: ""
        val phone = buyerInfoBean?.phone ?: ""
        val address = buyerInfoBean?.address ?: ""
        // distance is in metres and is shown converted to km after '距您'; a missing bean shows the
        // conversion of 0.0.
        val distance = "距您${ValueUtil.distance_m_to_km(buyerInfoBean?.distance ?: 0.0)}km"
        val reservationTime = buyerInfoBean?.reservationTime ?: ""
        val remark = buyerInfoBean?.remark ?: ""
        // The same gray default head image is used as placeholder, error and fallback image.
        holder.getView<AppCompatImageView>(R.id.iv_list_item_order_details_type_buyer_info_head)
            .glideCircleCropLoader(view = holder.itemView, url = buyerInfoBean?.photo ?: "", errorImg = R.mipmap.iv_default_head_image_gray, placeholder = R.mipmap.iv_default_head_image_gray, fallback = R.mipmap.iv_default_head_image_gray)
        // The hint shows '无' whenever remark is empty, including when the bean is missing.
        holder.getView<AppCompatTextView>(R.id.tv_list_item_order_details_type_buyer_info_remark).apply {
            hint = "无"
            text = remark
            // 备注多行时左对齐，单行时右对齐
            post(RemarkGravityRunnable(this))
        }
        holder.setText(R.id.tv_list_item_order_details_type_buyer_info_name, name)
            .setText(R.id.tv_list_item_order_details_type_buyer_info_distance, distance)
            .setText(R.id.tv_list_item_order_details_type_buyer_info_phone, phone)
            .setText(R.id.tv_list_item_order_details_type_buyer_info_address, address)
            .setText(R.id.tv_list_item_order_details_type_buyer_info_reservation_time, reservationTime)
        // A new listener is attached on each bind, and it reads the field at click time, so a
        // listener set after binding still receives the click.
        holder.getView<View>(R.id.btn_list_item_order_details_type_buyer_info_navigation).setOnClickListener {
            mOnOrderDetailsAdapterListener?.onNavigation()
        }
    }

    /**
     * 项目信息
     */
    private fun setElementProjectInfo(holder: BaseViewHolder, item: Bean) {
        // actualPayment and skuPrice are integer amounts, and money_points_transition turns them
        // into display text.
        val moneyUnitLabel = context.getString(R.string.money_unit_label)
        val projectBean = item.projectBean
        val projectName = projectBean?.name ?: ""
        val actualPayment = "实付$moneyUnitLabel${ValueUtil.money_points_transition(projectBean?.actualPayment ?: 0)}"
        val skuName = projectBean?.skuName ?: ""
        val skuPrice = "$moneyUnitLabel${ValueUtil.money_points_transition(projectBean?.skuPrice ?: 0)}"
        // A missing bean shows x1, while a bean left at its default count of 0 shows x0.
        val count = "x${projectBean?.count ?: 1}"
        val des = projectBean?.des ?: ""
        holder.getView<AppCompatTextView>(R.id.tv_list_item_order_details_type_project_info_title_label).apply {
            // The title label shows only when the bean's flag is true; a missing bean hides it.
            visibility = if (projectBean?.isShowTitleLabel == true) View.VISIBLE else View.GONE
            text = "订购项目"
        }
        holder.getView<AppCompatImageView>(R.id.iv_list_item_order_details_type_project_info_photo)
            .glideRoundLoader(view = holder.itemView, url = projectBean?.photo ?: "", roundingRadius = context.resources.getDimension(R.dimen.dp_5).toInt(),
                errorImg = R.mipmap.iv_default_image_gray, placeholder = R.mipmap.iv_default_image_gray, fallback = R.mipmap.iv_default_image_gray)
        // The larger size covers index 3 up to three characters before the end, so the first three
        // and last three characters keep the view's own size. actualPayment must be at least six
        // characters long for setSpan to accept the range.
        val actualPaymentSpannableString = SpannableString(actualPayment).apply {
            setSpan(AbsoluteSizeSpan(context.resources.getDimension(R.dimen.sp_14).toInt()), 3, actualPayment.length - 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        // Here the span starts at index 1, so only the first character and the last three keep the
        // view's own size. skuPrice needs at least four characters.
        val skuPriceSpannableString = SpannableString(skuPrice).apply {
            setSpan(AbsoluteSizeSpan(context.resources.getDimension(R.dimen.sp_12).toInt()), 1, skuPrice.length - 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        holder.setText(R.id.tv_list_item_order_details_type_project_info_name, projectName)
            .setText(R.id.tv_list_item_order_details_type_project_info_actual_payment, actualPaymentSpannableString)
            .setText(R.id.tv_list_item_order_details_type_project_info_sku_name, skuName)
            .setText(R.id.tv_list_item_order_details_type_project_info_sku_price, skuPriceSpannableString)
            .setText(R.id.tv_list_item_order_details_type_project_info_count, count)
            .setText(R.id.tv_list_item_order_details_type_project_info_des, des)
    }

    /**
     * 公共商品金额
     */
    private fun setElementCommodityMoney(holder: BaseViewHolder, item: Bean) {
        val commodityMoneyBean = item.commodityMoneyBean
        val moneyUnitLabel = context.getString(R.string.money_unit_label)
        // A deduction row shows a minus before the unit label, while price itself stays unsigned;
        // a missing bean shows no minus and amount 0.
        val deductionLabel = if (commodityMoneyBean?.isDeduction == true) "-" else ""
        val priceLabel = "$deductionLabel$moneyUnitLabel${ValueUtil.money_points_transition(commodityMoneyBean?.price ?: 0)}"
        holder.setText(R.id.tv_list_item_order_details_type_commodity_money_label, commodityMoneyBean?.label ?: "")
            .setText(R.id.tv_list_item_order_details_type_commodity_money, priceLabel)
    }

    /**
     * 活动优惠
     */
    private fun setElementActivityDiscount(holder: BaseViewHolder, item: Bean) {
        val moneyUnitLabel = context.getString(R.string.money_unit_label)
        val activityDiscountBean = item.activityDiscountBean
        // -1 marks an absent value. With no bean all three are -1, so discountLabel is empty and
        // the info view is hidden.
        val cutAmount = activityDiscountBean?.cutAmount ?: -1
        val fullAmount = activityDiscountBean?.fullAmount ?: -1
        val rate = activityDiscountBean?.rate ?: -1
        val money = "$moneyUnitLabel${ValueUtil.money_points_transition(activityDiscountBean?.activityPrice ?: 0)}"
        // A rate other than -1 takes precedence over the full/cut pair. For example, rate 85 shows
        // "8.5折". If the pair is used, both values must be set to produce the
        // full-reduction text.
        val discountLabel = when {
            rate != -1 -> "${rate.toDouble() / 10}折"
            cutAmount != -1 && fullAmount != -1 -> "满${ValueUtil.money_points_transition(fullAmount)}减${ValueUtil.money_points_transition(cutAmount)}"
            else -> ""
        }
        // The label text is fixed. The info view is hidden whenever no discount text could be
        // built.
        holder.setText(R.id.tv_list_item_order_details_type_activity_discount_label, "活动优惠")
            .setText(R.id.tv_list_item_order_details_type_activity_discount_info, discountLabel)
            .setVisible(R.id.tv_list_item_order_details_type_activity_discount_info, discountLabel.isNotEmpty())
            .setText(R.id.tv_list_item_order_details_type_activity_discount_price, money)
    }

    /**
     * 本单收入
     */
    private fun setElementOrderIncome(holder: BaseViewHolder, item: Bean) {
        val moneyUnitLabel = context.getString(R.string.money_unit_label)
        val orderIncomeBean = item.orderIncomeBean
        // incomePrice is the trailing part of incomePriceLabel, so both spans start at label
        // length minus price length. For example, a 6-character price gives an 11-character label,
        // so the spans cover indices 5 to 11 and '本单收入 ' stays unstyled.
        val incomePrice = "$moneyUnitLabel${ValueUtil.money_points_transition(orderIncomeBean?.incomePrice ?: 0)}"
        val incomePriceLabel = "本单收入 $incomePrice"
        // The size and colour spans share one range, so the whole price is enlarged and coloured
        // together.
        val incomePriceSpannableString = SpannableString(incomePriceLabel).apply {
            setSpan(AbsoluteSizeSpan(context.resources.getDimension(R.dimen.sp_18).toInt()), incomePriceLabel.length - incomePrice.length, incomePriceLabel.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            setSpan(ForegroundColorSpan(ContextCompat.getColor(context, R.color.color_text_F14849)), incomePriceLabel.length - incomePrice.length, incomePriceLabel.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        holder.setText(R.id.tv_list_item_order_details_type_order_income, incomePriceSpannableString)
    }

    /**
     * 加钟
     */
    private fun setElementPlusOrder(holder: BaseViewHolder, item: Bean) {
        val moneyUnitLabel = context.getString(R.string.money_unit_label)
        val plusOrderBean = item.plusOrderBean
        // Codes 0 to 4 map to status text; any other code, or a missing bean, shows an empty
        // status.
        val state = when (plusOrderBean?.state) {
            0 -> "待用户确认"
            1 -> "支付中"
            2 -> "支付完成"
            3 -> "用户拒绝"
            4 -> "技师取消"
            else -> ""
        }
        // createTime is multiplied by 1000 before formatting; a missing bean formats the value 0.
        val applyTime = TimeUtils.getDateTimerToString((plusOrderBean?.createTime ?: 0L) * 1000)
        val applyPrice = "$moneyUnitLabel${ValueUtil.money_points_transition(plusOrderBean?.orderFee ?: 0)}"
        // times is a count of minutes and is shown followed by '分钟'.
        val addTime = "${plusOrderBean?.times}分钟"
        val applyReason = plusOrderBean?.name ?: ""
        holder.setText(R.id.tv_list_item_order_details_type_plus_order_status, state)
            .setText(R.id.tv_list_item_order_details_type_plus_order_apply_time_label, "申请时间:")
            .setText(R.id.tv_list_item_order_details_type_plus_order_apply_time, applyTime)
            .setText(R.id.tv_list_item_order_details_type_plus_order_apply_price_label, "申请价格:")
            .setText(R.id.tv_list_item_order_details_type_plus_order_apply_price, applyPrice)
            .setText(R.id.tv_list_item_order_details_type_plus_order_add_time_label, "增加服务时长:")
            .setText(R.id.tv_list_item_order_details_type_plus_order_add_time, addTime)
            .setText(R.id.tv_list_item_order_details_type_plus_order_apply_reason_label, "申请理由:")
            .setText(R.id.tv_list_item_order_details_type_plus_order_apply_reason, applyReason)
    }

    /**
     * 订单信息
     */
    private fun setElementOrderInfo(holder: BaseViewHolder, item: Bean) {
        val orderInfoBean = item.orderInfoBean
        val orderNumber = orderInfoBean?.serialNumber ?: ""
        // As in the plus-order row, createTime is scaled by 1000 before TimeUtils formats it.
        val createTime = TimeUtils.getDateTimerToString((orderInfoBean?.createTime ?: 0L) * 1000)
        holder.setText(R.id.tv_list_item_order_details_type_order_info_order_number, orderNumber)
            .setText(R.id.tv_list_item_order_details_type_order_info_create_time, createTime)
        // The click only signals the listener; the order number itself is not passed along.
        holder.getView<View>(R.id.btn_list_item_order_details_type_order_info_copy).setOnClickListener {
            mOnOrderDetailsAdapterListener?.onCopyOrderNumber()
        }
    }

    /**
     * 订单信息(加钟)
     */
    private fun setElementOrderInfoPlusOrderTime(holder: BaseViewHolder, item: Bean) {
        val orderInfoPlusOrderTimeBean = item.orderInfoPlusOrderTimeBean
        // A missing bean formats the value 0 after the same scaling by 1000.
        val plusOrderTime = TimeUtils.getDateTimerToString((orderInfoPlusOrderTimeBean?.createTime ?: 0L) * 1000)
        holder.setText(R.id.tv_list_item_order_details_type_order_info_plus_order_time_label, "加价时间：")
            .setText(R.id.tv_list_item_order_details_type_order_info_plus_order_time, plusOrderTime)
    }

    /**
     * 退款申请内容提示
     */
    private fun setElementRefundApplyContentHint(holder: BaseViewHolder, item: Bean) {
        // The text is fixed, and the row's bean is never read.
        val hint = "温馨提示：用户发起退款申请后，请别急于同意用户申请，先联系用户询问原因，尽可能让用户取消退款申请。"
        holder.setText(R.id.tv_list_item_order_details_type_refund_apply_content_hint, hint)
    }

    /**
     * 退款申请内容申请时间
     */
    private fun setElementRefundApplyContentApplyTime(holder: BaseViewHolder, item: Bean) {
        val refundApplyContentApplyTimeBean = item.refundApplyContentApplyTimeBean
        // applyTime goes to TimeUtils as stored, with no scaling. distance is converted from
        // metres as in the buyer row.
        val time = TimeUtils.getDateTimerToString(refundApplyContentApplyTimeBean?.applyTime ?: 0L)
        val distance = "距您${ValueUtil.distance_m_to_km(refundApplyContentApplyTimeBean?.distance ?: 0.0)}km"
        holder.setText(R.id.tv_list_item_order_details_type_refund_apply_content_apply_time, time)
            .setText(R.id.tv_order_details_refund_apply_content_apply_time_distance, distance)
    }

    /**
     * 退款申请内容退款金额
     */
    private fun setElementRefundApplyContentRefundPrice(holder: BaseViewHolder, item: Bean) {
        val moneyUnitLabel = context.resources.getString(R.string.money_unit_label)
        val refundApplyContentRefundPriceBean = item.refundApplyContentRefundPriceBean
        // A missing bean shows the unit label followed by the conversion of 0.
        val refundPrice = "$moneyUnitLabel${ValueUtil.money_points_transition(refundApplyContentRefundPriceBean?.refundPrice ?: 0)}"
        holder.setText(R.id.tv_list_item_order_details_type_refund_apply_content_refund_price, refundPrice)
    }

    /**
     * 退款申请内容退款理由
     */
    private fun setElementRefundApplyContentRefundReason(holder: BaseViewHolder, item: Bean) {
        val refundApplyContentRefundReasonBean = item.refundApplyContentRefundReasonBean
        val refundReason = refundApplyContentRefundReasonBean?.refundReason ?: ""
        holder.setText(R.id.tv_list_item_order_details_type_refund_apply_content_refund_reason, refundReason)
        // A fresh image adapter is created on every bind and replaces whatever the recycled
        // RecyclerView held before.
        val adapter = RefundReasonImageAdapter()
        holder.getView<RecyclerView>(R.id.rv_list_item_order_details_type_refund_apply_content_refund_reason).apply {
            // The decoration and the layout manager both use 3 columns, with 10dp spacing between
            // cells.
            val gridItemDecoration = CMMainGridItemDecoration(3, this@OrderDetailsAdapter.context.resources.getDimension(R.dimen.dp_10).toInt())
            val gridLayoutManager = GridLayoutManager(this@OrderDetailsAdapter.context, 3, GridLayoutManager.VERTICAL, false)
            // Guarded because the RecyclerView is recycled across binds, and each extra decoration
            // would add its spacing again.
            if (itemDecorationCount < 1) {
                addItemDecoration(gridItemDecoration)
            }
            isNestedScrollingEnabled = false
            layoutManager = gridLayoutManager
            this.adapter = adapter
        }

        val refundReasonImages = refundApplyContentRefundReasonBean?.refundReasonImages ?: emptyList()
        // A missing bean yields an empty list, so the grid gets no cells.
        adapter.setList(refundReasonImages)
        // The listener is copied here at bind time, so a later setOnClickRefundReasonImageListener
        // call reaches only rows bound after it.
        adapter.imageChildListener = imageListener

        // An empty image list hides the grid entirely, so it takes no space.
        holder.getView<RecyclerView>(R.id.rv_list_item_order_details_type_refund_apply_content_refund_reason).visibility =
            if (refundReasonImages.isEmpty()) {
                View.GONE
            } else {
                View.VISIBLE
            }
    }

    /**
     * Passing null detaches the listener; existing rows pick up the change on their next click.
     */
    fun setOnOrderDetailsAdapterListener(listener: OnOrderDetailsAdapterListener?) {
        mOnOrderDetailsAdapterListener = listener
    }

    /**
     * Takes effect for refund-reason rows on their next bind, and null removes click handling from
     * rows bound after that.
     */
    fun setOnClickRefundReasonImageListener(listener: OnClickRefundReasonImageListener?) {
        imageListener = listener
    }

    /**
     * One row of the list. itemType selects layout and binder, and that binder reads only its own
     * sub-bean, so all other sub-beans may stay null.
     */
    data class Bean(override val itemType: Int,
                    val splitBean: SplitBean? = null,
                    val buyerInfoBean: BuyerInfoBean? = null,
                    val projectBean: ProjectBean? = null,
                    val orderIncomeBean: OrderIncomeBean? = null,
                    val plusOrderBean: PlusOrderBean? = null,
                    val orderInfoBean: OrderInfoBean? = null,
                    val orderInfoPlusOrderTimeBean: OrderInfoPlusOrderTimeBean? = null,
                    val refundApplyContentApplyTimeBean: RefundApplyContentApplyTimeBean? = null,
                    val refundApplyContentRefundPriceBean: RefundApplyContentRefundPriceBean? = null,
                    val refundApplyContentRefundReasonBean: RefundApplyContentRefundReasonBean? = null,
                    val commodityMoneyBean: CommodityMoneyBean? = null,
                    val activityDiscountBean: ActivityDiscountBean? = null) : MultiItemEntity

    /**
     * Both fields are resource ids: a colour for the background and a dimension for the height. A
     * height id of 0 or less makes the row 0 px tall.
     */
    data class SplitBean(val bgColorRes: Int, val splitHeightDimenRes: Int)

    /**
     * distance is in metres. An empty remark shows the '无' hint.
     */
    data class BuyerInfoBean(val photo: String = "",
                             val name: String = "",
                             val phone: String = "",
                             val distance: Double = 0.0,
                             val address: String = "",
                             val reservationTime: String = "",
                             val remark: String = "")


    /**
     * 项目信息
     */
    data class ProjectBean(val photo: String = "",
                           val name: String = "",
                           val actualPayment: Int = 0,
                           val skuName: String,
                           val skuPrice: Int = 0,
                           val count: Int = 0,
                           val des: String = "",
                           val isShowTitleLabel: Boolean = true)

    /**
     * An integer amount shown after the unit label in the enlarged, coloured part of the income
     * text.
     */
    data class OrderIncomeBean(val incomePrice: Int = 0)

    /**
     * name is the apply reason, and null shows empty text. state codes outside 0 to 4 show no
     * status.
     */
    data class PlusOrderBean(
            val createTime: Long, //订单创建时间
            val name: String?, //申请理由
            val orderFee: Int, //费用
            val state: Int, //0 客户未确认 1、支付中  2 支付完成  3、客户拒绝 4 技师取消
            val times: Int //时间 单位分钟
            )

    /**
     * createTime is multiplied by 1000 when shown, and serialNumber is shown as given.
     */
    data class OrderInfoBean(
            val serialNumber: String = "",
            val createTime: Long = 0
            )

    /**
     * createTime is multiplied by 1000 when shown.
     */
    data class OrderInfoPlusOrderTimeBean(
            val createTime: Long
            )

    /**
     * applyTime is formatted as stored, and distance is in metres.
     */
    data class RefundApplyContentApplyTimeBean(val applyTime: Long = 0, val distance: Double = 0.0)

    /**
     * An integer amount shown after the unit label.
     */
    data class RefundApplyContentRefundPriceBean(val refundPrice: Int = 0)

    /**
     * Each string in refundReasonImages is an image URL loaded into one grid cell.
     */
    data class RefundApplyContentRefundReasonBean(val refundReason: String = "", val refundReasonImages: List<String> = emptyList())

    /**
     * price is unsigned; isDeduction adds a leading minus when the row is shown.
     */
    data class CommodityMoneyBean(val label: String = "", val price: Int = 0, val isDeduction: Boolean = false)

    /**
     * Use -1 for an unset cutAmount, fullAmount or rate. activityPrice is the amount written to
     * the price view.
     */
    data class ActivityDiscountBean(val cutAmount: Int, val fullAmount: Int, val rate: Int, val activityPrice: Int)

    /**
     * Both callbacks are parameterless, so the host receives only the click itself.
     */
    interface OnOrderDetailsAdapterListener {

        fun onNavigation()

        fun onCopyOrderNumber()
    }

    /**
     * Shows one refund-reason image URL per cell in the 3-column grid.
     */
    private class RefundReasonImageAdapter : BaseQuickAdapter<String, BaseViewHolder>(R.layout.list_item_order_details_refund_reason_image) {
        /**
         * Set by the outer adapter after setList; it is read when a cell is clicked.
         */
        var imageChildListener: OnClickRefundReasonImageListener? = null

        override fun convert(holder: BaseViewHolder, item: String) {
            holder.getView<AppCompatImageView>(R.id.iv_list_item_order_details_refund_reason_image).apply {
                glideLoaderCenterCrop(view = holder.itemView, url = item)
                setOnClickListener {
                    // data is this adapter's whole URL list, and layoutPosition is the clicked
                    // cell's position at click time.
                    imageChildListener?.onClick(data, item, holder.layoutPosition)
                }
            }
        }
    }

    /**
     * 设置退款理由图片点击监听接口
     */
    interface OnClickRefundReasonImageListener {

        /**
         * dataList holds every image URL of the row, data is the tapped URL and position is its
         * cell position in the grid.
         */
        fun onClick(dataList: MutableList<String>, data: String, position: Int)
    }

    /**
     * Values are matched in convert and in init; split uses -1, the others run from 1 to 13, and
     * no two are equal.
     */
    companion object {
        /**
         * 分割线
         */
        const val item_type_split = -1

        /**
         * 购买人信息
         */
        const val item_type_buyer_info = 1

        /**
         * 项目信息
         */
        const val item_type_project_info = 2

        /**
         * 本单收入
         */
        const val item_type_order_income = 3

        /**
         * 加钟
         */
        const val item_type_plus_order = 4

        /**
         * 订单信息
         */
        const val item_type_order_info = 5

        /**
         * 订单信息(加钟)
         */
        const val item_type_order_info_plus_order_time = 6

        /**
         * 退款申请内容提示
         */
        const val item_type_refund_apply_content_hint = 7

        /**
         * 退款申请内容申请时间
         */
        const val item_type_refund_apply_content_apply_time = 8

        /**
         * 退款申请内容项目
         */
        const val item_type_refund_apply_content_project = 9

        /**
         * 退款申请内容退款金额
         */
        const val item_type_refund_apply_content_refund_price = 10

        /**
         * 退款申请内容退款理由
         */
        const val item_type_refund_apply_content_refund_reason = 11

        /**
         * 公共金额
         */
        const val item_type_money = 12

        /**
         * 活动优惠
         */
        const val item_type_activity_discount = 13
    }
}
