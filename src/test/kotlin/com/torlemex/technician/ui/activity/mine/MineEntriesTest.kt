package com.torlemex.technician.ui.activity.mine

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.contrarywind.view.WheelView
import com.google.android.material.tabs.TabLayout
import com.torlemex.AppTest
import com.torlemex.awaitMain
import com.torlemex.baselib.http.RetrofitHelper
import com.torlemex.technician.R
import com.torlemex.technician.adapter.UserEvaluateAdapter
import com.torlemex.technician.api.ApiTechService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** J25 (green hand, service hours) and J26 (reviews, suggestion), opened by the Mine tab's routes. */
@RunWith(RobolectricTestRunner::class)
class MineEntriesTest : AppTest() {
    private val api get() = RetrofitHelper.getTechnicianService(ApiTechService::class.java)

    private fun route(path: String): Activity {
        loggedIn()
        ARouter.getInstance().build(path).navigation()
        return next(null)
    }

    private fun View.all(): List<View> =
        listOf(this) + ((this as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { g.getChildAt(it).all() } } ?: emptyList())

    @Test
    fun greenHandStepOpensServiceHoursWhichAreSaved() {
        val green = route("/technician/activity/greenhand")
        val steps = green.findViewById<RecyclerView>(R.id.rv_green_hand)
        awaitMain { steps.adapter!!.itemCount == 4 }
        val step3 = cell(steps, 2)
        assertEquals("设置服务时间", step3.findViewById<TextView>(R.id.tv_list_item_green_hand_title).text.toString())
        step3.findViewById<View>(R.id.btn_list_item_green_hand_finish).performClick()

        val hours = next(green)
        val start = hours.findViewById<TextView>(R.id.tv_business_hours_start_time)
        awaitMain { start.text.toString() == "09:00" }
        cell(hours.findViewById(R.id.rv_service_hours), 0).performClick() // Sunday off
        hours.findViewById<View>(R.id.btn_business_hours_start_choose_time).performClick()
        val root = hours.findViewById<View>(R.id.rl_business_hours_root)
        root.all().filterIsInstance<WheelView>()[0].setCurrentItem(8)
        root.all().filterIsInstance<TextView>().first { it.text.toString() == "确定" }.performClick()
        assertEquals("08:00", start.text.toString())
        hours.findViewById<View>(R.id.btn_business_hours_confirm).performClick()
        awaitMain { hours.isFinishing }
        assertEquals("服务时间更新成功", ShadowToast.getTextOfLatestToast()) // weeks existed: update
        val info = api.getTechInfo(1).blockingFirst().data!!
        assertEquals("1,2,3,4,5,6 08:00-21:00", "${info.weeks} ${info.startTime}-${info.endTime}")
    }

    @Test
    fun reviewsAreCountedAndFiltered() {
        val reviews = route("/technician/activity/user_evaluation")
        val tabs = reviews.findViewById<TabLayout>(R.id.tab_layout_user_evaluate)
        val list = reviews.findViewById<RecyclerView>(R.id.rv_income_statistics).adapter as UserEvaluateAdapter
        fun count(tab: Int) = tabs.getTabAt(tab)!!.customView!!
            .findViewById<TextView>(R.id.tv_view_user_evaluate_tab_layout_item_number).text.toString()
        awaitMain { list.data.size == 4 }
        assertEquals(listOf("4", "2", "2", "1", "1"), (0..4).map { count(it) })
        tabs.getTabAt(1)!!.select() // with pictures
        awaitMain { list.data.size == 2 }
        tabs.getTabAt(4)!!.select() // bad
        awaitMain { list.data.size == 1 }
        assertEquals("迟到了二十分钟。", list.data[0].comment)
    }

    @Test
    fun suggestionNeedsTenCharactersAndSendsItsImage() {
        grantPhotoPermissions()
        val set = route("/technician/activity/set")
        set.findViewById<View>(R.id.btn_set_feedback).performClick()
        val suggest = next(set)
        shadowOf(Looper.getMainLooper()).idle()
        val images = suggest.findViewById<RecyclerView>(R.id.rv_complain_order_image)
        pickImage(suggest, cell(images, 0))
        assertEquals(2, images.adapter!!.itemCount)
        val submit = suggest.findViewById<View>(R.id.btn_complain_order_submit)
        suggest.findViewById<EditText>(R.id.et_suggest).setText("太慢了")
        submit.performClick()
        assertEquals("请输入不少于10字的意见", ShadowToast.getTextOfLatestToast())
        assertFalse(suggest.isFinishing)
        suggest.findViewById<EditText>(R.id.et_suggest).setText("接单列表有时加载很慢，请优化")
        submit.performClick()
        awaitMain { suggest.isFinishing }
        assertEquals("反馈成功", ShadowToast.getTextOfLatestToast())
    }
}
