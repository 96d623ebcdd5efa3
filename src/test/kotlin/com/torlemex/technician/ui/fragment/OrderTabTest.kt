/*
 * Tests the order tab's row buttons inside TechnicianMainActivity, started from the launcher with
 * a stored login. openTab waits for OrderFragment, moves the clock past the tab's delayed first
 * load, and then waits for all seven orders. The getters tab, rv and rows read from the live
 * activity on every use, so they see the adapter's current data after each reload. tapRow moves
 * time past the fast-click guard, scrolls to the row and clicks it, returning the label so a test
 * can assert which action it hit. One test sets the real-person-check property, and passOff clears
 * it after every test.
 */
package com.torlemex.technician.ui.fragment

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import com.torlemex.AppTest
import com.torlemex.app.activity.row
import com.torlemex.awaitMain
import com.torlemex.common.dialogs.CommonDialog
import com.torlemex.technician.R
import com.torlemex.technician.adapter.OrderListAdapter
import com.torlemex.technician.ui.activity.TechnicianMainActivity
import com.torlemex.technician.ui.activity.order.ApplyPlusOrderActivity
import com.torlemex.technician.ui.activity.order.RefuseOrderActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.util.concurrent.TimeUnit

/** The order tab's row actions, with refuse and add-on opened from its rows, from the program's start. */
@RunWith(RobolectricTestRunner::class)
class OrderTabTest : AppTest() {
    /**
     * Set only by openTab; the getters below throw if they are read before it runs.
     */
    private lateinit var main: TechnicianMainActivity
    /**
     * The first OrderFragment among the activity's fragments; throws if the tab has not been
     * added.
     */
    private val tab get() = main.supportFragmentManager.fragments.first { it is OrderFragment } as OrderFragment
    private val rv get() = main.findViewById<RecyclerView>(R.id.rv_tech_order)
    /**
     * The adapter's live list, so state and tapRow see each reload's new rows.
     */
    private val rows get() = (rv.adapter as OrderListAdapter).data

    private fun openTab() {
        main = mainShell()
        awaitMain { main.supportFragmentManager.fragments.any { it is OrderFragment } }
        // 300 ms is past the 200 ms delay before the first load.
        shadowOf(Looper.getMainLooper()).idleFor(300, TimeUnit.MILLISECONDS) // the tab's first load waits 200 ms
        // Null-safe because the list view or its adapter may not exist yet; exactly seven rows are
        // expected.
        awaitMain { main.findViewById<RecyclerView>(R.id.rv_tech_order)?.adapter?.let { (it as OrderListAdapter).data.size } == 7 }
    }

    /**
     * Throws if no row has that order number.
     */
    private fun state(orderNo: String) = rows.first { it.orderNo == orderNo }.state

    /** Taps a button of the row holding [orderNo] (past the 500 ms fast-click guard) and returns its label. */
    private fun tapRow(orderNo: String, button: Int): String {
        // 600 ms is past the 500 ms guard, even when the previous tap was just now.
        shadowOf(Looper.getMainLooper()).idleFor(600, TimeUnit.MILLISECONDS)
        val i = rows.indexOfFirst { it.orderNo == orderNo }
        // The row is scrolled to first, so the row at i can be reached even when it starts off
        // screen.
        rv.scrollToPosition(i)
        val b = rv.row(i).findViewById<TextView>(button)
        b.performClick()
        return b.text.toString()
    }

    /**
     * Waits until any CommonDialog is in this manager, then takes the latest one added and finds
     * the button by id.
     */
    private fun FragmentManager.dialogButton(id: Int) =
        awaitMain { fragments.any { it is CommonDialog } }.let { (fragments.last { it is CommonDialog } as CommonDialog).requireView().findViewById<View>(id) }

    /**
     * System properties are process-wide, so the flag is cleared so that it cannot carry into
     * later tests.
     */
    @After
    fun passOff() { System.clearProperty("stub.rpverify") }

