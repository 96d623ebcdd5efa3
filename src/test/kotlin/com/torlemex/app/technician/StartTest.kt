/*
 * Drives the app's start-up under Robolectric, from the launcher and from a deep link, using the
 * AppTest helpers launch, passSplash, next, agreed, loggedIn and start. Each test first sets
 * stored state such as the agreement, the login or granted permissions. It then launches the app
 * and checks which screen opens next and what got initialized. The first-run tests reach the
 * agreement dialog only after passSplash. trapExit intercepts the JVM's exit so that a cancel
 * which ends the process can be observed.
 */
package com.torlemex.app.technician

import android.app.Activity
import androidx.fragment.app.FragmentActivity
import com.blankj.utilcode.util.SPUtils
import com.qiyukf.unicorn.api.Unicorn
import com.torlemex.AppTest
import com.torlemex.app.technician.login.LoginInputPhoneActivity
import com.torlemex.common.dialogs.AgreementDialogFragment
import com.torlemex.common.utils.location.UserCurrentLaLongHelp
import com.torlemex.im.api.NimUIKit
import com.umeng.commonsdk.UMConfigure
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The launcher's splash, the first-run agreement, the default location, then the next screen. */
@RunWith(RobolectricTestRunner::class)
class StartTest : AppTest() {

    /**
     * The dialog is found by a tag equal to its class name; the cast fails if it isn't shown yet,
     * so callers call passSplash first.
     */
    private fun agreementDialog(welcome: Activity) = (welcome as FragmentActivity).supportFragmentManager
        .findFragmentByTag(AgreementDialogFragment::class.java.name) as AgreementDialogFragment

    @Test
    fun firstRunAgreeStartsSdksAndOpensPhoneLogin() {
        val welcome = launch()
        assertTrue(welcome is WelcomeIMActivity)
        assertEquals("重庆市", UserCurrentLaLongHelp.getCityName())
        passSplash()
        val dialog = agreementDialog(welcome)
        // The IM kit is checked before the click, so the test shows that agreeing is what starts
        // the SDKs.
        assertFalse(NimUIKit.isInitComplete())
        dialog.requireView().findViewById<android.view.View>(R.id.btn_dialog_agreement_agree).performClick()
        // Agreeing stores the string "true" under this key, not a boolean.
        assertEquals("true", SPUtils.getInstance().getString("agreement_whether_agree"))
        assertTrue(NimUIKit.isInitComplete() && Unicorn.isInit() && UMConfigure.getInitStatus())
        assertTrue(next(welcome) is LoginInputPhoneActivity)
        assertTrue(welcome.isFinishing)
    }

    @Test
    fun firstRunCancelExitsTheApp() {
        val welcome = launch()
        passSplash()
        // The cancel click runs inside trapExit because it ends the process; true means
        // System.exit was attempted.
        val exited = trapExit { agreementDialog(welcome).requireView().findViewById<android.view.View>(R.id.btn_dialog_agreement_cancel).performClick() }
        assertTrue(exited)
        // No answer is stored on cancel, so the key still reads as SPUtils' empty default.
        assertEquals("", SPUtils.getInstance().getString("agreement_whether_agree"))
    }

    @Test
    fun storedLoginOfATechnicianOpensTechnicianMain() {
        agreed()
        loggedIn()
        // Permissions are granted before launch, so the welcome screen starts with them already
        // held.
        org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions("android.permission.READ_PHONE_STATE",
            "android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION", "android.permission.WRITE_EXTERNAL_STORAGE",
            "android.permission.ACCESS_WIFI_STATE", "android.permission.ACCESS_NETWORK_STATE", "android.permission.READ_EXTERNAL_STORAGE")
        val welcome = launch()
        passSplash()
        assertTrue(next(welcome) is com.torlemex.technician.ui.activity.TechnicianMainActivity)
    }

    @Test
    fun deepLinkOpensTheWelcomeScreen() {
        agreed()
        val link = android.content.Intent(android.content.Intent.ACTION_VIEW, android.net.Uri.parse("torlemex://technician?extras=1"))
        // single() throws unless exactly one activity answers the link; the intent is then pinned
        // to that activity's class and started.
        val scheme = start(org.robolectric.RuntimeEnvironment.getApplication().packageManager.queryIntentActivities(link, 0)
            .single().activityInfo.let { link.setClassName(it.packageName, it.name) })
        assertTrue(next(scheme) is WelcomeIMActivity)
        assertTrue(scheme.isFinishing)
    }

    /** The app ends itself with System.exit: caught here so that the test JVM goes on. */
    @Suppress("DEPRECATION", "removal")
    private fun trapExit(block: () -> Unit): Boolean {
        // A local exception type, so only the exit attempt raised here is caught and no other
        // SecurityException.
        class Exit : SecurityException()
        val before = System.getSecurityManager()
        System.setSecurityManager(object : SecurityManager() {
            /**
             * A System.exit call reaches checkExit first, which throws instead of letting the JVM
             * stop.
             */
            override fun checkExit(status: Int) = throw Exit()
            /**
             * Every other permission check passes, so the code under test and the restore in
             * finally run unhindered.
             */
            override fun checkPermission(perm: java.security.Permission?) {}
        })
        return try {
            block(); false
        } catch (e: Exit) {
            true
        } finally {
            // Restoring the previous manager in finally keeps exits blocked only for this block,
            // even when the block throws.
            System.setSecurityManager(before)
        }
    }
}
