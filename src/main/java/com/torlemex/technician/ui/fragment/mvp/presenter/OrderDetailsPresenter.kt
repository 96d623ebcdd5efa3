/*
 * Loads one order's details for the signed-in technician and turns them into the flat, ordered row
 * list that the order details adapter renders. httpGetOrderDetails asks the model for the order,
 * hands the raw bean to the view, then formatOrderDetailsUiDataList runs a chain of emitter
 * helpers inside one Observable. Each helper pushes typed content rows and spacer rows in a fixed
 * sequence. An observer gathers the rows and delivers the whole list to the view only on
 * completion. State 9 completes the stream early inside the refund section, so every later section
 * is dropped.
 */
package com.torlemex.technician.ui.fragment.mvp.presenter

import android.text.TextUtils
import androidx.annotation.DimenRes
import com.blankj.utilcode.util.LogUtils
import com.torlemex.baselib.api.LoginResultHelp
import com.torlemex.baselib.ext.httpResult
import com.torlemex.baselib.mvp.BasePresenter
import com.torlemex.baselib.rx.SchedulerUtils
import com.torlemex.baselib.utils.GsonUtils
import com.torlemex.baselib.utils.TimeUtils
import com.torlemex.technician.R
import com.torlemex.technician.api.OrderDetailsBean
import com.torlemex.technician.ui.activity.order.adapter.OrderDetailsAdapter
import com.torlemex.technician.ui.fragment.mvp.contrat.OrderDetailsContract
import com.torlemex.technician.ui.fragment.mvp.model.OrderDetailsModel
import io.reactivex.rxjava3.core.Emitter
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Observer
import io.reactivex.rxjava3.disposables.Disposable

