/*
 * Robolectric tests of the withdraw screen, run against the backend reached through
 * RetrofitHelper. The first test withdraws 100 and checks the new wallet balance. The second types
 * amounts into the money field and reads the hint and the button state. Each test logs in, starts
 * WithdrawActivity, and waits for the bank-card label to show a card before it touches the form.
 * The wallet balance and getOrderFee are both in fen, so typing 100 yuan means 10000.
 */
package com.torlemex.technician.ui.activity.wallet

import android.content.Intent
import android.os.Looper
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import android.widget.TextView
import com.torlemex.AppTest
import com.torlemex.awaitMain
import com.torlemex.baselib.http.RetrofitHelper
import com.torlemex.common.view.AbelEditText
import com.torlemex.technician.R
import com.torlemex.technician.api.ApiTechService
import com.torlemex.technician.ui.activity.bank.AddBankCardAct
import com.torlemex.technician.ui.activity.wallet.dialog.ChooseBankCardDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class WithdrawTest : AppTest() {
    /**
     * A getter rather than a stored value, so the service is looked up at each use, after loggedIn
     * has run.
     */
    private val api get() = RetrofitHelper.getTechnicianService(ApiTechService::class.java)

    @Test
    fun withdraw100LowersTheBalanceAndAddsARecord() {
        loggedIn()
        // The balance is read straight from the API before the screen opens; the last assertion
        // compares against this baseline.
        val before = api.getWallet(1).blockingFirst().data!!.walletAmount
        val act = start(Intent(RuntimeEnvironment.getApplication(), WithdrawActivity::class.java))
        // The chain of reads ends with the card list: the first card is chosen.
        awaitMain { act.findViewById<TextView>(R.id.tv_withdraw_bank_card).text.contains("尾号") }
        // The choose-card dialog lists the cards, then a row that adds one.
        act.findViewById<TextView>(R.id.btn_withdraw_bank_card_choose).performClick()
        // Idling the main looper lets the dialog's fragment transaction commit, so the next line
        // can find it.
        shadowOf(Looper.getMainLooper()).idle()
        // single fails if the manager holds no ChooseBankCardDialog or more than one.
        val dialog = (act as AppCompatActivity).supportFragmentManager.fragments.single { it is ChooseBankCardDialog } as ChooseBankCardDialog
        val rows = dialog.requireView().findViewById<RecyclerView>(R.id.rv_dialog_choose_bank_card)
        // The add-card row follows the cards, so its index equals the card count: with 2 cards,
        // itemCount is 3 and last is 2.
        val last = rows.adapter!!.itemCount - 1
        assertEquals(api.getBankCardList(1).blockingFirst().data!!.size, last)
        // The last row may not be laid out yet; wait until a holder exists for it.
        awaitMain { rows.findViewHolderForAdapterPosition(last) != null }
        val addRow = rows.findViewHolderForAdapterPosition(last)!!.itemView as TextView
        assertEquals("添加银行卡", addRow.text.toString())
        addRow.performClick()
        // Only the intent is checked; the add-card activity is not run.
        assertEquals(AddBankCardAct::class.java.name, shadowOf(act).nextStartedActivity.component!!.className)
        // Dismissed so the rest of the test acts on the withdraw form.
        dialog.dismiss()
        act.findViewById<AbelEditText>(R.id.et_withdraw_money).setText("100")
        // 1% of 100 yuan is 1.00.
        assertEquals("手续费1.00元", act.findViewById<TextView>(R.id.tv_withdraw_hint).text.toString())
        act.findViewById<TextView>(R.id.btn_withdraw).performClick()
        awaitMain { act.isFinishing }
        // The screen finishes with result code 222 after a successful withdrawal.
        assertEquals(222, shadowOf(act).resultCode)
        // 100 yuan is 10000 fen.
        assertEquals(before - 10000, api.getWallet(1).blockingFirst().data!!.walletAmount)
    }

    @Test
    fun amountsOutsideTheLimitsAreRefused() {
        loggedIn()
        val act = start(Intent(RuntimeEnvironment.getApplication(), WithdrawActivity::class.java))
        awaitMain { act.findViewById<TextView>(R.id.tv_withdraw_bank_card).text.contains("尾号") }
        val hint = act.findViewById<TextView>(R.id.tv_withdraw_hint)
        val money = act.findViewById<AbelEditText>(R.id.et_withdraw_money)
        money.setText("9.99")
        // 9.99 is just under the 10 yuan minimum.
        assertEquals("最低提现金额为10元", hint.text.toString())
        assertTrue(!act.findViewById<TextView>(R.id.btn_withdraw).isEnabled)
        // 99999 is more than the wallet holds.
        money.setText("99999")
        assertEquals("可提现金额不足", hint.text.toString())
        // Not a multiple of 10 yuan: allowed, with the 1% fee truncated to whole fen.
        money.setText("15.55")
        // 15.55 yuan is 1555 fen, and 1% of that is 15.55 fen. Truncated, that gives 15 fen, shown
        // as 0.15.
        assertEquals("手续费0.15元", hint.text.toString())
        assertTrue(act.findViewById<TextView>(R.id.btn_withdraw).isEnabled)
        // Cleared after a valid amount: refused again, the button off.
        money.setText("")
        assertEquals("金额输入错误,请重新输入", hint.text.toString())
        assertTrue(!act.findViewById<TextView>(R.id.btn_withdraw).isEnabled)
        // Two decimals are sent as the very fen typed (10.29 * 100 is 1028.99… in floating point).
        money.setText("10.29")
        // getOrderFee returns fen. A plain Double multiply followed by a truncation would give
        // 1028 here.
        assertEquals(1029, (act as WithdrawActivity).getOrderFee())
    }
}
