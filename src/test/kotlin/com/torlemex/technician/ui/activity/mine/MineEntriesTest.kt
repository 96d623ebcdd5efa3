/*
 * Covers screens reached from the Mine tab through ARouter paths: the green-hand steps, service
 * hours, reviews and the feedback form. route logs in and navigates. steps reopens the green-hand
 * screen each time and reads its four cells as done or not, so a test can change the account
 * through the services and read the screen again. all flattens a view tree; the hours test uses it
 * to find the picker's wheel and confirm button wherever they sit.
 */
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
import com.torlemex.baselib.api.ApiPublicService
import com.torlemex.baselib.api.LoginResultHelp
import com.torlemex.baselib.http.RetrofitHelper
import com.torlemex.baselib.utils.PreferenceUtils
import com.torlemex.technician.R
import com.torlemex.technician.adapter.UserEvaluateAdapter
import com.torlemex.technician.api.ApiTechService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.time.DayOfWeek
import java.time.LocalDate
import java.time.temporal.TemporalAdjusters
import java.util.concurrent.TimeUnit

/** Green hand, service hours, reviews and suggestion, opened by the Mine tab's routes. */
@RunWith(RobolectricTestRunner::class)
class MineEntriesTest : AppTest() {
    /**
     * A getter, so each use asks RetrofitHelper for the technician service again.
     */
    private val api get() = RetrofitHelper.getTechnicianService(ApiTechService::class.java)

    private fun route(path: String): Activity {
        loggedIn()
        ARouter.getInstance().build(path).navigation()
        return next(null)
    }

    private fun View.all(): List<View> =
        listOf(this) + ((this as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { g.getChildAt(it).all() } } ?: emptyList())

    /** The green-hand screen's four steps, opened anew, as 已完成 (true) or 去完成 (false). */
    private fun steps(): List<Boolean> {
        ARouter.getInstance().build("/technician/activity/greenhand").navigation()
        val steps = next(null).findViewById<RecyclerView>(R.id.rv_green_hand)
        awaitMain { steps.adapter!!.itemCount == 4 }
        // cell lays the list out at exactly 1000x4000, so all four cells have holders; a step
        // counts as done only when its button reads exactly 已完成.
        return (0..3).map { cell(steps, it).findViewById<TextView>(R.id.btn_list_item_green_hand_finish).text.toString() == "已完成" }
    }

    @Test
    fun greenHandStepsFollowWhatANewAccountDoes() {
        val pub = RetrofitHelper.getPublicService(ApiPublicService::class.java)
        // Requesting the captcha makes the backend hold a code for this phone, and backend.smsCode
        // then supplies it so the fresh number can be registered.
        pub.getCaptcha("13900000077", "REGISTER").blockingFirst()
        val login = pub.register(linkedMapOf("phone" to "13900000077", "smsCode" to backend.smsCode("13900000077", "REGISTER")!!)).blockingFirst().data!!
        var token: String by PreferenceUtils("token", "")
        // Later screens run as the new account only after its token and tech info are saved here.
        token = login.token
        LoginResultHelp.saveResultTech(login.tech)
        val id = login.tech!!.techId
        // A new account starts with all four steps pending; each call below flips exactly one more
        // step to done, in order.
        assertEquals(listOf(false, false, false, false), steps())
        pub.synchronousAliYunAuthData(linkedMapOf("techId" to id)).blockingFirst() // the face check passed
        assertEquals(listOf(true, false, false, false), steps())
        api.addProject(hashMapOf("catalogFirstId" to "1", "catalogSecondId" to "11", "name" to "全身推拿",
            "skuArr" to """[{"name":"60分钟","price":19800,"times":60}]""")).blockingFirst()
        assertEquals(listOf(true, true, false, false), steps())
        api.addBusinessHours(id, "1,2,3,4,5", "10:00", "22:00").blockingFirst()
        assertEquals(listOf(true, true, true, false), steps()) // the bond (step 4) needs 1000.00 paid
    }

