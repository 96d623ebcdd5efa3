/*
 * Changes the technician's password both ways and judges success only by which passwords the
 * public login call then accepts. passwordScreen() logs in, saves the tech info and opens the
 * password screen from the settings. One test saves with the old password. The other goes through
 * forgot password, reading the SMS code from the test backend before setting a new one.
 */
package com.torlemex.technician.ui.activity.set

import android.app.Activity
import android.view.View
import android.widget.EditText
import com.alibaba.android.arouter.launcher.ARouter
import com.torlemex.AppTest
import com.torlemex.awaitMain
import com.torlemex.baselib.api.ApiPublicService
import com.torlemex.baselib.http.RetrofitHelper
import com.torlemex.technician.R
import com.torlemex.technician.api.ApiTechService
import com.torlemex.technician.api.TechInfoResultHelp
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Reset the password from the settings, or set a new one after an SMS check. */
@RunWith(RobolectricTestRunner::class)
class PasswordTest : AppTest() {
    /**
     * The seeded phone; login and the FIND_PASSWORD code are both looked up by it.
     */
    private val phone = "13800000001"

    /**
     * Non-null data means the password was accepted and null means it was refused, as the asserts
     * below use it.
     */
    private fun loginWith(password: String) =
        RetrofitHelper.getPublicService(ApiPublicService::class.java).login(phone, password).blockingFirst().data

    /** The password screen as the settings open it, with the info the Mine tab has read. */
    private fun passwordScreen(): Activity {
        loggedIn()
        // The tech info is fetched and saved before the settings open.
        TechInfoResultHelp.saveResultUser(RetrofitHelper.getTechnicianService(ApiTechService::class.java).getTechInfo(1).blockingFirst().data)
        ARouter.getInstance().build("/technician/activity/set").navigation()
        val set = next(null)
        set.findViewById<View>(R.id.btn_set_password).performClick()
        return next(set)
    }

    private fun Activity.type(id: Int, text: String) = findViewById<EditText>(id).setText(text)

    @Test
    fun resetWithTheOldPassword() {
        val pwd = passwordScreen()
        // abc12345 is the password the old field must match. After saving, only the new one logs
        // in.
        pwd.type(R.id.et_setting_password_old, "abc12345")
        pwd.type(R.id.et_setting_password_new, "new54321")
        pwd.type(R.id.et_setting_password_verify, "new54321")
        pwd.findViewById<View>(R.id.btn_setting_password_save).performClick()
        awaitMain { pwd.isFinishing }
        assertNotNull(loginWith("new54321"))
        assertNull(loginWith("abc12345"))
    }

    @Test
    fun forgottenPasswordIsSetAfterAnSmsCode() {
        val pwd = passwordScreen()
        pwd.findViewById<View>(R.id.btn_setting_password_forget).performClick()
        val forget = next(pwd)
        forget.findViewById<View>(R.id.btn_setting_forget_password_captcha_get).performClick()
        // Waits until the backend holds a FIND_PASSWORD code for this phone, then types that same
        // code.
        awaitMain { backend.smsCode(phone, "FIND_PASSWORD") != null }
        forget.type(R.id.et_setting_forget_password_captcha, backend.smsCode(phone, "FIND_PASSWORD"))
        forget.findViewById<View>(R.id.btn_setting_forget_password_submit).performClick()
        // A correct code starts the next screen, which asks only for the new password twice.
        awaitMain { org.robolectric.Shadows.shadowOf(forget).peekNextStartedActivity() != null }
        val set = next(forget)
        set.type(R.id.et_setting_password_new, "fresh777")
        set.type(R.id.et_setting_password_verify, "fresh777")
        set.findViewById<View>(R.id.btn_setting_password_save).performClick()
        awaitMain { set.isFinishing }
        // Logging in with the new password must succeed.
        assertNotNull(loginWith("fresh777"))
    }
}
