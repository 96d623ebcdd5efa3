/*
 * Robolectric tests of the activity zone screens against the StubBackend. Each test starts the app
 * from the launcher with the seed technician's login stored, opens screens through their ARouter
 * routes, and picks up each screen the app opens with next. The tests cover the activity list and
 * rule page, signing up for two projects and finding them under review, leaving an activity with a
 * reason, the exit dialog across a rotation, and the subsidy popup that can be turned off. The
 * last test checks two adapter rules directly, without a screen.
 */
package com.torlemex.app.activity

import android.app.Activity
import android.view.View
import android.webkit.WebView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.SPUtils
import com.torlemex.app.activity.adapter.ActivitySignUpAdapter
import com.torlemex.app.activity.adapter.ChooseAttendedProjectAdapter
import com.torlemex.app.activity.adapter.MyAttendedAdapter
import com.torlemex.app.activity.api.ChooseAttendedProjectBean
import com.torlemex.app.activity.api.MyAttendedBean
import com.torlemex.app.activity.dialog.BusinessSubsidyDialog
import com.torlemex.app.activity.dialog.ExitActivityDialog
import com.torlemex.app.activity.dialog.LookReasonDialog
import com.torlemex.app.activity.ui.BusinessSubsidyActivity
import com.torlemex.app.activity.ui.attended.MyAttendedActivity
import com.torlemex.app.activity.ui.choose.ChooseAttendedProjectAct
import com.torlemex.app.activity.ui.list.ActivityListAct
import com.torlemex.app.activity.ui.list.adapter.ActivityListAdapter
import com.torlemex.app.activity.ui.rule.ActivityRuleAct
import com.torlemex.app.activity.ui.sign.SignUpActivity
import com.torlemex.app.activity.ui.sign.SignUpSuccessActivity
import com.torlemex.AppTest
import com.torlemex.awaitMain
import com.torlemex.common.utils.ValueUtil
import com.torlemex.common.view.AbelEditText
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** The activity zone's screens, opened by their routes, against the stand-in backend. */
@RunWith(RobolectricTestRunner::class)
class ActivityZoneTest : AppTest() {
    /**
     * The launcher screen, used as the context for every navigation and as the screen whose
     * started activities next reads.
     */
    private lateinit var home: Activity

    /** The app started with the seed technician logged in; the zone's screens open by their routes. */
    @Before
    fun logIn() {
        permissionsGranted() // the main screen may open behind the zone's screens and ask
        agreed()
        home = launch()
        loggedIn()
    }

    /** blankj's SPUtils keeps its instances in a static map: the agreement flag would outlive this test. */
    @After
    fun forget() = SPUtils.getInstance().clear(true)

    private fun open(path: String): Activity {
        // Navigating with home as the context records the started activity on home, and next(home)
        // reads it from there, falling back to the activities the application started.
        ARouter.getInstance().build(path).navigation(home)
        return next(home)
    }

    private fun Activity.list(id: Int) = v<RecyclerView>(id)

    private fun openList(): ActivityListAct {
        val list = open("/activity/activity/activityList") as ActivityListAct
        // Waits for the backend's answer; the list is expected to hold exactly the two activities
        // checked in j35.
        awaitMain { list.list(R.id.rv_activity_list).adapter!!.itemCount == 2 }
        return list
    }

    @Test
    fun j35_listShowsBothActivitiesAndOpensTheRule() {
        val list = openList()
        val adapter = list.list(R.id.rv_activity_list).adapter as ActivityListAdapter
        assertEquals(listOf("cut", "discount"), adapter.data.map { it.code })
        list.list(R.id.rv_activity_list).row(0).v<View>(R.id.btn_list_item_activity_list_question_mark).performClick()
        val rule = next(list) as ActivityRuleAct
        val web = rule.v<WebView>(R.id.web_activity_rule)
        awaitMain { shadowOf(web).lastLoadDataWithBaseURL != null }
        // The rule page loads its HTML through loadDataWithBaseURL, and the text checked is a rule
        // of the first activity, "cut".
        assertTrue(shadowOf(web).lastLoadDataWithBaseURL.data.contains("满200元减30元"))
    }

