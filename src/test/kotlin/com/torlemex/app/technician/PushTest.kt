package com.torlemex.app.technician

import android.content.Intent
import cn.jpush.android.api.NotificationMessage
import cn.jpush.android.service.JPushMessageReceiver
import com.torlemex.AppTest
import com.torlemex.app.technician.push.JPushMsgReceiver
import com.torlemex.app.technician.token.RefreshTokenAct
import com.torlemex.baselib.app.ApplicationInitModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** J42: JPush hands its broadcasts to the app's receiver (declared in the manifest). */
@RunWith(RobolectricTestRunner::class)
class PushTest : AppTest() {
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun init() = ApplicationInitModel.init(app)

    private fun deliver(action: String, extras: String, content: String = "") {
        val message = NotificationMessage().apply { notificationExtras = extras; notificationContent = content }
        JPushMsgReceiver().onReceive(app, Intent(action).putExtra("message", message))
        shadowOf(android.os.Looper.getMainLooper()).idle()
    }

    @Test
    fun sessionExpiredPushOpensRefreshTokenOnlyWhenLoggedIn() {
        deliver(JPushMessageReceiver.ACTION_NOTIFICATION_RECEIVED, """{"dataType":"3","voiceContent":""}""", "登录已过期")
        assertNull(shadowOf(app).nextStartedActivity)

        loggedIn()
        deliver(JPushMessageReceiver.ACTION_NOTIFICATION_RECEIVED, """{"dataType":"3","voiceContent":""}""", "登录已过期")
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(RefreshTokenAct::class.java.name, intent.component!!.className)
        assertEquals("登录已过期", intent.getStringExtra("content"))
    }

    @Test
    fun openedPushWithUnknownLinkOrNoOrderOpensNothing() {
        loggedIn()
        deliver(JPushMessageReceiver.ACTION_NOTIFICATION_OPENED, """{"link":"techUnknown","data":"","dataType":"1"}""")
        deliver(JPushMessageReceiver.ACTION_NOTIFICATION_OPENED, """{"link":"orderDetail","data":"{\"orderNo\":\"\"}","dataType":"1"}""")
        assertNull(shadowOf(app).nextStartedActivity)
    }
}
