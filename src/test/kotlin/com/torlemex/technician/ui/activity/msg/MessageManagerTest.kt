package com.torlemex.technician.ui.activity.msg

import android.content.Intent
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import com.torlemex.AppTest
import com.torlemex.awaitMain
import com.torlemex.baselib.ui.ToolbarNavigationView
import com.torlemex.baselib.utils.FastClickUtil
import com.torlemex.technician.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** J12: the message centre shows the unread counts per type; read-all clears them. */
@RunWith(RobolectricTestRunner::class)
class MessageManagerTest : AppTest() {

    @Test
    fun countsThenReadAll() {
        loggedIn()
        val act = start(Intent(RuntimeEnvironment.getApplication(), MessageManagerAct::class.java))
        fun num(id: Int) = act.findViewById<AppCompatTextView>(id).text.toString()
        val ids = listOf(R.id.tv_message_manager_order_num, R.id.tv_message_manager_notify_num, R.id.tv_message_manager_ad_num)
        awaitMain { ids.any { num(it).isNotEmpty() } }
        assertNotEquals("", num(R.id.tv_message_manager_order_num))

        // The fast-click guard keeps its last click across tests while the looper clock restarts.
        FastClickUtil::class.java.getDeclaredField("lastClickTime").apply { isAccessible = true }.setLong(FastClickUtil, 0L)
        act.findViewById<ToolbarNavigationView>(R.id.toolbar_message_manager)
            .findViewById<View>(R.id.btn_common_toolbar_right).performClick()
        awaitMain { ids.all { num(it).isEmpty() } }
        assertEquals(listOf("", "", ""), ids.map { num(it) })
    }
}
