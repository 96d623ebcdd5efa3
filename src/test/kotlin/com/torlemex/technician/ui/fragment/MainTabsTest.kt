package com.torlemex.technician.ui.fragment

import android.Manifest
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.torlemex.AppTest
import com.torlemex.app.activity.row
import com.torlemex.awaitMain
import com.torlemex.technician.R
import com.torlemex.technician.api.TechServiceTimeBean
import com.torlemex.technician.ui.activity.TechnicianMainActivity
import com.chad.library.adapter.base.BaseQuickAdapter
import com.yanzhenjie.recyclerview.SwipeMenuView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** J10 Time, J11 Mine, J17 Service and J13 Order tabs, from the program's start with a stored login. */
@RunWith(RobolectricTestRunner::class)
class MainTabsTest : AppTest() {

    /** The shell from the launcher, switched to tab [type] (select_type: 1 Time, 2 Service, 3 Order, 5 Mine). */
    private fun tab(type: Int): TechnicianMainActivity {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_WIFI_STATE, Manifest.permission.ACCESS_NETWORK_STATE)
        agreed()
        loggedIn()
        val welcome = launch()
        passSplash()
        val main = next(welcome) as TechnicianMainActivity
        awaitMain { main.supportFragmentManager.fragments.isNotEmpty() }
        TechnicianMainActivity::class.java.getDeclaredMethod("onNewIntent", Intent::class.java).apply { isAccessible = true }
            .invoke(main, Intent(main, TechnicianMainActivity::class.java).putExtra("select_type", type))
        return main
    }

    private fun TechnicianMainActivity.list(id: Int) = findViewById<RecyclerView>(id)
    private fun TechnicianMainActivity.text(id: Int) = findViewById<TextView>(id).text.toString()

    @Suppress("UNCHECKED_CAST")
    private fun RecyclerView.slots() = (adapter as BaseQuickAdapter<TechServiceTimeBean, *>).data

    @Test
    fun timeTabTogglesASlotAndTheReloadShowsIt() {
        val main = tab(1)
        awaitMain { main.list(R.id.rv_choose_service_time)?.adapter?.itemCount ?: 0 > 0 }
        val rv = main.list(R.id.rv_choose_service_time)
        val i = rv.slots().indexOfFirst { !it.isBeforeNow && it.state == 0 }
        val period = rv.slots()[i].period
        rv.row(i).performClick()
        awaitMain { rv.slots().firstOrNull { it.period == period }?.state == 1 }
    }

    @Test
    fun mineTabShowsItsCountsAndOpensSettings() {
        val main = tab(5)
        awaitMain { main.text(R.id.tv_view_technician_mine_value_4).isNotEmpty() }
        assertTrue(main.text(R.id.tv_view_technician_mine_value_3).endsWith("%"))
        main.findViewById<View>(R.id.btn_mine_setting).performClick()
        assertEquals("com.torlemex.technician.ui.activity.mine.SetActivity", shadowOf(main).nextStartedActivity.component!!.className)
    }

    @Test
    fun serviceTabCountsAndTakesAProjectOffSale() {
        val main = tab(2)
        awaitMain { (main.list(R.id.rv_tech_service)?.adapter?.itemCount ?: 0) > 0 && main.list(R.id.rv_tech_service_tab).adapter!!.itemCount > 0 }
        val tabs = main.list(R.id.rv_tech_service_tab)
        val rv = main.list(R.id.rv_tech_service)
        val before = (0 until tabs.adapter!!.itemCount).map { (tabs.row(it) as? TextView)?.text?.toString() ?: texts(tabs.row(it)) }
        val menu = findMenu(rv.row(0))!!
        menu.getChildAt(0).performClick() // 下架
        awaitMain { (0 until tabs.adapter!!.itemCount).map { texts(tabs.row(it)) } != before }
    }

    @Test
    fun orderTabConfirmReloadsTheList() {
        val main = tab(3)
        awaitMain { (main.list(R.id.rv_tech_order)?.adapter?.itemCount ?: 0) > 0 && rightTexts(main.list(R.id.rv_tech_order)).contains("确认接单") }
        val rv = main.list(R.id.rv_tech_order)
        val n = rightTexts(rv).count { it == "确认接单" }
        rv.row(rightTexts(rv).indexOf("确认接单")).findViewById<View>(R.id.btn_list_item_tech_order_operation_right).performClick()
        awaitMain { rightTexts(rv).count { it == "确认接单" } == n - 1 }
    }

    private fun rightTexts(rv: RecyclerView) = (0 until rv.adapter!!.itemCount).map {
        rv.row(it).findViewById<TextView>(R.id.btn_list_item_tech_order_operation_right)?.text?.toString() ?: "" }

    private fun texts(v: View): String = if (v is TextView) v.text.toString()
        else (v as? ViewGroup)?.let { g -> (0 until g.childCount).joinToString("|") { texts(g.getChildAt(it)) } } ?: ""

    private fun findMenu(v: View): SwipeMenuView? = v as? SwipeMenuView
        ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { findMenu(g.getChildAt(it)) } }
}
