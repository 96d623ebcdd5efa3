/*
 * Tests the message centre. One test reads the unread-count labels for the order, notify and ad
 * types, then clears them with the toolbar's right button. The other opens the order-assistant
 * list and follows a message to its order's details. An empty label means no unread messages of
 * that type.
 */
package com.torlemex.technician.ui.activity.msg

import android.content.Intent
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.torlemex.AppTest
import com.torlemex.app.activity.tap
import com.torlemex.awaitMain
import com.torlemex.baselib.ui.ToolbarNavigationView
import com.torlemex.technician.R
import com.torlemex.technician.ui.activity.order.OrderDetailsActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The message centre shows the unread counts per type; read-all clears them. */
@RunWith(RobolectricTestRunner::class)
class MessageManagerTest : AppTest() {

    @Test
    fun countsThenReadAll() {
        loggedIn()
        val act = start(Intent(RuntimeEnvironment.getApplication(), MessageManagerAct::class.java))
        fun num(id: Int) = act.findViewById<AppCompatTextView>(id).text.toString()
        val ids = listOf(R.id.tv_message_manager_order_num, R.id.tv_message_manager_notify_num, R.id.tv_message_manager_ad_num)
        // The wait is on any label, so the test does not act before the counts load; the order
        // label in particular must then show a count.
        awaitMain { ids.any { num(it).isNotEmpty() } }
        assertNotEquals("", num(R.id.tv_message_manager_order_num))

        act.findViewById<ToolbarNavigationView>(R.id.toolbar_message_manager)
            .findViewById<View>(R.id.btn_common_toolbar_right).performClick()
        // Read-all leaves every label blank, not just the order label.
        awaitMain { ids.all { num(it).isEmpty() } }
        assertEquals(listOf("", "", ""), ids.map { num(it) })
    }

    @Test
    fun anOrderMessageOpensItsOrder() {
        loggedIn()
        val act = start(Intent(RuntimeEnvironment.getApplication(), MessageManagerAct::class.java))
        act.findViewById<View>(R.id.tv_message_manager_order).performClick() // 订单助手
        val list = next(act)
        val rv = list.findViewById<RecyclerView>(R.id.rv_message_list)
        // The order-assistant list holds the seed's two messages.
        awaitMain { (rv.adapter as BaseQuickAdapter<*, *>).data.size == 2 }
        rv.tap(0) // 您有新的订单, linked to its order's details
        val details = next(list)
        assertTrue(details is OrderDetailsActivity)
        // The order number reaches the details screen as its intent extra.
        assertEquals("TO202506010001", details.intent.getStringExtra(OrderDetailsActivity.parameter_order_no))
    }
}