    @Test
    fun j36_signUpTwoProjectsThenTheyAwaitReviewUnderMyParticipation() {
        backend.auditZoneApply(2, 2, false, "图片不清晰")   // frees the discount quota of the seeded application
        val list = openList()
        val discountRow = list.list(R.id.rv_activity_list).row(1)
        // Row 1 is the second activity, "discount"; its first child project opens the sign-up
        // screen.
        discountRow.v<RecyclerView>(R.id.rv_list_item_activity_list_child).row(0)
            .v<View>(R.id.btn_list_item_activity_list_child_sign_up).performClick()
        val signUp = next(list) as SignUpActivity

        // Nothing chosen yet: submitting sends nothing and asks for a project.
        signUp.v<View>(R.id.btn_sign_up_submit).performClick()
        assertEquals("请选择参与活动的项目", ShadowToast.getTextOfLatestToast())
        // The screen stays open after the refused submit.
        assertFalse(signUp.isFinishing)

        signUp.list(R.id.rv_sign_up).row(0).v<View>(R.id.ll_view_list_item_sign_up_empty).performClick()
        val choose = next(signUp) as ChooseAttendedProjectAct
        val rv = choose.list(R.id.rv_choose_attended_project)
        awaitMain { (rv.adapter as ChooseAttendedProjectAdapter).data.size == 2 }
        // Chooses two projects, matching the two rows expected on the sign-up list.
        rv.tap(0)
        rv.tap(1)
        choose.v<View>(R.id.btn_common_toolbar_right).performClick()
        assertTrue(choose.isFinishing)
        // Robolectric does not pass results between separately built activities, so the chooser's
        // result is handed to signUp together with the intent the chooser was started with, which
        // receiveResult matches against the recorded request.
        shadowOf(signUp).receiveResult(choose.intent, shadowOf(choose).resultCode, shadowOf(choose).resultIntent)

        val chosen = signUp.list(R.id.rv_sign_up).adapter as ActivitySignUpAdapter
        assertEquals(2, chosen.data.size)
        // The activity price is the effective one; the regular price is struck through.
        val item = chosen.data[0]
        val row = signUp.list(R.id.rv_sign_up).row(0)
        val unit = signUp.getString(R.string.money_unit_label)
        assertEquals(unit + ValueUtil.money_points_transition(item.activityPrice!!.toInt()),
            row.v<AppCompatTextView>(R.id.tv_list_item_activity_sign_up_price_effective).text.toString())
        assertEquals(unit + ValueUtil.money_points_transition(item.price!!),
            row.v<AppCompatTextView>(R.id.tv_list_item_activity_sign_up_price_invalid).text.toString())

        signUp.v<View>(R.id.btn_sign_up_submit).performClick()
        // The sign-up screen finishes only once the backend has accepted the submission, and then
        // opens the success screen.
        awaitMain { signUp.isFinishing }
        next(signUp) as SignUpSuccessActivity

        val mine = openMine()
        mine.list(R.id.rv_my_attended_tab).tap(1)   // 审核中
        val attended = mine.list(R.id.rv_my_attended).adapter as MyAttendedAdapter
        awaitMain { attended.data.size == 2 }
        // Both new applications are for projects 1 and 2 of activity 2, in the audit state this
        // tab lists.
        assertEquals(setOf(1, 2), attended.data.map { it.projectId }.toSet())
        assertTrue(attended.data.all { it.activityId == 2 && it.auditState == 0 })
    }

    private fun openMine(): MyAttendedActivity {
        val mine = open("/activity/activity/activityMyAttended") as MyAttendedActivity
        // Waits until the default tab has loaded at least one row.
        awaitMain { (mine.list(R.id.rv_my_attended).adapter as MyAttendedAdapter).data.isNotEmpty() }
        return mine
    }

