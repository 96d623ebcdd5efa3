/*
 * Drives the technician app's login and registration screens under Robolectric, from the launcher
 * to a saved session, by typing into fields and clicking buttons by id. Each flow builds on the
 * helpers here: phoneLogin reaches the phone screen, captchaScreen goes one step further, and
 * awaitNext waits until a screen has started another before taking it. The backend object holds
 * the SMS codes the app asks for, so a test waits for a code to exist there before typing it.
 * Success is read from shared session state: LoginResultHelp for the technician, and IMHelp for
 * the chat account, whose name is "tech" followed by the phone.
 */
package com.torlemex.app.technician

import android.app.Activity
import android.view.View
import android.widget.EditText
import com.torlemex.AppTest
import android.widget.SeekBar
import androidx.fragment.app.FragmentActivity
import com.alibaba.android.arouter.launcher.ARouter
import com.torlemex.app.technician.login.LoginInputCaptchaActivity
import com.torlemex.app.technician.login.LoginInputPasswordActivity
import com.torlemex.app.technician.login.LoginInputPhoneActivity
import com.torlemex.app.technician.login.RegisteredInputCaptchaActivity
import com.torlemex.app.technician.login.RegisteredInputPhoneActivity
import com.torlemex.app.technician.man_machine.ManMachineVerificationAct
import com.torlemex.app.technician.token.RefreshTokenAct
import com.torlemex.common.dialogs.CommonDialog
import com.torlemex.awaitMain
import com.torlemex.baselib.api.LoginResultHelp
import com.torlemex.im.IMHelp
import com.torlemex.technician.dialog.HintJumpSettingBiometricDialog
import org.robolectric.RuntimeEnvironment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.robolectric.shadows.ShadowToast
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Login by SMS, by password, and registration, from the launcher against the stand-in backend. */
@RunWith(RobolectricTestRunner::class)
class LoginTest : AppTest() {

    private fun Activity.click(id: Int) = findViewById<View>(id).performClick()

    /**
     * The id may name an EditText, or a container around one; for a container, the text goes to
     * the first EditText found by searching its children depth-first.
     */
    private fun Activity.type(id: Int, text: String) {
        val view = findViewById<View>(id)
        (view as? EditText ?: (view as android.view.ViewGroup).findEditText()).setText(text)
    }

    /**
     * Children are checked in order, each taken as an EditText or searched recursively as a
     * ViewGroup; firstNotNullOf throws when none is found anywhere below, which fails the test.
     */
    private fun android.view.ViewGroup.findEditText(): EditText = (0 until childCount).map { getChildAt(it) }
        .firstNotNullOf { it as? EditText ?: (it as? android.view.ViewGroup)?.findEditText() }

    /** The phone-login screen reached from the launcher after the agreement. */
    private fun phoneLogin(): Activity {
        // Order matters: the agreement is set before the launcher starts, the splash is passed,
        // and the screen that the welcome activity started is then taken and checked to be phone
        // login.
        agreed()
        val welcome = launch()
        passSplash()
        return next(welcome).also { assertTrue(it is LoginInputPhoneActivity) }
    }

    /** Waits until [from] opens another screen and starts it. */
    private fun awaitNext(from: Activity): Activity {
        // A click may lead to a network answer first, so the started screen can appear later;
        // peekNextStartedActivity only looks and does not consume it, which leaves it for next to
        // take.
        awaitMain { shadowOf(from).peekNextStartedActivity() != null }
        return next(from)
    }

    @Test
    fun smsLoginSavesTheSessionAndLogsIntoIm() {
        val phone = "13800000001"
        val login = phoneLogin()
        login.type(R.id.et_login_input_phone, phone)
        login.click(R.id.btn_login_input_phone_next)
        val captcha = awaitNext(login)
        assertTrue(captcha is LoginInputCaptchaActivity)
        captcha.click(R.id.btn_login_input_captcha_get)
        // The code exists only after the app has asked the backend for it, so the test waits for
        // it before reading; the LOGIN type keeps it apart from registration codes.
        awaitMain { backend.smsCode(phone, "LOGIN") != null }
        captcha.type(R.id.et_login_input_captcha, backend.smsCode(phone, "LOGIN"))
        captcha.click(R.id.btn_login_input_captcha_login)
        // Login is complete once the chat account becomes tech plus the phone; only after that are
        // the saved technician's phone and the login flag checked.
        awaitMain { IMHelp.getAccount() == "tech$phone" }
        assertEquals(phone, LoginResultHelp.getTech()!!.phone)
        assertTrue(LoginResultHelp.isTechLogin())
    }

    /** The captcha screen of [phone], reached from the phone-login screen. */
    private fun captchaScreen(phone: String): Activity {
        val login = phoneLogin()
        login.type(R.id.et_login_input_phone, phone)
        login.click(R.id.btn_login_input_phone_next)
        return awaitNext(login).also { assertTrue(it is LoginInputCaptchaActivity) }
    }

