/*
 * Drives two technician order screens under Robolectric and checks what each one accepts. The
 * add-on test refills price and minutes through fill() and then checks the submit button, the
 * latest toast and whether the screen finishes. The appointment test opens its screen by route and
 * waits for the slot list for today and then for the second tab's day. It taps a booked slot and
 * then a free one, and reads back the result code and extras. Both tests need loggedIn() first.
 */
package com.torlemex.technician.ui.activity.order

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.google.android.material.tabs.TabLayout
import com.torlemex.AppTest
import com.torlemex.app.activity.tap
import com.torlemex.awaitMain
import com.torlemex.technician.R
import com.torlemex.technician.api.TechServiceTimeBean
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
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

/** The add-on limits and the change of appointment, opened by their routes. */
@RunWith(RobolectricTestRunner::class)
class OrderFormsTest : AppTest() {

    /**
     * Price 0 disables submit. 10001 yuan and 1441 minutes each give a toast and keep the screen
     * open. 10000 with 1440 finishes it, so both upper limits are inclusive.
     */
    @Test
    fun addOnTakesOneTo10000YuanAndAtMost1440Minutes() {
        loggedIn()
        // The screen is started directly with an order number extra, not through a route.
        val act = start(Intent(RuntimeEnvironment.getApplication(), ApplyPlusOrderActivity::class.java)
            .putExtra(ApplyPlusOrderActivity.parameter_order_no, "TO202506010003")) as ApplyPlusOrderActivity
        val submit = act.findViewById<View>(R.id.btn_apply_plus_order_submit)
        val hint = act.findViewById<View>(R.id.tv_apply_plus_order_add_service_time_hint)
        // fill() waits after every change, so each submit below sees the result of the latest
        // overlap check.
        fun fill(price: String, minutes: String) {
            act.findViewById<TextView>(R.id.et_apply_plus_order_price).text = price
            // Setting the hint back to VISIBLE first makes the wait below see a fresh GONE, not a
            // stale one left by the previous fill.
            hint.visibility = View.VISIBLE
            act.findViewById<TextView>(R.id.et_apply_plus_order_add_service_time).text = minutes
            awaitMain { hint.visibility == View.GONE } // the overlap check came back clear
        }
        // The reason is set once and kept across every fill, so each refusal comes from the price
        // or the minutes alone.
        act.findViewById<TextView>(R.id.et_apply_plus_order_reason).text = "加钟"
        fill("0", "30")
        // A zero price is refused by disabling the button, with no toast.
        assertFalse(submit.isEnabled)
        fill("10001", "30")
        submit.performClick()
        awaitMain { ShadowToast.getTextOfLatestToast() == "单次加价金额不能超过10000元" }
        fill("10000", "1441")
        submit.performClick()
        awaitMain { ShadowToast.getTextOfLatestToast() == "单次增加服务时长不能超过24小时" }
        assertFalse(act.isFinishing)
        fill("10000", "1440")
        submit.performClick()
        awaitMain { act.isFinishing }
    }

    /**
     * Tab 0 lists today's slots and tab 1 lists the next day's. Each is recognised by the first
     * slot's day string.
     */
    @Test
    fun changeAppointmentReturnsTheChosenDayAndTime() {
        loggedIn()
        ARouter.getInstance().build("/technician/activity/update_service_time").navigation(RuntimeEnvironment.getApplication())
        val act = next(null) as UpdateServiceTimeMainActivity
        val rv = act.findViewById<RecyclerView>(R.id.rv_choose_service_time)
        // A lambda, so each call reads the adapter's current data after the tab change.
        @Suppress("UNCHECKED_CAST") val slots = { (rv.adapter as BaseQuickAdapter<TechServiceTimeBean, *>).data }
        // day(n) formats now plus n × 86,400,000 ms as yyyy-MM-dd in the default locale; day(1) is
        // the date 24 hours from now.
        val day = { plus: Int -> SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(Date(System.currentTimeMillis() + plus * 86_400_000L)) }
        awaitMain { slots().firstOrNull()?.day == day(0) }
        act.findViewById<TabLayout>(R.id.tab_layout_choose_service_time).getTabAt(1)!!.select()
        awaitMain { slots().firstOrNull()?.day == day(1) }

        rv.tap(slots().indexOfFirst { it.state == 2 }) // booked by an order: not chosen
        // With only a booked slot tapped, nothing is selected, so affirm only shows the toast.
        act.findViewById<View>(R.id.btn_choose_service_time_affirm).performClick()
        assertEquals("未选择服务时间", ShadowToast.getTextOfLatestToast())
        // The free slot object is kept so its period can be compared with the returned extra.
        val free = slots().first { it.state == 0 }
        rv.tap(slots().indexOf(free))
        act.findViewById<View>(R.id.btn_choose_service_time_affirm).performClick()
        assertTrue(act.isFinishing)
        // The returned day follows the selected tab (day(1)), and the time is the tapped slot's
        // period.
        assertEquals(222, shadowOf(act).resultCode)
        assertEquals(day(1), shadowOf(act).resultIntent.getStringExtra(UpdateServiceTimeMainActivity.result_data_day))
        assertEquals(free.period, shadowOf(act).resultIntent.getStringExtra(UpdateServiceTimeMainActivity.result_data_time))
    }
}
