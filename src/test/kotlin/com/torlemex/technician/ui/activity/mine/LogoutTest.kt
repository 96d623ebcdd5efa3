/*
 * Tests two ways of leaving the account from the settings screen, both of which must end at the
 * phone login. Plain logout needs a single tap. Cancellation is refused until the rule row is
 * tapped and then needs the confirmation dialog. settings logs in and opens the settings route;
 * assertBackAtPhoneLogin checks that the screen finished, that the next started activity is the
 * phone login, and that the stored token is now empty.
 */
package com.torlemex.technician.ui.activity.mine

import android.app.Activity
import android.os.Looper
import android.view.View
import androidx.fragment.app.FragmentActivity
import com.alibaba.android.arouter.launcher.ARouter
import com.torlemex.AppTest
import com.torlemex.app.technician.login.LoginInputPhoneActivity
import com.torlemex.awaitMain
import com.torlemex.baselib.utils.PreferenceUtils
import com.torlemex.common.dialogs.CommonDialog
import com.torlemex.technician.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** Logout and account cancellation from the settings screen (route of the Mine tab). */
@RunWith(RobolectricTestRunner::class)
class LogoutTest : AppTest() {
    private fun settings(): Activity {
        loggedIn()
        ARouter.getInstance().build("/technician/activity/set").navigation()
        return next(null)
    }

    private fun assertBackAtPhoneLogin(from: Activity) {
        awaitMain { from.isFinishing }
        assertEquals(LoginInputPhoneActivity::class.java.name, shadowOf(from).nextStartedActivity.component!!.className)
        // The delegate reads the stored token with an empty default, so an empty value covers both
        // a cleared token and one that was never written.
        val token: String by PreferenceUtils("token", "")
        assertEquals("", token)
    }

    @Test
    fun logoutLeadsToPhoneLogin() {
        val set = settings()
        set.findViewById<View>(R.id.btn_set_logout).performClick()
        assertBackAtPhoneLogin(set)
    }

    @Test
    fun cancellationNeedsTheAgreementThenRemovesTheAccount() {
        val set = settings()
        set.findViewById<View>(R.id.btn_set_account_logout).performClick()
        val cancel = next(set) as FragmentActivity
        val apply = cancel.findViewById<View>(R.id.btn_account_logout_bottom_operation_apply_logout)
        apply.performClick()
        // Without the agreement, the apply button only shows this toast and opens nothing.
        assertEquals("请先同意阅读《重要提示》条例", ShadowToast.getTextOfLatestToast())
        // Tapping the rule row gives the agreement, so the second apply opens the confirmation
        // dialog instead.
        cancel.findViewById<View>(R.id.ll_account_logout_bottom_operate_rule).performClick()
        apply.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val dialog = cancel.supportFragmentManager.fragments.first { it is CommonDialog } as CommonDialog
        // In this dialog the left button is the one that confirms the cancellation.
        dialog.requireView().findViewById<View>(R.id.btn_dialog_common_left).performClick()
        assertBackAtPhoneLogin(cancel)
        // Once the account is removed, the backend no longer finds a token for the seed phone.
        assertNull(backend.tokenFor("13800000001"))
    }
}
