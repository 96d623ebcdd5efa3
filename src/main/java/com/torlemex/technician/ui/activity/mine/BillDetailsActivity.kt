/*
 * Shows the details of one bill entry, reached through the ARouter path on the class, whose id
 * comes from the launching intent. createLater closes the screen when the id is missing, sets up
 * the toolbar and the customer service button, then asks the presenter for the details once the
 * root view has run its queued work. The contract callback passes the bean to updateHttpUi. That
 * method writes the signed amount, the title and the income or expense icon, and appends label and
 * value rows to ll_bill_details_child_des according to tradeType. The lazy _id and that row
 * container are the only state the methods share.
 */
package com.torlemex.technician.ui.activity.mine

import android.view.LayoutInflater
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.torlemex.baselib.ui.BaseMvpActivity
import com.torlemex.baselib.utils.TimeUtils
import com.torlemex.common.utils.ValueUtil
import com.torlemex.technician.R
import com.torlemex.technician.api.BillDetailsBean
import com.torlemex.technician.ui.activity.mine.mvp.contract.BillDetailsContract
import com.torlemex.technician.ui.activity.mine.mvp.presenter.BillDetailsPresenter
import com.torlemex.baselib.utils.StatusBarUtil
import kotlinx.android.synthetic.main.activity_bill_details.*

@Route(path = "/technician/activity/bill_details")
class BillDetailsActivity : BaseMvpActivity<BillDetailsContract.View, BillDetailsPresenter>(), BillDetailsContract.View {

    //账单编号
    private val _id: Int by lazy {
        // Evaluated once on first access and read through getId; -1 stands for "no bill" and
        // covers a missing intent, missing extras or a missing "id" key, since getInt returns the
        // given default.
        intent?.extras?.getInt("id", -1) ?: -1
    }

    // The base activity inflates this layout, so the synthetic view references below resolve
    // against activity_bill_details.
    override fun afterLayoutRes(): Int {
        return R.layout.activity_bill_details
    }

    // Called by the base activity to style the status bar for this white-toolbar screen, passing 0
    // and null to the translucent helper.
    override fun setStatusBarColor() {
        StatusBarUtil.setTranslucentForImageView(this, 0, null)
        StatusBarUtil.setLightMode(this)
    }

    // Factory the base class uses to build mPresenter, which createLater and the contract methods
    // rely on.
    override fun createPresenter(): BillDetailsPresenter = BillDetailsPresenter()

    // The id check comes first, so a screen opened without a valid id finishes before any toolbar
    // setup or network request happens.
    override fun createLater() {
        if (_id == -1) {
            finish()
            return
        }

        // The toolbar uses a dark title colour and a black back icon to suit the light status bar
        // set in setStatusBarColor.
        setToolbarNavigationTitle(
                toolbarView = toolbar_bill_details,
                title = "账单详情",
                titleColor = ContextCompat.getColor(this, R.color.color_text_333333),
                backVisibility = true,
                backResId = R.mipmap.iv_back_black
        )

        // The listener is set before the request is queued, so the button works even while details
        // are loading or if the request fails.
        initEvent()
        // post queues the request on the root view's message queue, so it runs after createLater
        // returns; a null root skips the request.
        ll_bill_details_root?.post {
            mPresenter?.httpGetBillDetails()
        }
    }

    // Exposes the bill id through the View contract; it is -1 only if finish has already been
    // requested.
    override fun getId(): Int = _id

    // A null bean leaves the screen as laid out, because updateHttpUi does nothing on null.
    override fun onGetBillDetailsSuccess(bean: BillDetailsBean?) {
        updateHttpUi(bean)
    }

    private fun initEvent() {
        // The only click handler on this screen.
        btn_bill_details_contact_customer_service.setOnClickListener {
            //跳转联系客服
            jumpCustomerServiceStaff()
        }
    }

    private fun jumpCustomerServiceStaff() {
        // Navigates by route string with this activity as context; the target lives in another
        // module's route table.
        ARouter.getInstance()
                .build("/app/activity/customerServiceStaff")
                .navigation(this)
    }

