/*
 * Drives the mentor-binding screen end to end against the service from RetrofitHelper. It first
 * checks that the toolbar's right button offers the mentor's phone, then agrees to the binding
 * through its confirmation dialog, and finally files an unbind request. Each step re-queries
 * getMentorBinding(1), so the assertions compare the screen with what the service has stored
 * rather than with fixed values.
 */
package com.torlemex.technician.ui.activity.mentor

import android.content.Intent
import android.os.Looper
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.torlemex.AppTest
import com.torlemex.awaitMain
import com.torlemex.baselib.http.RetrofitHelper
import com.torlemex.technician.R
import com.torlemex.technician.api.ApiTechService
import com.torlemex.technician.ui.activity.mentor.dialog.MentorBindingAgreeBindDialog
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MentorBindingTest : AppTest() {
    /**
     * A getter, so every use calls RetrofitHelper again instead of keeping one service object in a
     * field.
     */
    private val api get() = RetrofitHelper.getTechnicianService(ApiTechService::class.java)

    @Test
    fun agreeToTheTutorThenApplyToUnbind() {
        loggedIn()
        val app = RuntimeEnvironment.getApplication()
        val act = start(Intent(app, MentorBindingActivity::class.java)) as AppCompatActivity
        val name = act.findViewById<TextView>(R.id.tv_mentor_binding_mentor_name)
        // A non-empty mentor name is the sign that the binding data has loaded; only after that is
        // the toolbar button used.
        awaitMain { name.text.isNotEmpty() }
        act.findViewById<TextView>(R.id.btn_common_toolbar_right).performClick()
        // Idling the main looper runs the posted work, so the dialog fragment is attached before
        // the fragment manager is searched.
        shadowOf(Looper.getMainLooper()).idle()
        val call = act.supportFragmentManager.fragments.single { it is com.torlemex.common.dialogs.CallPhoneDialogFragment }
        // single fails if there is no call dialog or more than one; the phone passed in its
        // arguments must equal tutorPhone from the service.
        assertEquals(api.getMentorBinding(1).blockingFirst().data!!.tutorPhone, call.requireArguments().getString("parameter_phone"))
        (call as androidx.fragment.app.DialogFragment).dismiss()
        act.findViewById<TextView>(R.id.btn_mentor_binding_pact_agree).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val dialog = act.supportFragmentManager.fragments.first { it is MentorBindingAgreeBindDialog }
        dialog.requireView().findViewById<TextView>(R.id.btn_btn_dialog_mentor_binding_agree_bind_agree).performClick()
        // The service must report state 1 once the agree button in the dialog has gone through.
        awaitMain { api.getMentorBinding(1).blockingFirst().data!!.state == 1 }

        val unbind = start(Intent(app, MentorBindingApplyUnbindAct::class.java))
        unbind.findViewById<EditText>(R.id.et_mentor_binding_apply_unbind_reason).setText("换一位导师")
        unbind.findViewById<TextView>(R.id.btn_mentor_binding_apply_unbind).performClick()
        // The unbind screen closes itself after a successful request; the service then reports
        // auditState 0 for the binding.
        awaitMain { unbind.isFinishing }
        assertEquals(0, api.getMentorBinding(1).blockingFirst().data!!.auditState)
    }
}