class OrderDetailsPresenter : BasePresenter<OrderDetailsContract.View, OrderDetailsModel>(),
    OrderDetailsContract.Presenter {
    /**
     * Read from the stored login result on every access; -1 stands for no logged-in technician,
     * and httpGetOrderDetails treats it as a reason to do nothing.
     */
    private val techId: Int
        get() = LoginResultHelp.getTech()?.techId ?: -1

    override fun createModel(): OrderDetailsModel {
        return OrderDetailsModel()
    }

    override fun httpGetOrderDetails() {
        // Copies the getter once so the check and the request use the same value. With no
        // technician, view or model the method returns silently, and the view gets no callback.
        val techId = techId
        if (techId == -1) return
        val view = mView ?: return
        val model = mModel ?: return
        // The success lambda first gives the raw bean to the view, then builds the row list from
        // the same data; a null result from getOrderDetails skips the request.
        model.getOrderDetails(techId, view.getOrderNo())?.httpResult(view, model) {
            mView?.onGetOrderDetailSuccess(detailsBean = it.data)
            formatOrderDetailsUiDataList(it.data)
        }
    }

    /**
     * A spacer row is itemType -1 carrying a height dimension resource and a background color
     * resource, so the adapter can draw a gap of that size and color between content rows.
     */
    private fun getSplitItem(@DimenRes heightRid:Int,colorRid:Int): OrderDetailsAdapter.Bean {
        return OrderDetailsAdapter.Bean(itemType = -1, splitBean = OrderDetailsAdapter.SplitBean(bgColorRes = colorRid, splitHeightDimenRes = heightRid))
    }


    /**
     * Row order in the final list follows the call order here. Because emitterApplyRefusedReason
     * calls onComplete for state 9, the RxJava create emitter drops every later onNext, so such an
     * order shows only the refund rows and the last onComplete does nothing. With a null bean only
     * the zero-valued money rows, the white 15 spacer and the gray 22 spacer are produced.
     */
    private fun formatOrderDetailsUiDataList(detailsBean: OrderDetailsBean?) {
        Observable.create<OrderDetailsAdapter.Bean> {
            emitterApplyRefusedReason(it, detailsBean)//退款详情
            emitterRefusedReason(it, detailsBean)
            emitterBuyerInfo(it, detailsBean)//买家信息
            emitterProjectInfo(it, detailsBean)//项目详情
            emitterOrderCommodityMoney(it, detailsBean)//商品总价
            emitterOrderIncome(it,detailsBean)//订单收益
            emitterPlusOrder(it, detailsBean)//加钟订单
            emitterOrderInfo(it, detailsBean)//订单信息
            //带有加钟时间
            emitterOrderInfoPlusOrderTime(it,detailsBean)

            it.onNext(getSplitItem(R.dimen.dp_22,R.color.bg_app_color_F1F5F6))//分割线
            it.onComplete()
        }.compose(SchedulerUtils.ioToMain()).subscribe(object : Observer<OrderDetailsAdapter.Bean> {
            private val dataList = ArrayList<OrderDetailsAdapter.Bean>()

            override fun onSubscribe(d: Disposable?) {
                dataList.clear()
            }

            override fun onNext(t: OrderDetailsAdapter.Bean?) {
                t?.let { dataList.add(it) }
            }

            // On error the rows gathered so far are discarded and the view receives nothing; only
            // a log entry remains.
            override fun onError(e: Throwable?) {
                LogUtils.e(e)
            }

            override fun onComplete() {
                mView?.onOrderDetailsUiDataList(dataList)
            }
        })
    }

    //订单详情显示拒绝退款原因
    private fun emitterApplyRefusedReason(it: Emitter<OrderDetailsAdapter.Bean>,detailsBean: OrderDetailsBean?) {
        // State 9 builds the refused-refund block: header type 7, spacers, apply time type 8,
        // project card type 9, refund amount type 10, more spacers and reason type 11.
        if (detailsBean != null && detailsBean.state == 9){
            it.onNext(OrderDetailsAdapter.Bean(itemType = 7))//退款申请 拒绝退款
            it.onNext(getSplitItem(R.dimen.dp_10,android.R.color.white))
            it.onNext(getSplitItem(R.dimen.dp_10,R.color.bg_app_color_F1F5F6))
            //type: 8:退款内容-申请时间
            val refundApplyContentApplyTimeBean =
                OrderDetailsAdapter.RefundApplyContentApplyTimeBean(detailsBean.createTime.times(1000),detailsBean.distance)
            it.onNext(OrderDetailsAdapter.Bean(itemType = 8, refundApplyContentApplyTimeBean = refundApplyContentApplyTimeBean))//退款申请-申请时间  8

            //显示已拒绝退款
            emitterProjectInfo(it, detailsBean,true)
            //type: 10:退款内容-退款金额
            val refundPriceBean =
                OrderDetailsAdapter.RefundApplyContentRefundPriceBean(refundPrice = try {if (detailsBean.refundFee != null)detailsBean.refundFee!!.toInt()else 0 } catch (e:Exception) {0})
            it.onNext(OrderDetailsAdapter.Bean(itemType = 10, refundApplyContentRefundPriceBean = refundPriceBean))//退款申请-退款金额  10
            it.onNext(getSplitItem(R.dimen.dp_10,R.color.bg_app_color_F1F5F6))

            it.onNext(getSplitItem(R.dimen.dp_10,android.R.color.white))
            emitterRefusedReason(it, detailsBean)
            // Ends the stream so nothing emitted after this section reaches the list.
            it.onComplete()//如果显示拒绝退款  不执行下面
        }
    }
    //显示已拒绝退款
    private fun emitterRefusedReason(it: Emitter<OrderDetailsAdapter.Bean>,detailsBean: OrderDetailsBean?) {
        // Shared by states 9 and 10; in state 9 it runs from within emitterApplyRefusedReason, and
        // the later direct call is dropped after completion.
        if (detailsBean != null && (detailsBean.state == 9 || detailsBean.state == 10)) {
            //9：拒绝退款
            //type: 11:退款内容-取消/退款原因
            val pictures = ArrayList<String>()

            // Comma-separated paths become separate image entries, e.g. "a.jpg,b.jpg" gives two
            // and "a.jpg" gives one; an empty or null value leaves the list empty.
            if (TextUtils.isEmpty(detailsBean.refundFilePaths).not()){
                detailsBean.refundFilePaths?.let {
                    if (it.contains(",")) {
                        val pics = it.split(",")
                        for (pi in pics) {
                            pictures.add(pi)
                        }
                    } else {
                        pictures.add(it)
                    }
                }
            }

            val refundApplyContentRefundReasonBean =
                OrderDetailsAdapter.RefundApplyContentRefundReasonBean(refundReason = detailsBean.refundReason ?: "", refundReasonImages = pictures)
            it.onNext(OrderDetailsAdapter.Bean(itemType = 11, refundApplyContentRefundReasonBean = refundApplyContentRefundReasonBean))//退款成功-取消理由  11

            // Only state 10 adds the gray spacer after the reason, because in state 9 the
            // surrounding refund block adds its own spacers.
            if (detailsBean.state == 10) {
                it.onNext(getSplitItem(R.dimen.dp_10,R.color.bg_app_color_F1F5F6))
            }
        }
    }

    //买家信息
    private fun emitterBuyerInfo(
        emitter: Emitter<OrderDetailsAdapter.Bean>,
        detailsBean: OrderDetailsBean?
    ) {
        detailsBean?.let {
            // The address joins province, city, district and detail with single spaces; the time
            // line adds the weekday computed from serviceDate, with an empty string passed when
            // serviceDate is null.
            val buyerAddress =
                "${it.provinceName} ${it.cityName} ${it.districtName} ${it.addrDetail}"
            val buyerTime =
                "${it.serviceDate}(${TimeUtils.getDayofWeek(it.serviceDate ?: "")}) ${it.serviceTime}"
            val buyerBean = OrderDetailsAdapter.BuyerInfoBean(
                it.memberHeadImage ?: "",
                it.memberName ?: "",
                it.phone ?: "",
                it.distance,
                buyerAddress,
                buyerTime,
                it.remark ?: ""
            )

            // In state 10 the reason card sits directly above, so a white spacer separates it from
            // the buyer card.
            if (detailsBean.state == 10) {
                emitter.onNext(getSplitItem(R.dimen.dp_10,android.R.color.white))
            }

            //type: 1:买家信息
            emitter.onNext(OrderDetailsAdapter.Bean(itemType = 1, buyerInfoBean = buyerBean))
            //type: 0:通用间隔
            emitter.onNext(getSplitItem(R.dimen.dp_10,R.color.bg_app_color_F1F5F6))
        }
    }


    //项目详情
    private fun emitterProjectInfo(
        emitter: Emitter<OrderDetailsAdapter.Bean>,
        detailsBean: OrderDetailsBean?,
        isApplyRefusedReason: Boolean = false
    ) {
        detailsBean?.let {
            // The shown pay amount adds the traffic fee to the order fee, e.g. 198 + 20 = 218.
            val realPayPrice = it.orderFee + it.trafficFee
            //time：套餐时长, desc：套餐描述
            val time =
                "服务时长：${it.times}分钟 ${it.description}"
            val projectBean = OrderDetailsAdapter.ProjectBean(
                it.photoPath ?: "",
                it.projectName ?: "",
                realPayPrice,
                it.skuName ?: "",
                it.price,
                it.num,
                time,
                false
            )
            // The same card is type 2 in the normal list and type 9 inside the refused-refund
            // block, where a gray spacer also follows the white one.
            emitter.onNext(
                OrderDetailsAdapter.Bean(
                    itemType = if (isApplyRefusedReason.not()) 2 else 9,
                    projectBean = projectBean
                )
            )
            if (isApplyRefusedReason){
                emitter.onNext(getSplitItem(R.dimen.dp_8_dot_5,android.R.color.white))
                //type: 0:通用间隔
                emitter.onNext(getSplitItem(R.dimen.dp_10,R.color.bg_app_color_F1F5F6))
            }else{
                //type: 0:通用间隔
                emitter.onNext(getSplitItem(R.dimen.dp_8_dot_5,android.R.color.white))
            }
        }
    }


    //订单详情列表-计算商品总结
    private fun emitterOrderCommodityMoney(
        it: Emitter<OrderDetailsAdapter.Bean>,
        detailsBean: OrderDetailsBean?
    ) {
        //type: 0:通用间隔
        it.onNext(getSplitItem(R.dimen.dp_8_dot_5,android.R.color.white))

        //计算 商品总价
        val goodCommodityMoney = OrderDetailsAdapter.CommodityMoneyBean("商品总价", detailsBean?.price ?: 0)
        // Unlike the other sections this one runs even with a null bean, giving every money row an
        // amount of 0. Its type 12 rows, separated by white spacers, are goods price, optional
        // activity discount, traffic fee, coupon, one extra-time row per sub-order, customer paid
        // and platform commission.
        it.onNext(
            OrderDetailsAdapter.Bean(
                itemType = 12,//商品总价
                commodityMoneyBean = goodCommodityMoney
            )
        )

        //添加 活动优惠
        emitterOrderActivityDiscount(it, detailsBean)

        //type: 0:通用间隔
        it.onNext(getSplitItem(R.dimen.dp_5_dot_5,android.R.color.white))


        //订单详情列表-交通费
        val trafficBean = OrderDetailsAdapter.CommodityMoneyBean("交通费", detailsBean?.trafficFee ?: 0)
        it.onNext(
            OrderDetailsAdapter.Bean(
                itemType = 12,//交通费
                commodityMoneyBean = trafficBean
            )
        )
        //type: 0:通用间隔
        it.onNext(getSplitItem(R.dimen.dp_5_dot_5,android.R.color.white))


        //订单详情列表-优惠券
        val couponBean = OrderDetailsAdapter.CommodityMoneyBean("优惠券抵扣", detailsBean?.couponFee ?: 0, true)
        it.onNext(
            OrderDetailsAdapter.Bean(
                itemType = 12,//优惠券
                commodityMoneyBean = couponBean
            )
        )


        //订单详情列表-加钟加价
        detailsBean?.orderSubDetailList?.forEach { extras ->
            //type: 0:通用间隔
            it.onNext(getSplitItem(R.dimen.dp_5_dot_5,android.R.color.white))

            // Each sub-order adds its own spacer and a row with that sub-order's fee, so two
            // sub-orders add four items.
            val extraBean =
                OrderDetailsAdapter.CommodityMoneyBean("加钟加价", extras.orderFee)
            it.onNext(
                OrderDetailsAdapter.Bean(
                    itemType = 12,//加钟加价
                    commodityMoneyBean = extraBean
                )
            )
        }

        //type: 0:通用间隔
        it.onNext(getSplitItem(R.dimen.dp_15_dot_5,android.R.color.white))

        //订单详情列表- 顾客实付
        val payBean =
            OrderDetailsAdapter.CommodityMoneyBean("顾客实付", detailsBean?.payFee ?: 0)
        it.onNext(
            OrderDetailsAdapter.Bean(
                itemType = 12,//顾客实付
                commodityMoneyBean = payBean
            )
        )
        //type: 0:通用间隔
        it.onNext(getSplitItem(R.dimen.dp_5_dot_5,android.R.color.white))

        //订单详情列表- 平台抽佣
        val platformBean =
            OrderDetailsAdapter.CommodityMoneyBean("平台抽佣", detailsBean?.platformFee ?: 0)
        // No spacer follows the commission row; the income card from emitterOrderIncome comes next
        // directly.
        it.onNext(
            OrderDetailsAdapter.Bean(
                itemType = 12,//平台抽佣
                commodityMoneyBean = platformBean
            )
        )
    }

    //添加 活动优惠
    private fun emitterOrderActivityDiscount(
        it: Emitter<OrderDetailsAdapter.Bean>,
        detailsBean: OrderDetailsBean?
    ) {
        // Any exception here, including one from parsing extJson, is swallowed, so bad data only
        // leaves out the discount row and the rest of the list continues.
        try {
            val pamJson = detailsBean?.extJson ?: ""
            if (pamJson.isEmpty()) return
            val extJsonBean =
                GsonUtils.stringToJson(pamJson, OrderDetailsBean.ExtJsonBean::class.java) ?: return

            val projectPrice = detailsBean?.price ?: 0
            val realPayPrice = detailsBean?.orderFee ?: 0

            // Missing fields are mapped to -1, which the check below reads as absent.
            val rate = extJsonBean.rate ?: -1
            val cutAmount = extJsonBean.cutAmount ?: -1
            val cutRate = extJsonBean.rate ?: -1

            // A row is added when rate or cutAmount is present, with -1 passed through for missing
            // fields; the discount shown is price minus orderFee, e.g. 300 - 240 = 60.
            if (rate != -1 || cutRate != -1 || cutAmount != -1) {
                val activityDiscountBean = OrderDetailsAdapter.ActivityDiscountBean(
                    extJsonBean.cutAmount ?: -1,
                    extJsonBean.fullAmount ?: -1,
                    extJsonBean.rate ?: -1,
                    projectPrice - realPayPrice
                )

                //type: 0:通用间隔
                it.onNext(getSplitItem(R.dimen.dp_5_dot_5,android.R.color.white))

                it.onNext(
                    OrderDetailsAdapter.Bean(
                        itemType = 13,//活动优惠
                        activityDiscountBean = activityDiscountBean
                    )
                )
            }
        } catch (e: Exception) {
        }
    }

    //订单收益
    private fun emitterOrderIncome(
        emitter: Emitter<OrderDetailsAdapter.Bean>,
        detailsBean: OrderDetailsBean?
    ) {
        detailsBean?.let {
            // The technician's share techFee becomes a type 3 card, followed by a white 20 and a
            // gray 10 spacer.
            val orderIncomeBean =
                OrderDetailsAdapter.OrderIncomeBean(incomePrice = detailsBean.techFee)
            //type: 3:订单收益
            emitter.onNext(OrderDetailsAdapter.Bean(itemType = 3, orderIncomeBean = orderIncomeBean))

            //type: 0:通用间隔
            emitter.onNext(getSplitItem(R.dimen.dp_20,android.R.color.white))
            //type: 0:通用间隔
            emitter.onNext(getSplitItem(R.dimen.dp_10,R.color.bg_app_color_F1F5F6))
        }
    }

    //加钟
    private fun emitterPlusOrder(
        emitter: Emitter<OrderDetailsAdapter.Bean>,
        detailsBean: OrderDetailsBean?
    ) {
        detailsBean?.let {
            // One type 4 card and one gray spacer per sub-order; a null or empty list adds
            // nothing.
            it.orderSubDetailList?.forEach { plusOrder ->
                val plusOrderBean = OrderDetailsAdapter.PlusOrderBean(
                    createTime = plusOrder.createTime,
                    name = plusOrder.name,
                    orderFee = plusOrder.orderFee,
                    state = plusOrder.state,
                    times = plusOrder.times
                )
                //type: 4:加钟
                emitter.onNext(
                    OrderDetailsAdapter.Bean(
                        itemType = 4,
                        plusOrderBean = plusOrderBean
                    )
                )

                //type: 0:通用间隔
                emitter.onNext(getSplitItem(R.dimen.dp_10,R.color.bg_app_color_F1F5F6))
            }
        }
    }

    //订单详情列表 - 订单信息
    private fun emitterOrderInfo(
        emitter: Emitter<OrderDetailsAdapter.Bean>,
        detailsBean: OrderDetailsBean?
    ) {
        detailsBean?.let {
            val orderInfoBean = OrderDetailsAdapter.OrderInfoBean(it.orderNo ?: "", it.createTime)
            //type: 5:订单信息
            emitter.onNext(OrderDetailsAdapter.Bean(itemType = 5, orderInfoBean = orderInfoBean))
        }
    }

    //带有加钟时间
    private fun emitterOrderInfoPlusOrderTime(
        emitter: Emitter<OrderDetailsAdapter.Bean>,
        detailsBean: OrderDetailsBean?
    ) {
        detailsBean?.let {
            // One type 6 row per sub-order follows the order info card; the white spacer after the
            // loop is emitted even when detailsBean is null.
            it.orderSubDetailList?.forEach { plusOrder ->
                val orderInfoPlusOrderTimeBean =
                    OrderDetailsAdapter.OrderInfoPlusOrderTimeBean(createTime = plusOrder.createTime)
                //type: 6:带有加钟时间的订单信息
                emitter.onNext(
                    OrderDetailsAdapter.Bean(
                        itemType = 6,
                        orderInfoPlusOrderTimeBean = orderInfoPlusOrderTimeBean
                    )
                )
            }
        }

        //type: 0:通用间隔
        emitter.onNext(getSplitItem(R.dimen.dp_15,android.R.color.white))
    }
}
