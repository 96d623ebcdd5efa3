/*
 * Checks two screens built on outside libraries: the bank card scanner and the Qiyu
 * customer-service chat. Each test builds its activity with Robolectric after the app is
 * initialised, then reads the outcome from the activity itself: whether it is finishing, its
 * result intent, the latest toast, or the fragment in its content container.
 */
package com.torlemex.app.technician

import android.app.Activity
import com.torlemex.app.technician.customer.CustomerServiceStaffAct
import com.torlemex.app.technician.scan.BankCardScanActivity
import com.torlemex.AppTest
import com.torlemex.baselib.app.ApplicationInitModel
import com.qiyukf.unicorn.api.Unicorn
import com.shouzhong.scanner.ScannerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class ScanAndServiceTest : AppTest() {
    @Before
    fun setUp() = ApplicationInitModel.init(RuntimeEnvironment.getApplication())

    /** The card scan: a read card number comes back to the add-card screen, spaces dropped. */
    @Test
    fun scannedCardNumberIsReturned() {
        // decode is called on the scanner directly, in place of a camera frame; it returns false
        // for the non-number text and true for the spaced number, which also finishes the screen.
        val a = Robolectric.buildActivity(BankCardScanActivity::class.java).setup().get()
        val scanner = a.findViewById<ScannerView>(R.id.scanner_scan_bank_card)!!
        assertFalse(scanner.decode("扫描中"))
        assertTrue(scanner.decode("6222 0212 3456 7890 128"))
        assertTrue(a.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(a).resultCode)
        // The 19 digits come back under bank_card_number with the spaces removed.
        assertEquals("6222021234567890128", shadowOf(a).resultIntent.getStringExtra("bank_card_number"))
    }

    /** The customer service: the chat needs Qiyu signed in, else the screen says so and closes. */
    @Test
    fun customerServiceNeedsQiyu() {
        // Unicorn's private init flag is cleared by reflection, so this first screen sees Qiyu as
        // not signed in and finishes at once with the error toast.
        Unicorn::class.java.getDeclaredField("init").apply { isAccessible = true }.setBoolean(null, false)
        val closed = Robolectric.buildActivity(CustomerServiceStaffAct::class.java).setup().get()
        assertTrue(closed.isFinishing)
        assertEquals("用户信息获取失败，请重新登录!!", ShadowToast.getTextOfLatestToast())

        // After Unicorn.init, the same screen stays open and puts the chat fragment into its
        // content container.
        Unicorn.init(RuntimeEnvironment.getApplication(), "key", null, null)
        val a = Robolectric.buildActivity(CustomerServiceStaffAct::class.java).setup().get()
        assertFalse(a.isFinishing)
        assertNotNull(a.supportFragmentManager.findFragmentById(R.id.fl_customer_service_staff_content))
    }
}