    @Test
    fun passwordLoginNeedsEightCharactersThenLogsIn() {
        val captcha = captchaScreen("13800000001")
        captcha.click(R.id.tv_btn_login_input_captcha_password_login)
        val password = next(captcha)
        assertTrue(password is LoginInputPasswordActivity)
        // With seven characters the login button stays disabled; eight are typed before the click,
        // and the login then succeeds.
        password.type(R.id.et_login_input_password, "abc1234")
        assertFalse(password.findViewById<View>(R.id.btn_login_input_password_login).isEnabled)
        password.type(R.id.et_login_input_password, "abc12345")
        // These are set before the click so that the screens after login find them: the backend's
        // subsidy activity is switched with the argument 1, permissions are granted, and
        // biometrics report that they can authenticate, which the fingerprint hint needs.
        backend.switchActivity("subsidy", 1)
        permissionsGranted()
        org.robolectric.shadow.api.Shadow.extract<org.robolectric.shadows.ShadowBiometricManager>(password.getSystemService(android.hardware.biometrics.BiometricManager::class.java)).setCanAuthenticate(true)
        password.click(R.id.btn_login_input_password_login)
        awaitMain { IMHelp.getAccount() == "tech13800000001" }
        assertTrue(LoginResultHelp.isTechLogin())
        // After a login: the subsidy popup, and the hint to switch fingerprint on (the seed has it off)
        val main = awaitNext(password) as FragmentActivity
        // The fingerprint hint is a fragment dialog on the main screen, while the subsidy shows as
        // a PopupWindow of the application; both are awaited, and then the popup's amount text is
        // read.
        awaitMain { main.supportFragmentManager.fragments.any { it is HintJumpSettingBiometricDialog } }
        awaitMain { shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow?.isShowing == true }
        assertEquals("10元/单", shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView
            .findViewById<android.widget.TextView>(com.torlemex.app.activity.R.id.tv_dialog_business_subsidy_complete_order_value).text.toString())
    }

    @Test
    fun wrongCodeIsRefused() {
        // A code is typed without one ever being requested, and the login is refused: the test
        // waits for the error toast, then checks that no session was saved.
        val captcha = captchaScreen("13800000001")
        captcha.type(R.id.et_login_input_captcha, "0000")
        captcha.click(R.id.btn_login_input_captcha_login)
        awaitMain { ShadowToast.getTextOfLatestToast() == "验证码错误" }
        assertFalse(LoginResultHelp.isTechLogin())
    }

    @Test
    fun emptyPhoneKeepsNextDisabled() {
        // Next starts out disabled, and a seven-digit number still leaves it disabled.
        val login = phoneLogin()
        assertFalse(login.findViewById<View>(R.id.btn_login_input_phone_next).isEnabled)
        login.type(R.id.et_login_input_phone, "1380000")
        assertFalse(login.findViewById<View>(R.id.btn_login_input_phone_next).isEnabled)
    }

    @Test
    fun unregisteredPhoneIsOfferedRegistrationThenRegisters() {
        val phone = "13900000002"
        val login = phoneLogin()
        login.type(R.id.et_login_input_phone, phone)
        login.click(R.id.btn_login_input_phone_next)
        // For a phone with no account, next raises a CommonDialog instead of opening the captcha
        // screen.
        awaitMain { (login as FragmentActivity).supportFragmentManager.fragments.any { it is CommonDialog } }
        val dialog = (login as FragmentActivity).supportFragmentManager.fragments.first { it is CommonDialog } as CommonDialog
        // The dialog's right-hand button leads on to the registration screen.
        dialog.requireView().findViewById<View>(R.id.btn_dialog_common_right).performClick()
        val register = next(login)
        assertTrue(register is RegisteredInputPhoneActivity)
        // Next stays disabled until the agreement box is checked; checking it and then clicking
        // next opens the registration captcha screen.
        assertFalse(register.findViewById<View>(R.id.btn_registered_input_phone_next).isEnabled)
        register.click(R.id.btn_registered_input_phone_check_pact)
        register.click(R.id.btn_registered_input_phone_next)
        val captcha = awaitNext(register)
        assertTrue(captcha is RegisteredInputCaptchaActivity)
        // No request button is clicked here, so the code's arrival is awaited directly; typing it
        // is enough to finish registration, because no login click follows.
        awaitMain { backend.smsCode(phone, "REGISTER") != null }
        captcha.type(R.id.captcha_et_registered_input_captcha, backend.smsCode(phone, "REGISTER"))
        awaitMain { IMHelp.getAccount() == "tech$phone" }
        assertEquals(phone, LoginResultHelp.getTech()!!.phone)
    }

    @Test
    fun sessionExpiredScreenLeadsBackToPhoneLogin() {
        agreed()
        loggedIn()
        // The route passes the message as content; the expired screen's button leads back to phone
        // login, and the login flag must be false afterwards.
        ARouter.getInstance().build("/app/activity/refreshToken").withString("content", "账号在别处登录").navigation()
        // No activity opened this screen, so next gets null as its source.
        val expired = next(null)
        assertTrue(expired is RefreshTokenAct)
        expired.click(R.id.btn_refresh_token_log_back_in)
        val login = next(expired)
        assertTrue(login is LoginInputPhoneActivity)
        assertFalse(LoginResultHelp.isTechLogin())
    }

    @Test
    fun humanCheckSlidToTheEndSendsTheCode() {
        val phone = "13800000001"
        agreed()
        launch()
        ARouter.getInstance().build("/app/activity/manMachineVerification")
            .withString(ManMachineVerificationAct.parameter_phone, phone)
            .withString(ManMachineVerificationAct.parameter_captcha_type, "LOGIN").navigation()
        val check = next(null)
        val slider = check.findViewById<SeekBar>(R.id.sb_man_machine_verification)
        // A slide released at 60 must not send a code; only a release at max does, after which the
        // screen finishes with RESULT_OK and the backend holds a LOGIN code.
        slider.progress = 60
        // Setting progress does not call onStopTrackingTouch, so the release is invoked by hand;
        // it is the release that the screen reacts to.
        shadowOf(slider).onSeekBarChangeListener.onStopTrackingTouch(slider)
        assertNull(backend.smsCode(phone, "LOGIN"))
        slider.progress = slider.max
        shadowOf(slider).onSeekBarChangeListener.onStopTrackingTouch(slider)
        awaitMain { check.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(check).resultCode)
        assertTrue(backend.smsCode(phone, "LOGIN") != null)
    }
}