    @Test
    fun greenHandLeadsToTheBondAndServiceHoursSaveUntil2400() {
        val green = route("/technician/activity/greenhand")
        val steps = green.findViewById<RecyclerView>(R.id.rv_green_hand)
        awaitMain { steps.adapter!!.itemCount == 4 }
        // the seed account: face check passed, projects and hours set, 500.00 of its 1000.00 bond paid
        val finish = (0..3).map { cell(steps, it).findViewById<TextView>(R.id.btn_list_item_green_hand_finish) }
        // The seed account shows the first three steps done and the bond still open.
        assertEquals(listOf("已完成", "已完成", "已完成", "去完成"), finish.map { it.text.toString() })
        finish[3].performClick()
        // Tapping the bond step's button opens the bond screen.
        assertTrue(next(green) is SecurityMoneyActivity)

        ARouter.getInstance().build("/technician/activity/service_hours").navigation()
        val hours = next(null)
        val start = hours.findViewById<TextView>(R.id.tv_business_hours_start_time)
        val end = hours.findViewById<TextView>(R.id.tv_business_hours_end_time)
        // 09:00 is the seed's start time; it appears once the hours have loaded.
        awaitMain { start.text.toString() == "09:00" }
        cell(hours.findViewById(R.id.rv_service_hours), 0).performClick() // Sunday off
        val root = hours.findViewById<View>(R.id.rl_business_hours_root)
        for ((button, hour) in listOf(R.id.btn_business_hours_start_choose_time to 10, R.id.btn_business_hours_end_choose_time to 24)) {
            hours.findViewById<View>(button).performClick()
            // The assertion below reads index 10 as 10:00 and index 24 as 24:00, so the wheel's
            // items start at hour 0; reaching 24 is what lets the range end at 24:00.
            root.all().filterIsInstance<WheelView>()[0].setCurrentItem(hour)
            // The tree is searched again after each opening, so the current picker's wheel and
            // button are the ones used.
            root.all().filterIsInstance<TextView>().first { it.text.toString() == "确定" }.performClick()
            shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS) // the picker closes
        }
        assertEquals("10:00-24:00", "${start.text}-${end.text}")
        hours.findViewById<View>(R.id.btn_business_hours_confirm).performClick()
        awaitMain { hours.isFinishing }
        assertEquals("服务时间更新成功", ShadowToast.getTextOfLatestToast()) // weeks existed: update
        ARouter.getInstance().build("/technician/activity/service_hours").navigation()
        val again = next(null)
        awaitMain { again.findViewById<TextView>(R.id.tv_business_hours_end_time).text.toString() == "24:00" }
        assertEquals("10:00", again.findViewById<TextView>(R.id.tv_business_hours_start_time).text.toString())
        // With Sunday switched off, the stored week list has six entries.
        assertEquals("1,2,3,4,5,6", api.getTechInfo(1).blockingFirst().data!!.weeks)
        // a working day's slots run to its end
        val monday = LocalDate.now().with(TemporalAdjusters.next(DayOfWeek.MONDAY)).toString()
        // TemporalAdjusters.next gives a Monday strictly after today, a day inside the saved week;
        // its last slot starts at 23:30, half an hour before the 24:00 close.
        assertEquals("23:30", api.getTechServiceTime(1, monday).blockingFirst().data!!.last().period)
    }

    @Test
    fun reviewsAreCountedAndFiltered() {
        val reviews = route("/technician/activity/user_evaluation")
        val tabs = reviews.findViewById<TabLayout>(R.id.tab_layout_user_evaluate)
        val list = reviews.findViewById<RecyclerView>(R.id.rv_income_statistics).adapter as UserEvaluateAdapter
        fun count(tab: Int) = tabs.getTabAt(tab)!!.customView!!
            .findViewById<TextView>(R.id.tv_view_user_evaluate_tab_layout_item_number).text.toString()
        // The first tab loads all four reviews; tab counts by index read 4, 2, 2, 1, 1, and
        // selecting a tab reloads the list to match its count.
        awaitMain { list.data.size == 4 }
        assertEquals(listOf("4", "2", "2", "1", "1"), (0..4).map { count(it) })
        // Tab 1's count of 2 is the size the list must reach.
        tabs.getTabAt(1)!!.select() // with pictures
        awaitMain { list.data.size == 2 }
        tabs.getTabAt(4)!!.select() // bad
        awaitMain { list.data.size == 1 }
        assertEquals("迟到了二十分钟。", list.data[0].comment)
    }

    @Test
    fun suggestionNeedsTenCharactersAndSendsItsImage() {
        // Granted before the screen opens, so pickImage's tap reaches the picker and not a
        // permission prompt.
        grantPhotoPermissions()
        val set = route("/technician/activity/set")
        set.findViewById<View>(R.id.btn_set_feedback).performClick()
        val suggest = next(set)
        shadowOf(Looper.getMainLooper()).idle()
        val images = suggest.findViewById<RecyclerView>(R.id.rv_complain_order_image)
        // Cell 0 is the add cell; after one pick there are two cells, the image and the add cell
        // again.
        pickImage(suggest, cell(images, 0))
        assertEquals(2, images.adapter!!.itemCount)
        val submit = suggest.findViewById<View>(R.id.btn_complain_order_submit)
        suggest.findViewById<EditText>(R.id.et_suggest).setText("太慢了")
        submit.performClick()
        // Three characters fall short of the 10-character minimum, so submit only shows this toast
        // and the screen stays open.
        assertEquals("请输入不少于10字的意见", ShadowToast.getTextOfLatestToast())
        assertFalse(suggest.isFinishing)
        suggest.findViewById<EditText>(R.id.et_suggest).setText("接单列表有时加载很慢，请优化")
        submit.performClick()
        // The longer text passes the length check, so the feedback is sent and the screen closes
        // with a success toast.
        awaitMain { suggest.isFinishing }
        assertEquals("反馈成功", ShadowToast.getTextOfLatestToast())
    }
}
