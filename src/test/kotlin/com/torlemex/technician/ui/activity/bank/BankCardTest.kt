/*
 * Walks the whole add-card flow and the deletion against the AppTest backend, comparing the list
 * from getBankCardList before and after. Adding spans three screens: the add form, a bank list
 * started for a result, and a verification screen whose SMS code is read from the backend. The
 * card-list screen then shows the new card masked and deletes it through a confirmation dialog.
 * Afterwards the count is back where it began.
 */
package com.torlemex.technician.ui.activity.bank

import android.content.Intent
import android.os.Looper
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.torlemex.AppTest
import com.torlemex.awaitMain
import com.torlemex.baselib.http.RetrofitHelper
import com.torlemex.common.view.AbelEditText
import com.torlemex.technician.R
import com.torlemex.technician.api.ApiTechService
import com.torlemex.technician.api.TechInfoResultHelp
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class BankCardTest : AppTest() {
    /**
     * A getter, so each use looks the service up again.
     */
    private val api get() = RetrofitHelper.getTechnicianService(ApiTechService::class.java)
    /**
     * blockingFirst waits on the test thread for the reply, and data is asserted non-null.
     */
    private fun cards() = api.getBankCardList(1).blockingFirst().data!!

    @Test
    fun addACardWithTheSmsCodeThenDeleteIt() {
        loggedIn()
        // Saving the technician info first gives the add form a cardholder name to fill in, which
        // the wait below checks for.
        TechInfoResultHelp.saveResultUser(api.getTechInfo(1).blockingFirst().data)
        // The baseline count; after adding, the new card must be the last of count + 1.
        val count = cards().size
        val app = RuntimeEnvironment.getApplication()
        val add = start(Intent(app, AddBankCardAct::class.java))
        add.findViewById<AbelEditText>(R.id.et_add_bank_card_bank_card_number).setText("6222020212345678")
        add.findViewById<AbelEditText>(R.id.et_add_bank_card_bank_card_address).setText("重庆市渝北区支行")
        awaitMain { add.findViewById<TextView>(R.id.tv_add_bank_card_cardholder).text.isNotEmpty() }
        val nextButton = add.findViewById<TextView>(R.id.btn_add_bank_card_next)
        // Next stays disabled while no bank has been picked.
        assertFalse(nextButton.isEnabled)
        // The bank is picked last, from the list as laid out on the screen.
        add.findViewById<android.view.View>(R.id.btn_add_bank_card_choose_bank_card).performClick()
        // The bank list is started for a result, so the test takes it from the shadow and starts
        // it by hand; its result goes back through receiveResult.
        val pick = shadowOf(add).nextStartedActivityForResult
        val banks = start(pick.intent)
        val bankRows = banks.findViewById<RecyclerView>(R.id.rv_bank_list)
        awaitMain { bankRows.findViewHolderForAdapterPosition(0) != null }
        bankRows.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        shadowOf(add).receiveResult(pick.intent, shadowOf(banks).resultCode, shadowOf(banks).resultIntent)
        assertTrue(nextButton.isEnabled)
        nextButton.performClick()
        val verify = next(add)
        verify.findViewById<TextView>(R.id.btn_add_bank_card_verification_get_code).performClick()
        // The code request runs asynchronously; the wait ends once the backend holds a code for
        // this phone and the purpose BANK_CARD_ADD.
        awaitMain { backend.smsCode("13800000001", "BANK_CARD_ADD") != null }
        verify.findViewById<AbelEditText>(R.id.et_add_bank_card_verification_code)
            .setText(backend.smsCode("13800000001", "BANK_CARD_ADD"))
        verify.findViewById<TextView>(R.id.btn_add_bank_card_verification_submit).performClick()
        // On a time-out, the failure carries the latest toast, which holds the screen's own
        // message about the failed submit.
        try { awaitMain { verify.isFinishing } } catch (e: Throwable) { throw AssertionError(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()) }
        val added = cards()
        assertEquals(count + 1, added.size)
        assertEquals("重庆市渝北区支行", added.last().bankAddr)

        val manager = start(Intent(app, BankCardManagerAct::class.java)) as BankCardManagerAct
        val list = manager.findViewById<RecyclerView>(R.id.rv_bank_card_manager)
        awaitMain { list.adapter!!.itemCount == count + 1 }
        // Measuring and laying out into 1000 by 4000 pixels gives the list room to bind the row at
        // position count.
        list.measure(0, 0); list.layout(0, 0, 1000, 4000)
        // The new card sits at position count, the last row.
        val row = list.findViewHolderForAdapterPosition(count)!!.itemView
        // 16 digits: three masked groups, then the last four.
        assertEquals("****  ****  ****  5678",
            row.findViewById<TextView>(R.id.tv_list_item_bank_card_manager_bank_card_number).text.toString())
        row.findViewById<TextView>(R.id.btn_list_item_bank_card_manager_delete).performClick()
        // Idling the main looper lets the dialog fragment's transaction commit before the dialog
        // is looked up.
        shadowOf(Looper.getMainLooper()).idle()
        val dialog = manager.supportFragmentManager.fragments.first { it is BankCardDeleteDialog }
        dialog.requireView().findViewById<TextView>(R.id.btn_dialog_bank_card_delete_confirm).performClick()
        awaitMain { list.adapter!!.itemCount == count }
        // Both the list and the server are back at the starting count.
        assertEquals(count, cards().size)
    }
}
