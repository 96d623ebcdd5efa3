/*
 * Binds each technician order to one list row: photo, prices with enlarged whole-number digits,
 * creation time, status label, distance, appointment time, a nested list of add-on orders, and up
 * to three action buttons. The order's state, and for state 3 also lastSubOrderState, picks each
 * button's text, colour, background, visibility and click handler. Every handler forwards the row
 * position and the bound order to the single OnOperationViewClickListener stored through
 * setOperationViewClickListener. Each handler drops taps that FastClickUtil reports as too quick.
 * With no listener set, taps do nothing.
 */
package com.torlemex.technician.adapter

import android.text.Spannable
import android.text.SpannableString
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.torlemex.baselib.ext.fastSetTextColor
import com.torlemex.baselib.ext.glideRoundLoader
import com.torlemex.baselib.utils.FastClickUtil
import com.torlemex.baselib.utils.TimeUtils
import com.torlemex.common.utils.ValueUtil
import com.torlemex.technician.R
import com.torlemex.technician.api.OrderListBean

/**
 * Implementing LoadMoreModule lets BaseQuickAdapter attach its load-more support to this list.
 */
class OrderListAdapter : BaseQuickAdapter<OrderListBean, BaseViewHolder>(R.layout.list_item_tech_order),
    LoadMoreModule {
    /**
     * Handlers read this field when a tap happens, not when the row binds, so a listener set or
     * replaced after binding still receives later taps.
     */
    private var mOperationViewClickListener: OnOperationViewClickListener? = null

    fun setOperationViewClickListener(listener: OnOperationViewClickListener) {
        mOperationViewClickListener = listener
    }

    override fun convert(holder: BaseViewHolder, item: OrderListBean) {
        // The dp_5 dimension is cut to whole pixels by toInt, so a fractional pixel value is
        // truncated rather than rounded.
        holder.getView<AppCompatImageView>(R.id.iv_list_item_tech_order_photo).glideRoundLoader(
            view = holder.itemView,
            url = item.photoPath,
            roundingRadius = context.resources.getDimension(R.dimen.dp_5).toInt()
        )

        // payFee feeds both the "real pay" line and the customer-paid half of the total line,
        // while techFee is shown only as the income figure.
        setMoneyRealPayText(holder, item.payFee)
        setSkuPriceText(holder, item.price)
        setTotalPriceText(holder, item.payFee, item.techFee)
        // createTime is multiplied by 1000 before formatting, so it is treated as seconds and
        // formatted as milliseconds; for example, 1700000000 becomes 1700000000000.
        holder.setText(
            R.id.tv_list_item_tech_order_create_time,
            TimeUtils.getDateTimerToString(item.createTime * 1000, "yyyy-MM-dd HH:mm")
        ).setText(R.id.tv_list_item_tech_order_status, getStatusString(item.state)).setText(
            R.id.tv_list_item_tech_order_project_name, item.projectName
        ).setText(R.id.tv_list_item_tech_order_count, "x" + item.num)
            .setText(R.id.tv_list_item_tech_order_sku_name, item.skuName ?: "")
            .setText(
                R.id.tv_list_item_tech_order_distance,
                "距您" + ValueUtil.distance_m_to_km(item.distance) + "km"
            ).setText(
                R.id.tv_list_item_tech_order_appointment_time,
                "预约时间：" + item.serviceDate + "  " + item.serviceTime
            )
        // The buttons are bound after the texts, and showBottomBtn also hides the whole operation
        // bar for states other than 1, 2, 3 and 9.
        showBottomBtn(holder, item)
        initRecyclerView(holder, item.orderSubList)
    }

    /**
     * The span runs from the end of the "实付¥" prefix to three characters before the end, enlarging
     * only the leading digits. For a hypothetical priceText of "128.00", str is "实付¥128.00" (9
     * chars), and the span covers 3..6, which is "128". priceText needs at least three characters,
     * or the end would fall before the start.
     */
    private fun setMoneyRealPayText(holder: BaseViewHolder, price: Int) {
        val priceText = ValueUtil.money_points_transition(price)
        val str = "实付¥" + priceText
        val spann = SpannableString(str)
        //起止位，前后都是左闭右开
        spann.setSpan(
            AbsoluteSizeSpan(context.resources.getDimension(R.dimen.sp_14).toInt()),
            str.length - priceText.length, str.length - 3,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        ) //后三位
        holder.setText(R.id.tv_list_item_tech_order_money_real_pay, spann)
    }

    /**
     * This uses the same trailing-three-characters rule as setMoneyRealPayText, but with a
     * one-character "¥" prefix and the smaller sp_12 size.
     */
    private fun setSkuPriceText(holder: BaseViewHolder, price: Int) {
        val bottomText = ValueUtil.money_points_transition(price)
        val str = "¥" + bottomText
        val spann = SpannableString(str)
        //起止位，前后都是左闭右开
        spann.setSpan(
            AbsoluteSizeSpan(context.resources.getDimension(R.dimen.sp_12).toInt()),
            str.length - bottomText.length, str.length - 3,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        ) //后三位
        holder.setText(R.id.tv_list_item_tech_order_sku_price, spann)
    }

    /**
     * Two spans go on the joined string. One colours the whole income half. The other enlarges the
     * income's leading digits. Both offsets are measured from the end of str, so they stay correct
     * whatever length money_unit_label has. If str2 were 10 chars in a 22-char str, the colour
     * would cover 12..22.
     */
    private fun setTotalPriceText(holder: BaseViewHolder, realPayPrice: Int, incomePrice: Int) {
        val moneyLabel = context.getString(R.string.money_unit_label)
        val realPayPriceText = ValueUtil.money_points_transition(realPayPrice)
        val incomePriceText = ValueUtil.money_points_transition(incomePrice)
        val str1 = "顾客实付" + moneyLabel + realPayPriceText
        val str2 = "本单收入" + moneyLabel + incomePriceText
        val str = "$str1  $str2"
        var spann = SpannableString(str)
        //起止位，前后都是左闭右开
        spann.setSpan(
            ForegroundColorSpan(ContextCompat.getColor(context, R.color.color_text_333333)),
            str.length - str2.length, str.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        // This spans from the start of incomePriceText to three characters before the end, so only
        // the income figure's leading digits grow, never the customer-paid figure.
        spann.setSpan(
            AbsoluteSizeSpan(context.resources.getDimension(R.dimen.sp_20).toInt()),
            str.length - incomePriceText.length, str.length - 3,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        ) //后三位
        holder.setText(R.id.tv_list_item_tech_order_total, spann)
    }


    /**
     * This has a side effect as well as a return value: it shows or hides the operation bar, and
     * the caller then binds buttons only when it returns true.
     */
    private fun isShowOperationView(holder: BaseViewHolder, status: Int): Boolean {
        //1待接单 2待开始服务 3待完成服务 9退款申请
        val flag =
            (status == 1 ||
                    status == 2 ||
                    status == 3 ||
                    status == 9)
        holder.getView<View>(R.id.ll_list_item_tech_order_operation).visibility =
            if (flag) View.VISIBLE else View.GONE
        return flag
    }

    /**
     * When the bar is hidden, no new listeners are set, so recycled buttons keep their old
     * listeners but sit inside a gone container.
     */
    private fun showBottomBtn(holder: BaseViewHolder, data: OrderListBean) {
        if (isShowOperationView(holder, data.state)) {
            val leftTv =
                holder.getView<AppCompatTextView>(R.id.btn_list_item_tech_order_operation_call_police)
            leftTv.setOnClickListener {
                // This reads the position at click time, as do the centre and right buttons.
                mOperationViewClickListener?.onCallThePolice(holder.layoutPosition, data)
            }
            // The left button appears only in state 3. In states 1, 2 and 9 it stays gone while
            // the centre and right buttons show.
            leftTv.visibility =
                if (data.state == 3) View.VISIBLE else View.GONE
            val centerTv =
                holder.getView<AppCompatTextView>(R.id.btn_list_item_tech_order_operation_center)
            val rightTv =
                holder.getView<AppCompatTextView>(R.id.btn_list_item_tech_order_operation_right)

            val state = data.state
            // A null lastSubOrderState becomes -1, which is neither 0 nor 1, so in state 3 it gets
            // the red add-clock styling, label and handler.
            val lastSubOrderState = data.lastSubOrderState ?: -1
            centerTv.text = getCenterString(state, lastSubOrderState)
            centerTv.fastSetTextColor(getCenterTextColorRes(state, lastSubOrderState))
            centerTv.setBackgroundResource(getCenterBgRes(state, lastSubOrderState))
            setCenterBtnVisibility(centerTv, state, lastSubOrderState)
            // The handler is picked inside the click, using the state captured at bind time but
            // the layout position current at tap time.
            centerTv.setOnClickListener {
                getCenterClickListener(
                    state,
                    lastSubOrderState,
                    holder.layoutPosition,
                    data
                )?.onClick(it)
            }
            setRightBtnVisibility(rightTv, data.state)
            rightTv.text = getRightString(data.state)
            rightTv.setOnClickListener { getRightClickListener(data.state, holder.layoutPosition, data)?.onClick(it) }

        }
    }

    private fun setRightBtnVisibility(btnV: View, status: Int) {
        btnV.visibility =
            if (status == 1 || status == 2 ||
                status == 3 || status == 9
            ) View.VISIBLE else View.GONE
    }

    private fun setCenterBtnVisibility(btnV: View, status: Int, lastSubOrderState: Int) {
        btnV.visibility =
            if (status == 1 || status == 2 ||
                status == 3 || status == 9
            ) View.VISIBLE else View.GONE
    }

    /**
     * The red outline is used only when the state is 3 and lastSubOrderState is anything other
     * than 0 or 1. Every other combination gets the grey outline.
     */
    private fun getCenterBgRes(status: Int, lastSubOrderState: Int): Int {
        return if (status != 3) R.drawable.bg_0_dot_5dp_stroke_cccccc_round_5dp else {
            if (lastSubOrderState != 0 &&
                lastSubOrderState != 1
            ) {
                R.drawable.bg_0_dot_5dp_stroke_f14849_round_5dp
            } else R.drawable.bg_0_dot_5dp_stroke_cccccc_round_5dp
        }
    }

    /**
     * This follows the same rule as getCenterBgRes, so the red text always pairs with the red
     * outline.
     */
    private fun getCenterTextColorRes(status: Int, lastSubOrderState: Int): Int {
        return if (status != 3) R.color.color_text_666666 else {
            if (lastSubOrderState != 0 &&
                lastSubOrderState != 1
            ) {
                R.color.color_text_F24849
            } else R.color.color_text_666666
        }
    }


    /**
     * 获取底部中间按钮文字
     */
    private fun getCenterString(status: Int, lastSubOrderState: Int): String {
        return when (status) {
            1 -> "拒绝接单"
            2 -> "导航上门"
            // Values 0 and 1 label the button as cancelling the add-on. Any other value, including
            // -1, labels it as requesting one. getCenterClickListener branches the same way.
            3 -> {
                if (lastSubOrderState != 0 &&
                    lastSubOrderState != 1
                ) {
                    "加钟加价"
                } else "取消加价"
            }
            9 -> "联系用户"
            else -> ""
        }
    }

    /**
     * For states other than 1, 2, 3 and 9 the label is empty, but setRightBtnVisibility has
     * already hidden the button in those states.
     */
    private fun getRightString(status: Int): String {
        return when (status) {
            1 -> "确认接单"
            2 -> "开始服务"
            3 -> "服务完成"
            9 -> "同意退款"
            else -> ""
        }
    }


    /**
     * This returns null for states without an action; a tap on the button then does nothing.
     */
    private fun getCenterClickListener(
        status: Int,
        lastSubOrderState: Int,
        position: Int,
        data: OrderListBean
    ): View.OnClickListener? {
        return when (status) {
            1 -> {
                View.OnClickListener {
                    //防重复
                    if (FastClickUtil.isFastClick()) {
                        return@OnClickListener
                    }
                    mOperationViewClickListener?.onRefuse(position, data)
                }
            }
            2 -> {
                View.OnClickListener {
                    //防重复
                    if (FastClickUtil.isFastClick()) {
                        return@OnClickListener
                    }
                    mOperationViewClickListener?.onNavigation(position, data)
                }
            }
            // The branch condition mirrors getCenterString, so the handler always matches the
            // visible label.
            3 -> {
                if (lastSubOrderState != 0 &&
                    lastSubOrderState != 1
                ) {
                    View.OnClickListener {
                        //防重复
                        if (FastClickUtil.isFastClick()) {
                            return@OnClickListener
                        }
                        mOperationViewClickListener?.onApplyPlusOrder(position, data)
                    }
                } else View.OnClickListener {
                    //防重复
                    if (FastClickUtil.isFastClick()) {
                        return@OnClickListener
                    }
                    mOperationViewClickListener?.onCancelPlusOrder(position, data)
                }
            }
            9 -> {
                View.OnClickListener {
                    //防重复
                    if (FastClickUtil.isFastClick()) {
                        return@OnClickListener
                    }
                    mOperationViewClickListener?.onCallUser(position, data)
                }
            }
            else -> null
        }
    }


    private fun getRightClickListener(
        status: Int,
        position: Int,
        data: OrderListBean
    ): View.OnClickListener? {
        return when (status) {
            1 -> {
                View.OnClickListener {
                    //防重复
                    if (FastClickUtil.isFastClick()) {
                        return@OnClickListener
                    }
                    mOperationViewClickListener?.onConfirmOrder(position, data)
                }
            }
            2 -> {
                View.OnClickListener {
                    //防重复
                    if (FastClickUtil.isFastClick()) {
                        return@OnClickListener
                    }
                    mOperationViewClickListener?.onStartService(position, data)
                }
            }
            3 -> {
                // This reads the nullable field directly instead of the -1 default. A null
                // therefore falls to else and reports completion, the same as any value other than
                // 0 or 1.
                when (data.lastSubOrderState) {
                    //用户尚未同意加钟加价，继续完成服务
                    0 -> {
                        View.OnClickListener {
                            //防重复
                            if (FastClickUtil.isFastClick()) {
                                return@OnClickListener
                            }
                            mOperationViewClickListener?.onShowOrderAccomplishOrderPlusDialog(
                                position, data, "用户尚未同意")
                        }
                    }
                    //用户未支付   ,  继续完成服务
                    1 -> {
                        View.OnClickListener {
                            //防重复
                            if (FastClickUtil.isFastClick()) {
                                return@OnClickListener
                            }
                            mOperationViewClickListener?.onShowOrderAccomplishOrderPlusDialog(
                                position, data, "用户尚未支付")
                        }
                    }
                    else -> {
                        View.OnClickListener {
                            //防重复
                            if (FastClickUtil.isFastClick()) {
                                return@OnClickListener
                            }
                            mOperationViewClickListener?.onOrderCompleted(position, data)
                        }
                    }
                }
            }
            9 -> {
                View.OnClickListener {
                    //防重复
                    if (FastClickUtil.isFastClick()) {
                        return@OnClickListener
                    }
                    mOperationViewClickListener?.onRefundAgree(position, data)
                }
            }
            else -> null
        }
    }

    /**
     * A fresh PlusOrderAdapter and LinearLayoutManager are attached on each bind. No add-on
     * adapter outlives the row's current order.
     */
    private fun initRecyclerView(holder: BaseViewHolder, childList: List<OrderListBean.OrderSub>?) {
        var mPlusOrderAdapter = PlusOrderAdapter()
        val rv = holder.getView<RecyclerView>(R.id.rv_list_item_tech_order_plus_order)
        rv.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        rv.adapter = mPlusOrderAdapter
        rv.isNestedScrollingEnabled = true
        //子订单列表为空时隐藏
        rv.visibility =
            if (childList != null && childList.isEmpty()) View.GONE else View.VISIBLE

        // A tap on any add-on row is passed to the parent adapter's item-click listener. It
        // carries the parent row's view and position, so it acts like a tap on the order itself.
        mPlusOrderAdapter.setOnItemClickListener { _, _, _ ->
            getOnItemClickListener()?.onItemClick(this@OrderListAdapter, holder.itemView, holder.layoutPosition)
        }
        mPlusOrderAdapter.setList(childList)
    }


    /**
     * Codes outside 0..11 show an empty status label.
     */
    private fun getStatusString(code: Int): String {
        return when (code) {
            0 -> {
                "待支付"
            }
            1 -> {
                "待接单"
            }
            2 -> {
                "待开始服务"
            }
            3 -> {
                "待完成服务"
            }
            4 -> {
                "商家完成服务"
            }
            5 -> {
                "已完成"
            }
            6 -> {
                "已评价"
            }
            7 -> {
                "已取消"
            }
            8 -> {
                "商家拒绝"
            }
            9 -> {
                "退款申请"
            }
            10 -> {
                "同意退款"
            }
            11 -> {
                "拒绝退款"
            }
            else -> ""
        }
    }

    /**
     * Each callback gets the row's layout position at tap time and the order bound to that row
     * when the handler was built.
     */
    interface OnOperationViewClickListener {
        fun onRefuse(position: Int, data: OrderListBean)

        fun onNavigation(position: Int, data: OrderListBean)

        fun onApplyPlusOrder(position: Int, data: OrderListBean)

        fun onCancelPlusOrder(position: Int, data: OrderListBean)

        fun onCallUser(position: Int, data: OrderListBean)

        fun onConfirmOrder(position: Int, data: OrderListBean)

        fun onStartService(position: Int, data: OrderListBean)

        /**
         * The third argument only carries one of two fixed texts: one for lastSubOrderState 0 and
         * one for 1.
         */
        fun onShowOrderAccomplishOrderPlusDialog(position: Int, data: OrderListBean, colorStr: String)

        fun onCallThePolice(position: Int, data: OrderListBean)

        fun onOrderCompleted(position: Int, data: OrderListBean)

        fun onRefundAgree(position: Int, data: OrderListBean)
    }


    /**
     * This shows each add-on with the same fixed label, its name, and its fee, with the leading
     * digits enlarged by the trailing-three-characters rule used above.
     */
    private class PlusOrderAdapter :
        BaseQuickAdapter<OrderListBean.OrderSub, BaseViewHolder>(R.layout.list_item_tech_order_plus_order) {

        override fun convert(holder: BaseViewHolder, item: OrderListBean.OrderSub) {
            setPriceText(holder, item.orderFee)
            holder.setText(R.id.tv_list_item_tech_order_plus_order_label, "加钟加价")
                .setText(R.id.tv_list_item_tech_order_plus_order_des, item.name)
        }

        private fun setPriceText(holder: BaseViewHolder, price: Int) {
            val priceText = ValueUtil.money_points_transition(price)
            val str = "¥" + priceText
            val spann = SpannableString(str)
            //起止位，前后都是左闭右开
            spann.setSpan(
                AbsoluteSizeSpan(context.resources.getDimension(R.dimen.sp_14).toInt()),
                str.length - priceText.length, str.length - 3,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            ) //后三位
            holder.setText(R.id.tv_list_item_tech_order_plus_order_price, spann)

        }

    }
}
