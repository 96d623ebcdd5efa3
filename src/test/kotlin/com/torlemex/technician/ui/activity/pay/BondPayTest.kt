package com.torlemex.technician.ui.activity.pay

import android.app.Activity
import android.os.Looper
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.torlemex.AppTest
import com.torlemex.awaitMain
import com.torlemex.baselib.http.RetrofitHelper
import com.torlemex.technician.R
import com.torlemex.technician.adapter.ChoosePayAdapter
import com.torlemex.technician.api.ApiTechService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.util.concurrent.TimeUnit

/** The bond paid on the confirm screen that the bond screen opens (seed: balance 1288 元, bond 500 元). */
@RunWith(RobolectricTestRunner::class)
class BondPayTest : AppTest() {
    private val api get() = RetrofitHelper.getTechnicianService(ApiTechService::class.java)
    private val wallet get() = api.getWallet(1).blockingFirst().data!!
    /** What the account flow has spent (seed: the 500.00 bond and a 200.00 withdrawal). */
    private val spent get() = api.getWalletPage(1, 0, 0, 20, 1).blockingFirst().summary.cashOut

    private fun confirm(fee: Int): Activity {
        loggedIn()
        ARouter.getInstance().build("/technician/activity/confirm_order_pay").withInt("parameter_order_pay_money", fee).navigation()
        val act = next(null)
        val list = act.findViewById<RecyclerView>(R.id.rv_confirm_order_pay)
        shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS) // the wallet is read 50 ms after start
        awaitMain { (list.adapter as ChoosePayAdapter).data[0].balance.contains("1288.00") }
        return act
    }

    private fun Activity.choose(position: Int) = findViewById<RecyclerView>(R.id.rv_confirm_order_pay).run {
        measure(0, 0); layout(0, 0, 1000, 2000)
        findViewHolderForAdapterPosition(position)!!.itemView.performClick()
    }

    /** Pays with the row at [position] and returns whether the result screen tells of success. */
    private fun pay(act: Activity, position: Int): Boolean {
        act.choose(position)
        act.findViewById<View>(R.id.btn_confirm_order_pay_confirm_pay).performClick()
        awaitMain { shadowOf(act).peekNextStartedActivity() != null }
        val result = next(act)
        assertTrue(result is PayResultActivity)
        return result.intent.getBooleanExtra(PayResultActivity.parameter_pay_type, false)
    }

    @Test
    fun balancePaysTheBond() {
        val act = confirm(50000)
        assertTrue(pay(act, 0))
        assertEquals(222, shadowOf(act).resultCode) // the bond screen, which opened it for 111, reloads on 222
        assertEquals(78800, wallet.walletAmount)
        assertEquals(100000, wallet.bondAmount)
        assertEquals(120000, spent)
    }

    @Test
    fun alipayAnswersUnpaidAndTheFailureIsShown() {
        assertFalse(pay(confirm(50000), 1))
        assertEquals(50000, wallet.bondAmount)
        assertEquals(70000, spent) // nothing booked for an unpaid attempt
    }

    @Test
    fun bondScreenOffersTheRequiredTotal() {
        loggedIn()
        ARouter.getInstance().build("/technician/activity/security_money").navigation()
        val bond = next(null)
        // 500.00 paid of 1000.00 and greenhand steps 1-3 done; 缴纳 leads on once the steps have loaded
        awaitMain {
            bond.findViewById<View>(R.id.pay_money_tv).performClick()
            ShadowDialog.getLatestDialog().findViewById<View>(R.id.commit_btn).performClick()
            shadowOf(bond).peekNextStartedActivity() != null
        }
        assertEquals(View.GONE, bond.findViewById<View>(R.id.apply_exit_tv).visibility)
        val confirm = next(bond)
        assertEquals(100000, confirm.intent.getIntExtra("parameter_order_pay_money", 0))
    }

    @Test
    fun aShortBalanceDisablesBalancePay() {
        val act = confirm(200000)
        val button = act.findViewById<View>(R.id.btn_confirm_order_pay_confirm_pay)
        act.choose(0)
        assertFalse(button.isEnabled)
        act.choose(1)
        assertTrue(button.isEnabled)
    }
}
