package com.torlemex.technician.ui.fragment

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.torlemex.AppTest
import com.torlemex.app.activity.row
import com.torlemex.awaitMain
import com.torlemex.baselib.http.RetrofitHelper
import com.torlemex.technician.R
import com.torlemex.technician.api.ApiTechService
import com.torlemex.technician.bus.UpdateInfoSuccess
import com.torlemex.technician.ui.activity.mine.cell
import com.torlemex.technician.ui.activity.mine.grantPhotoPermissions
import com.torlemex.technician.ui.activity.mine.pickImage
import com.qiyukf.unicorn.api.Unicorn
import com.qiyukf.unicorn.api.msg.MessageService
import com.torlemex.technician.api.TechServiceTimeBean
import com.torlemex.common.view.CMBottomToolBarView
import com.torlemex.technician.ui.activity.TechnicianMainActivity
import com.chad.library.adapter.base.BaseQuickAdapter
import org.greenrobot.eventbus.EventBus
import com.torlemex.baselib.utils.PreferenceUtils
import io.reactivex.rxjava3.plugins.RxJavaPlugins
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The Time and Mine tabs, from the program's start with a stored login. */
@RunWith(RobolectricTestRunner::class)
class MainTabsTest : AppTest() {

    /** The shell from the launcher, switched to tab [type] (select_type: 1 Time, 2 Service, 3 Order, 5 Mine). */
    private fun tab(type: Int) = mainShell(type)

    private fun TechnicianMainActivity.list(id: Int) = findViewById<RecyclerView>(id)
    private fun TechnicianMainActivity.text(id: Int) = findViewById<TextView>(id).text.toString()

    @Suppress("UNCHECKED_CAST")
    private fun RecyclerView.slots() = (adapter as BaseQuickAdapter<TechServiceTimeBean, *>).data

    @Test
    fun timeTabTogglesASlotAndTheReloadShowsIt() {
        val main = tab(1)
        awaitMain { main.list(R.id.rv_choose_service_time)?.adapter?.let { it is BaseQuickAdapter<*, *> && it.data.isNotEmpty() } == true }
        val rv = main.list(R.id.rv_choose_service_time)
        val today = rv.slots().first().day
        main.list(R.id.rv_time_week_day).row(1).performClick() // 明天: today may have no slot left
        awaitMain { rv.slots().firstOrNull()?.day.let { it != null && it != today } }
        val i = rv.slots().indexOfFirst { !it.isBeforeNow && it.state == 0 }
        val period = rv.slots()[i].period
        rv.row(i).performClick()
        awaitMain { rv.slots().firstOrNull { it.period == period }?.state == 1 }
    }

    @Test
    fun mineTabShowsItsCountsAndOpensSettings() {
        val main = tab(5)
        awaitMain { main.text(R.id.tv_view_technician_mine_value_4) != "0.0" } // the placeholder until the counts load
        assertTrue(main.text(R.id.tv_view_technician_mine_value_3).endsWith("%"))
        // 待接单 {1}, 进行中 {2,3}, 已完成 {4,5,6}, 售后 {9,10,11}: as many as each entry's order tab lists
        fun counts() = (0..3).map { cell(main.list(R.id.rv_tech_mine_order), it).findViewById<TextView>(R.id.tv_grid_item_mine_order_number)
            .let { n -> if (n.visibility == View.VISIBLE) n.text.toString() else "" } }
        assertEquals(listOf("1", "2", "2", "1"), counts())
        RetrofitHelper.getTechnicianService(ApiTechService::class.java).confirmOrder(1, "TO202506010001").blockingFirst()
        EventBus.getDefault().post(UpdateInfoSuccess())
        awaitMain { counts() == listOf("", "3", "2", "1") }
        main.findViewById<View>(R.id.btn_mine_setting).performClick()
        assertEquals("com.torlemex.technician.ui.activity.mine.SetActivity", shadowOf(main).nextStartedActivity.component!!.className)
    }

    /** With the token expired, the Mine tab's requests sent together share one /refreshToken and all load. */
    @Test
    fun mineTabLoadsAfterOneRefreshOfAnExpiredToken() {
        val offMain = mutableListOf<Throwable>()
        RxJavaPlugins.setErrorHandler { offMain += it }
        val main = mainShell()
        awaitMain { Unicorn.getOptions()?.inputPanelOptions != null } // the shell's own requests are done
        val token: String by PreferenceUtils("token", "")
        backend.expireToken(token)
        main.findViewById<CMBottomToolBarView>(R.id.cm_bottom_tool_bar).setClickPosition(3) // 我的
        while (main.findViewById<SwipeRefreshLayout>(R.id.srl_mine)?.isRefreshing != true) shadowOf(Looper.getMainLooper()).runOneTask() // up to the tab's refresh
        Thread.sleep(500) // the tab's requests are all answered (120) before the main thread runs on
        awaitMain { main.text(R.id.tv_view_tech_mine_login_name) == "李晓雨" && main.text(R.id.tv_view_technician_mine_value_4) != "0.0" }
        RxJavaPlugins.setErrorHandler(null)
        assertEquals(1, backend.calls("refreshToken"))
        assertEquals(listOf<Throwable>(), offMain)
    }

    /** The customer service from the Mine tab: the chat's input panel sends a picked image (Qiyu stand-in). */
    @Test
    fun customerServiceSendsAPickedImage() {
        val main = tab(5)
        awaitMain { Unicorn.getOptions()?.inputPanelOptions != null && main.list(R.id.rv_tech_mine_bottom_recommend)?.adapter?.itemCount == 2 }
        cell(main.list(R.id.rv_tech_mine_bottom_recommend), 1).performClick() // 联系客服
        val chat = next(main)
        val sent = MessageService.sent().size
        grantPhotoPermissions()
        fun View.all(): List<View> = listOf(this) + ((this as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { g.getChildAt(it).all() } } ?: emptyList())
        pickImage(chat, chat.window.decorView.all().filterIsInstance<TextView>().first { it.text.toString() == "图片" })
        assertEquals(sent + 1, MessageService.sent().size)
    }
}
