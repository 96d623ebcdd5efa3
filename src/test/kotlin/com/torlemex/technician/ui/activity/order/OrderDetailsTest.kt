/*
 * Tests order details for the seed technician's orders. It covers the status text, countdown line
 * and bottom buttons for each state, accepting an order, the start of service being blocked
 * without an identity check, and an order closed after its accept window. open logs in, starts the
 * screen with an order number and waits until the details list has rows; text and shown read a
 * view's text and its visibility. assertEndTime accepts a range of epoch seconds.
 */
package com.torlemex.technician.ui.activity.order

import android.Manifest
import android.content.Intent
import android.os.Looper
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.torlemex.AppTest
import com.torlemex.awaitMain
import com.torlemex.common.utils.RPVerifyUtil
import com.torlemex.technician.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit

/** Order details (with the order tab's actions they share) of the seed technician's orders. */
@RunWith(RobolectricTestRunner::class)
class OrderDetailsTest : AppTest() {

    private fun open(orderNo: String): OrderDetailsActivity {
        loggedIn()
        val intent = Intent(RuntimeEnvironment.getApplication(), OrderDetailsActivity::class.java)
            .putExtra(OrderDetailsActivity.parameter_order_no, orderNo)
        val act = start(intent) as OrderDetailsActivity
        // Before the adapter is set, itemCount is null and counts as 0, so the wait goes on until
        // rows exist.
        awaitMain { (act.findViewById<RecyclerView>(R.id.rv_order_details).adapter?.itemCount ?: 0) > 0 }
        return act
    }

    private fun OrderDetailsActivity.text(id: Int) = findViewById<AppCompatTextView>(id).text.toString()
    private fun OrderDetailsActivity.shown(id: Int) = findViewById<View>(id).visibility == View.VISIBLE

    @Test
    fun acceptThenStartIsBlockedWithoutIdentityCheck() {
        val act = open("TO202506010001")
        assertEquals("待接单", act.text(R.id.order_status_tv))
        assertEquals("拒绝接单", act.text(R.id.btn_order_details_bottom_operation_center))
        assertEquals("确认接单", act.text(R.id.btn_order_details_bottom_operation_right))
        // the 5-minute accept window counts down from the payment a minute ago
        assertEquals(true, act.text(R.id.time_tv).matches(Regex("剩[34]分钟\\d+秒自动关闭")))

        act.findViewById<View>(R.id.btn_order_details_bottom_operation_right).performClick()
        // Accepting moves the order to 待开始服务, and the bottom buttons change with it.
        awaitMain { act.text(R.id.order_status_tv) == "待开始服务" }
        assertEquals("导航上门", act.text(R.id.btn_order_details_bottom_operation_center))
        assertEquals("开始服务", act.text(R.id.btn_order_details_bottom_operation_right))

        // No device biometrics and the real-person check (stand-in) not passed: the order stays accepted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
            Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        shadowOf(Looper.getMainLooper()).idleFor(600, TimeUnit.MILLISECONDS) // past the fast-click guard
        act.findViewById<View>(R.id.btn_order_details_bottom_operation_right).performClick()
        // The toast for error code -10 from RPVerifyUtil is the expected outcome of the failed
        // check.
        awaitMain { ShadowToast.getTextOfLatestToast() == RPVerifyUtil.codeToErrorString("-10") }
        // A fresh screen reads the state from the service again instead of trusting the one
        // already open.
        open("TO202506010001").let { assertEquals("待开始服务", it.text(R.id.order_status_tv)) }
    }

    @Test
    fun bottomBarFollowsTheState() {
        val inService = open("TO202506010003")
        assertEquals("服务中", inService.text(R.id.order_status_tv))
        assertEquals("服务完成", inService.text(R.id.btn_order_details_bottom_operation_right))
        // The call-police button is shown while in service and hidden for the refund order below.
        assertEquals(true, inService.shown(R.id.btn_order_details_bottom_operation_call_police))
        val refund = open("TO202506010006")
        assertEquals("同意退款", refund.text(R.id.btn_order_details_bottom_operation_right))
        assertEquals(false, refund.shown(R.id.btn_order_details_bottom_operation_center))
        assertEquals(false, refund.shown(R.id.btn_order_details_bottom_operation_call_police))
        val done = open("TO202505280004")
        // A finished order shows no right-hand action.
        assertEquals(false, done.shown(R.id.btn_order_details_bottom_operation_right))
    }

    @Test
    fun anOrderPastItsAcceptWindowIsCancelled() {
        // Seconds read just before and just after the change bound the moment the backend used.
        val before = System.currentTimeMillis() / 1000
        // 301 seconds is one past the 300-second window, which is why the end time below is a
        // second earlier.
        backend.setPaidAgo("TO202506010001", 301)
        val after = System.currentTimeMillis() / 1000
        val act = open("TO202506010001")
        assertEquals("已取消", act.text(R.id.order_status_tv)) // closed by the server: no reload for the closed window
        assertEquals(false, act.shown(R.id.btn_order_details_bottom_operation_right))
        assertEndTime(act, before - 1..after - 1) // its window ended a second ago
        // For TO202505300007 the expected end lies between after - 172500 and after - 172440.
        assertEndTime(open("TO202505300007"), after - 172440 - 60..after - 172440)
    }

    /** The end-time line shows one of these epoch seconds (the seed and the server's clock may be seconds apart). */
    private fun assertEndTime(act: OrderDetailsActivity, seconds: LongRange) {
        // Each candidate second is formatted as MM-dd HH:mm, so seconds within one minute give the
        // same line; the shown text doubles as the failure message.
        val lines = seconds.map { "结束时间：" + SimpleDateFormat("MM-dd HH:mm", Locale.getDefault()).format(Date(it * 1000)) }
        assertTrue(act.text(R.id.time_tv), act.text(R.id.time_tv) in lines)
    }
}