    @Test
    fun acceptStartAndFinishEachReadBackFromTheServer() {
        // Without this, accepting the order would stop at the real-person check.
        System.setProperty("stub.rpverify", "pass") // the real-person check (stand-in) passes
        openTab()
        val right = R.id.btn_list_item_tech_order_operation_right
        // The state goes 1, then 2, 3 and 4. Each state is awaited from the reloaded rows before
        // the next tap, because the button's label and action change with the state.
        assertEquals("确认接单", tapRow("TO202506010001", right))
        awaitMain { state("TO202506010001") == 2 }
        assertEquals("开始服务", tapRow("TO202506010001", right))
        awaitMain { state("TO202506010001") == 3 }
        assertEquals("服务完成", tapRow("TO202506010001", right))
        awaitMain { state("TO202506010001") == 4 }
    }

    @Test
    fun addOnFromARowThenCancelTheTappedRowsAddOn() {
        openTab()
        val center = R.id.btn_list_item_tech_order_operation_center
        assertEquals("加钟加价", tapRow("TO202506010003", center))
        // The activity that the center button started.
        val apply = next(main) as ApplyPlusOrderActivity
        apply.findViewById<TextView>(R.id.et_apply_plus_order_price).text = "50"
        apply.findViewById<TextView>(R.id.et_apply_plus_order_add_service_time).text = "30"
        apply.findViewById<TextView>(R.id.et_apply_plus_order_reason).text = "加钟30分钟"
        // Submit stays disabled until the fields are filled; wait for the screen to enable it.
        awaitMain { apply.findViewById<View>(R.id.btn_apply_plus_order_submit).isEnabled }
        apply.findViewById<View>(R.id.btn_apply_plus_order_submit).performClick()
        // After the apply, the row's latest sub-order state is 0.
        awaitMain { apply.isFinishing && rows.first { it.orderNo == "TO202506010003" }.lastSubOrderState == 0 }

        // another row is operated last; the cancel must still go to the row tapped
        tapRow("TO202506010001", R.id.btn_list_item_tech_order_operation_right)
        awaitMain { state("TO202506010001") == 2 }
        assertEquals("取消加价", tapRow("TO202506010003", center))
        // The confirm dialog lives in the tab's child fragment manager, not the activity's; its
        // left button confirms.
        tab.childFragmentManager.dialogButton(R.id.btn_dialog_common_left).performClick()
        // A cancelled add-on shows as sub-order state 4.
        awaitMain { rows.first { it.orderNo == "TO202506010003" }.lastSubOrderState == 4 }
    }

    @Test
    fun refuseFromARowNeedsAReason() {
        openTab()
        // The first row shows its distance with two decimals.
        assertEquals("距您2.50km", rv.row(0).findViewById<TextView>(R.id.tv_list_item_tech_order_distance).text.toString())
        assertEquals("拒绝接单", tapRow("TO202506010001", R.id.btn_list_item_tech_order_operation_center))
        val refuse = next(main) as RefuseOrderActivity
        awaitMain { refuse.findViewById<TextView>(R.id.tv_refuse_order_project_name).text.isNotEmpty() }
        refuse.findViewById<View>(R.id.btn_refuse_order_submit).performClick()
        // An empty reason is refused with a toast, and the activity stays open.
        assertEquals("请输入拒绝理由！", ShadowToast.getTextOfLatestToast())
        refuse.findViewById<TextView>(R.id.et_refuse_order_reason).text = "时间冲突"
        refuse.findViewById<View>(R.id.btn_refuse_order_submit).performClick()
        // A refused order reloads with state 8.
        awaitMain { refuse.isFinishing && state("TO202506010001") == 8 }
        // The refused row no longer shows its right-hand button.
        assertTrue(!rv.row(rows.indexOfFirst { it.orderNo == "TO202506010001" })
            .findViewById<View>(R.id.btn_list_item_tech_order_operation_right).isShown)
    }
}
