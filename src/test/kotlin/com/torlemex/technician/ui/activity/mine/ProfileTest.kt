package com.torlemex.technician.ui.activity.mine

import android.app.Activity
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import com.torlemex.AppTest
import com.torlemex.awaitMain
import com.torlemex.baselib.http.RetrofitHelper
import com.torlemex.technician.R
import com.torlemex.technician.api.ApiTechService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** J21 (nickname) and J26 (suggestion), opened through the routes the Mine tab and the settings use. */
@RunWith(RobolectricTestRunner::class)
class ProfileTest : AppTest() {
    private fun route(path: String): Activity {
        loggedIn()
        ARouter.getInstance().build(path).navigation()
        return next(null)
    }

    @Test
    fun changedNicknameIsSavedAndShown() {
        val info = route("/technician/activity/personInfo")
        val shown = info.findViewById<TextView>(R.id.tv_person_info_nickname_value)
        awaitMain { shown.text.isNotEmpty() }
        info.findViewById<View>(R.id.cl_person_info_nickname).performClick()
        val input = next(info)
        input.findViewById<EditText>(R.id.et_input_nickname).setText(" 小李师傅 ")
        input.findViewById<View>(R.id.btn_input_nickname_finish).performClick()
        shadowOf(info).receiveResult(input.intent, shadowOf(input).resultCode, shadowOf(input).resultIntent)
        assertEquals("小李师傅", shown.text.toString())
        val api = RetrofitHelper.getTechnicianService(ApiTechService::class.java)
        awaitMain { api.getTechInfo(1).blockingFirst().data!!.nickName == "小李师傅" }
    }

    @Test
    fun suggestionNeedsTenCharacters() {
        val set = route("/technician/activity/set")
        set.findViewById<View>(R.id.btn_set_feedback).performClick()
        val suggest = next(set)
        shadowOf(Looper.getMainLooper()).idle()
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