    private fun getTitleStr(tradeType: Int?, state: Int?): String {

        // tradeType picks the title and state refines only case 0, so 0 with state 0 gives
        // "提现申请提交" and 0 with state 1 or null gives "提现成功". Null, -1, 12 and above all give an
        // empty title.
        return when (tradeType) {
            null -> ""
            0 -> if (state == 0) "提现申请提交" else "提现成功"
            1 -> "订单到账"
            2 -> "爽约赔付扣减"
            3 -> "用户赔付"
            4 -> "保障金缴纳"
            5 -> "技师退出"
            6 -> "推荐有礼"
            7 -> "触摸新势力"
            8 -> "线上打款"
            9 -> "基础补贴"
            10 -> "日单量达标"
            11 -> "评价补贴"
            else -> ""
        }
    }

    private fun getPayMethodStr(payMethod: Int?): String {
        // Null or any value other than 1, 2 or 3 yields an empty string, so the row still appears
        // with a blank value.
        return when(payMethod) {
            1 -> "支付宝"
            2 -> "微信"
            3 -> "我的钱包"
            else -> ""
        }
    }

    private fun updateHttpUi(bean: BillDetailsBean?) {
        // Every write below happens inside let, so a null bean leaves all views untouched.
        bean?.let {
            // Only cashType 1 counts as income; 0, 2 or null all get "-". With cashType 1 and
            // orderFee 0, moneyStr becomes "+" followed by the converted 0.
            val flag = if (it.cashType == 1) {
                "+"
            } else {
                "-"
            }
            var moneyStr = "$flag${ValueUtil.money_points_transition(it.orderFee ?: 0)}"
            // Starts from the income or expense icon; branches 0 and -1 may replace it with the
            // pending icon before it is applied at the end.
            var imgRes = getMoneyIv(it.cashType)

            tv_bill_details_money.text = moneyStr
            tv_bill_details_title.text = getTitleStr(it.tradeType, it.state)

            // The when has no else, so tradeType 5, 10, 11, null or an unknown value shows only
            // amount, title and icon, with no detail rows.
            when (it.tradeType) {
                0 -> {
                    // Each row appears in call order, so the order of insertChildDesView calls
                    // below is the on-screen order.
                    val brokerFee = it.brokerFee ?: 0//手续费
                    val payFee = it.payFee ?: 0
                    val bankName = it.bankName.orEmpty()
                    val dateTime = it.dateTime ?: 0

                    insertChildDesView(
                            label = "手续费",
                            value = ValueUtil.money_points_transition(brokerFee)
                    )
                    insertChildDesView(
                            label = "到账金额",
                            value = ValueUtil.money_points_transition(payFee)
                    )
                    insertChildDesView(
                            label = "提现银行",
                            value = bankName
                    )
                    // This branch runs only for tradeType 0, so the label always resolves to
                    // "到账时间".
                    insertChildDesView(
                            label = if (it.tradeType == 0) "到账时间" else "创建时间",
                            value = TimeUtils.getDateTimerToString(dateTime * 1000L)
                    )
                    insertChildDesView(
                            label = "支付单号",
                            value = it.outOrderNo.orEmpty()
                    )
                    // State 0 switches to the waiting icon; any other state keeps the expense or
                    // income icon from getMoneyIv.
                    if (it.state == 0) {
                        imgRes = R.mipmap.iv_account_turnover_negative_number_wait
                    }
                }
                -1 -> {
                    // Builds the same five rows as tradeType 0, but here the time label resolves
                    // to "创建时间". getTitleStr returns an empty title for -1.
                    val brokerFee = it.brokerFee ?: 0//手续费
                    val fee = it.payFee ?: 0
                    val bankName = it.bankName.orEmpty()
                    val dateTime = it.dateTime ?: 0

                    insertChildDesView(
                            label = "手续费",
                            value = ValueUtil.money_points_transition(brokerFee)
                    )
                    insertChildDesView(
                            label = "到账金额",
                            value = ValueUtil.money_points_transition(fee)
                    )
                    insertChildDesView(
                            label = "提现银行",
                            value = bankName
                    )
                    insertChildDesView(
                            label = if (it.tradeType == 0) "到账时间" else "创建时间",
                            value = TimeUtils.getDateTimerToString(dateTime * 1000)
                    )
                    insertChildDesView(
                            label = "支付单号",
                            value = it.outOrderNo.orEmpty()
                    )
                    if (it.state == 0) {
                        imgRes = R.mipmap.iv_account_turnover_negative_number_wait
                    }
                }
                1 -> {
                    // The order total row is read from brokerFee, while the credited amount row
                    // repeats orderFee, the same value shown in the headline.
                    val totalFee = it.brokerFee ?: 0
                    val platformFee = it.platformFee ?: 0
                    val dateTime = it.dateTime ?: 0

                    insertChildDesView(
                            label = "订单总额",
                            value = ValueUtil.money_points_transition(totalFee)
                    )
                    insertChildDesView(
                            label = "平台抽佣",
                            value = ValueUtil.money_points_transition(platformFee)
                    )
                    insertChildDesView(
                            label = "到账金额",
                            value = ValueUtil.money_points_transition(it.orderFee ?: 0)
                    )
                    insertChildDesView(
                            label = "到账时间",
                            value = TimeUtils.getDateTimerToString(dateTime * 1000)
                    )
                    insertChildDesView(
                            label = "支付单号",
                            value = it.outOrderNo.orEmpty()
                    )
                }
                2 -> {
                    val dateTime = it.dateTime ?: 0
                    val remark = it.remark.orEmpty()

                    // The payment method row always appears, blank when payMethod is unknown.
                    insertChildDesView(
                            label = "付款方式",
                            value = getPayMethodStr(payMethod = it.payMethod)
                    )
                    // The remark row is left out when remark is null or empty, so this case shows
                    // three or four rows.
                    if (remark.isNotEmpty()) {
                        insertChildDesView(
                                label = "扣减说明",
                                value = remark
                        )
                    }
                    insertChildDesView(
                            label = "扣减时间",
                            value = TimeUtils.getDateTimerToString(dateTime * 1000)
                    )
                    insertChildDesView(
                            label = "支付单号",
                            value = it.outOrderNo.orEmpty()
                    )
                }
                3 -> {
                    val payMethod = it.payMethod
                    val dateTime = it.dateTime ?: 0
                    val remark = it.remark.orEmpty()

                    insertChildDesView(
                            label = "付款方式",
                            value = getPayMethodStr(payMethod = payMethod)
                    )

                    // Same rule as the deduction case: an empty or null remark drops the
                    // compensation note row.
                    if (remark.isNotEmpty()) {
                        insertChildDesView(
                                label = "赔付说明",
                                value = remark
                        )
                    }
                    insertChildDesView(
                            label = "到账时间",
                            value = TimeUtils.getDateTimerToString(dateTime * 1000)
                    )
                    insertChildDesView(
                            label = "支付单号",
                            value = it.outOrderNo.orEmpty()
                    )
                }
                4 -> {
                    val dateTime = it.dateTime ?: 0
                    val payMethod = it.payMethod

                    // The deposit case shows three rows and never adds a remark row.
                    insertChildDesView(
                            label = "付款方式",
                            value = getPayMethodStr(payMethod = payMethod)
                    )
                    insertChildDesView(
                            label = "缴纳时间",
                            value = TimeUtils.getDateTimerToString(dateTime * 1000)
                    )
                    insertChildDesView(
                            label = "支付单号",
                            value = it.outOrderNo.orEmpty()
                    )
                }
                6 -> {
                    val dateTime = it.dateTime ?: 0
                    // The server remark replaces the title from getTitleStr ("推荐有礼"); a null
                    // remark leaves the title blank.
                    tv_bill_details_title.text = it.remark
                    val timeStr = TimeUtils.getDateTimerToString(dateTime * 1000L)

                    insertChildDesView(
                            label = "到账金额",
                            value = ValueUtil.money_points_transition(it.orderFee ?: 0)
                    )

                    insertChildDesView(
                            label = "到账时间",
                            value = timeStr
                    )

                    // Labelled "编号" here rather than "支付单号", while still showing outOrderNo.
                    insertChildDesView(
                            label = "编号",
                            value = it.outOrderNo.orEmpty()
                    )
                }
                7 -> {
                    val dateTime = it.dateTime ?: 0
                    val brokerFee = it.brokerFee ?: 0
                    // As in case 6, remark overrides the title that getTitleStr set.
                    tv_bill_details_title.text = it.remark
                    // The explicit pattern shows time to the minute; the other branches rely on
                    // the helper's default format.
                    val timeStr = TimeUtils.getDateTimerToString(dateTime * 1000L, "yyyy-MM-dd HH:mm")

                    insertChildDesView(
                            label = "手续费",
                            value = ValueUtil.money_points_transition(brokerFee)
                    )

                    insertChildDesView(
                            label = "到账金额",
                            value = ValueUtil.money_points_transition(it.orderFee ?: 0)
                    )

                    insertChildDesView(
                            label = "到账时间",
                            value = timeStr
                    )

                    insertChildDesView(
                            label = "订单号",
                            value = it.outOrderNo.orEmpty()
                    )
                }
                8 -> {
                    val dateTime = it.dateTime ?: 0
                    // Case 8 also shows remark as the title and has the same three rows as case 6.
                    tv_bill_details_title.text = it.remark
                    val timeStr = TimeUtils.getDateTimerToString(dateTime * 1000L, "yyyy-MM-dd HH:mm")

                    insertChildDesView(
                            label = "到账金额",
                            value = ValueUtil.money_points_transition(it.orderFee ?: 0)
                    )

                    insertChildDesView(
                            label = "到账时间",
                            value = timeStr
                    )

                    insertChildDesView(
                            label = "编号",
                            value = it.outOrderNo.orEmpty()
                    )
                }
                // Unlike cases 6 to 8, this keeps the getTitleStr title "基础补贴" and shows remark as
                // its own row, even when empty.
                9 -> {
                    val dateTime = it.dateTime ?: 0
                    val timeStr = TimeUtils.getDateTimerToString(dateTime * 1000L, "yyyy-MM-dd HH:mm")

                    insertChildDesView(
                            label = "到账金额",
                            value = ValueUtil.money_points_transition(it.orderFee ?: 0)
                    )

                    insertChildDesView(
                            label = "到账说明",
                            value = it.remark.orEmpty()
                    )

                    insertChildDesView(
                            label = "到账时间",
                            value = timeStr
                    )

                    insertChildDesView(
                            label = "订单号",
                            value = it.outOrderNo.orEmpty()
                    )
                }
            }

            // The icon is set after the branches, so the waiting icon chosen in cases 0 and -1
            // takes effect.
            iv_bill_details_type.setImageResource(imgRes)
        }
    }

    /**
     * 根据收入、支出切换对应的资源图片内容
     * @param cashType 收入、支出
     */
    private fun getMoneyIv(cashType: Int?): Int {
        // Matches the sign rule in updateHttpUi: only 1 gets the positive icon, and null falls to
        // the negative one.
        return if (cashType == 1) {
            R.mipmap.iv_account_turnover_positive_number
        } else {
            R.mipmap.iv_account_turnover_negative_number
        }
    }


    private fun insertChildDesView(label: String, value: String) {
        // Inflating with the container as parent but attachToRoot false applies the container's
        // layout params without adding the view yet; the addView below does that.
        val childView = LayoutInflater.from(this)
                .inflate(R.layout.view_bill_details_child_des, ll_bill_details_child_des, false)

        val labelTv = childView.findViewById<AppCompatTextView>(R.id.tv_view_bill_details_child_des_label)
        val valueTv = childView.findViewById<AppCompatTextView>(R.id.tv_view_bill_details_child_des)


        labelTv.text = label
        valueTv.text = value

        // Rows are only ever appended and never cleared, so a second successful callback would add
        // a second set under the first.
        ll_bill_details_child_des.addView(childView)
    }
}