    @Test
    fun j37_exitWithAReasonThenTheReasonShowsUnderFinished() {
        val mine = openMine()
        val attended = mine.list(R.id.rv_my_attended).adapter as MyAttendedAdapter
        // The seeded first row is project 1.
        assertEquals(1, attended.data[0].projectId)
        mine.list(R.id.rv_my_attended).row(0).v<View>(R.id.btn_list_item_my_attended_activity_operation).performClick()
        // The exit dialog is looked up by the literal tag "javaClass", under which it is shown.
        awaitMain { mine.supportFragmentManager.findFragmentByTag("javaClass") != null }
        val exit = mine.supportFragmentManager.findFragmentByTag("javaClass") as ExitActivityDialog
        exit.requireView().v<AbelEditText>(R.id.et_dialog_exit_activity).setText("时间冲突")
        exit.requireView().v<View>(R.id.btn_dialog_exit_activity_submit).performClick()
        awaitMain { ShadowToast.getTextOfLatestToast() == "退出活动成功" }
        // The success toast comes first; the row then leaves the current tab once the list
        // reloads.
        awaitMain { attended.data.isEmpty() }

        mine.list(R.id.rv_my_attended_tab).tap(3)   // 已完结
        // The exited record appears under the finished tab, where the same button opens the reason
        // dialog.
        awaitMain { attended.data.size == 1 }
        mine.list(R.id.rv_my_attended).row(0).v<View>(R.id.btn_list_item_my_attended_activity_operation).performClick()
        awaitMain { mine.supportFragmentManager.fragments.any { it is LookReasonDialog } }
        val reason = mine.supportFragmentManager.fragments.first { it is LookReasonDialog } as LookReasonDialog
        assertEquals("时间冲突", reason.requireView().v<AppCompatTextView>(R.id.tv_dialog_look_reason_content).text.toString())
    }

    /** A rotation with the exit dialog open closes it: the restored dialog would send nothing. */
    @Test
    fun exitDialogClosesOnRotation() {
        val mine = openMine()
        mine.list(R.id.rv_my_attended).row(0).v<View>(R.id.btn_list_item_my_attended_activity_operation).performClick()
        awaitMain { mine.supportFragmentManager.findFragmentByTag("javaClass") != null }
        // recreate saves the state, destroys the screen and restores a new one; the restored
        // screen must end up without the dialog.
        val turned = recreate(mine) as MyAttendedActivity
        awaitMain { turned.supportFragmentManager.findFragmentByTag("javaClass") == null }
    }

    @Test
    fun j38_subsidyPageAndPopupThatCanBeSuppressed() {
        val page = open("/activity/activity/activityBusinessSubsidy") as BusinessSubsidyActivity
        // The subsidy page shows the back button in its toolbar.
        assertEquals(View.VISIBLE, page.v<View>(R.id.btn_common_toolbar_back).visibility)

        val root = page.window.decorView
        BusinessSubsidyDialog.show(root)
        val popup = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow
        assertTrue(popup.isShowing)
        // Ticking the option not to show the popup again and then confirming closes it.
        popup.contentView.v<View>(R.id.btn_dialog_business_subsidy_check_not_tips).performClick()
        popup.contentView.v<View>(R.id.btn_dialog_business_subsidy_know).performClick()
        assertFalse(popup.isShowing)
        BusinessSubsidyDialog.show(root)
        // A second show creates no new popup window: the latest one is still the closed one.
        assertSame(popup, shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow)
    }

    @Test
    fun rules_selectionCapHoldsAfterLoadMore_andOneSaleIsShown() {
        // Selections are capped at two.
        val choose = ChooseAttendedProjectAdapter(chooseMaxCount = 2)
        fun bean(id: Int) = ChooseAttendedProjectBean(status = 1, isSelect = false, id = id, projectId = id)
        choose.setList(listOf(bean(1), bean(2)))
        choose.updateItemChoose(0)
        choose.updateItemChoose(1)
        choose.addData(listOf(bean(3)))   // the next page arrives with the cap already reached
        choose.updateItemChoose(2)
        // The third item, which arrived after the cap was reached, cannot be selected, so only
        // projects 1 and 2 remain chosen.
        assertEquals(listOf(1, 2), choose.getChooseProjects().map { it.projectId })

        val attended = MyAttendedAdapter()
        // A RecyclerView built in code with home as its context lays out rows without any screen
        // around them.
        val rv = RecyclerView(home).apply { layoutManager = LinearLayoutManager(home); adapter = attended }
        attended.setList(listOf(MyAttendedBean(orderNum = 1, auditState = 1, particiState = -1)))
        val row = rv.row(0)
        // An order count of 1 makes the sold-number block visible with the text "已售1".
        assertEquals(View.VISIBLE, row.v<View>(R.id.ll_list_item_my_attended_sold_number).visibility)
        assertEquals("已售1", row.v<AppCompatTextView>(R.id.tv_list_item_my_attended_sold_number).text.toString())
    }
}
