/*
 * Checks the wallet's account flow against the seeded backend. A withdrawal made through the
 * service first adds a record for today. The test then compares the flow list, a row's bill
 * details, the date-range filter with its totals, and the income statistics screen with the seed's
 * figures. Two helpers work on plain views: withText searches a view tree depth-first for a
 * TextView with exactly the given text, and row lays the RecyclerView out so that a view holder
 * exists for a position.
 */
package com.torlemex.technician.ui.activity.mine

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.torlemex.AppTest
import com.torlemex.awaitMain
import com.torlemex.baselib.http.RetrofitHelper
import com.torlemex.technician.R
import com.torlemex.technician.adapter.AccountFlowAdapter
import com.torlemex.technician.api.ApiTechService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The wallet's account flow over a date range, a row's bill, and the income statistics. */
@RunWith(RobolectricTestRunner::class)
class AccountFlowTest : AppTest() {

    /**
     * Returns this view on an exact match of its whole text, otherwise the first match among its
     * children in index order, otherwise null; views that are neither TextView nor ViewGroup give
     * null.
     */
    private fun View.withText(text: String): View? = when {
        this is TextView && this.text.toString() == text -> this
        this is ViewGroup -> (0 until childCount).firstNotNullOfOrNull { getChildAt(it).withText(text) }
        else -> null
    }

    private fun RecyclerView.row(position: Int) = run {
        // measure(0, 0) passes unspecified specs of size 0, then layout gives the list a 1000x4000
        // box so rows near the top get holders; a row that is not laid out has no holder, and !!
        // then throws.
        measure(0, 0); layout(0, 0, 1000, 4000)
        findViewHolderForAdapterPosition(position)!!.itemView
    }

    @Test
    fun todaysWithdrawalInTheFlowItsBillAndTheIncome() {
        loggedIn()
        // The arguments 8888 and 88 show up later as 88.88 spent, a 0.88 fee and 88.00 received
        // (88.88 - 0.88), so the bill below carries the same amounts scaled by 100.
        RetrofitHelper.getTechnicianService(ApiTechService::class.java)
            .withdraw(1, 8888, 88, "李晓雨", "招商银行", "6225880112345678").blockingFirst()
        ARouter.getInstance().build("/technician/activity/my_wallet").navigation()
        val wallet = next(null)
        wallet.findViewById<View>(R.id.cl_my_wallet_account_flow).performClick()
        val flow = next(null)
        val list = flow.findViewById<RecyclerView>(R.id.rv_account_flow)
        val rows = { (list.adapter as AccountFlowAdapter).data.size }
        awaitMain { rows() == 5 } // the seed's four records of the last 30 days and today's
        list.row(2).performClick() // the seed's income of 158.40 from an order of 198.00
        val order = next(null)
        awaitMain { order.findViewById<TextView>(R.id.tv_bill_details_money).text.isNotEmpty() }
        // The bill shows the signed income amount, and the order amount of 198.00 appears
        // somewhere among its detail rows.
        assertEquals(listOf("+158.40", true), listOf(order.findViewById<TextView>(R.id.tv_bill_details_money).text.toString(),
            order.findViewById<View>(R.id.ll_bill_details_child_des).withText("198.00") != null))

        // The range starts today: the picker opens on today's date.
        flow.findViewById<View>(R.id.ll_account_flow_choose_start_time).performClick()
        // Confirming the picker without turning a wheel keeps today as the start, so only today's
        // withdrawal remains in the list.
        flow.findViewById<View>(R.id.rl_account_flow).withText("确定")!!.performClick()
        awaitMain { rows() == 1 }
        // The totals cover only the filtered range: no income today, and 88.88 paid out by the
        // withdrawal.
        assertEquals("总收入:￥0.00     总支出:￥88.88", flow.findViewById<TextView>(R.id.tv_account_flow_money).text.toString())
        list.row(0).performClick()
        val bill = next(null)
        awaitMain { bill.findViewById<TextView>(R.id.tv_bill_details_money).text.isNotEmpty() }
        assertEquals("-88.88", bill.findViewById<TextView>(R.id.tv_bill_details_money).text.toString())
        assertEquals("提现申请提交", bill.findViewById<TextView>(R.id.tv_bill_details_title).text.toString())
        // the bank, the fee and the amount received
        assertTrue(listOf("招商银行", "0.88", "88.00").all { bill.findViewById<View>(R.id.ll_bill_details_child_des).withText(it) != null })

        ARouter.getInstance().build("/technician/activity/income_statistics").navigation()
        val income = next(null)
        val count = income.findViewById<TextView>(R.id.tv_income_statistics_order_count)
        awaitMain { count.text.isNotEmpty() }
        assertEquals("2", count.text.toString()) // the seed's finished orders
        // The statistics list also holds two entries, the same number as the order count.
        assertEquals(2, (income.findViewById<RecyclerView>(R.id.rv_income_statistics).adapter as BaseQuickAdapter<*, *>).data.size)
    }
}
