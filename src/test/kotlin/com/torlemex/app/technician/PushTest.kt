/*
 * Feeds push messages straight into the app's JPush and Mi receivers, then checks what follows:
 * which screen starts, with which extras, and which sound plays. deliver wraps the JSON extras and
 * the text in a NotificationMessage and calls the receiver's onReceive with the given action. It
 * then idles the main looper, so that posted work runs before the asserts. Started screens are
 * read from the application's shadow, and each nextStartedActivity call consumes one, so each test
 * reads them in the order the messages were sent.
 */
package com.torlemex.app.technician

import android.content.Intent
import cn.jpush.android.api.NotificationMessage
import cn.jpush.android.service.JPushMessageReceiver
import com.torlemex.AppTest
import com.torlemex.app.technician.push.JPushMsgReceiver
import com.torlemex.app.technician.token.RefreshTokenAct
import com.torlemex.baselib.app.ApplicationInitModel
import android.media.MediaPlayer
import com.torlemex.app.technician.push.MiPushMsgReceiver
import com.torlemex.common.voice.VoiceMange
import com.torlemex.technician.ui.activity.TechnicianMainActivity
import com.torlemex.technician.ui.activity.mentor.MentorBindingActivity
import com.torlemex.technician.ui.activity.mine.GreenHandActivity
import com.torlemex.technician.ui.activity.mine.IncomeStatisticsActivity
import com.torlemex.technician.ui.activity.mine.PersonInfoActivity
import com.torlemex.technician.ui.activity.mine.SecurityMoneyActivity
import com.torlemex.technician.ui.activity.mine.ServiceHoursActivity
import com.torlemex.technician.ui.activity.mine.UserEvaluationActivity
import com.torlemex.technician.ui.activity.order.OrderDetailsActivity
import com.torlemex.technician.ui.activity.wallet.MyWalletActivity
import com.xiaomi.mipush.sdk.MiPushMessage
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** JPush hands its broadcasts to the app's receiver (declared in the manifest). */
@RunWith(RobolectricTestRunner::class)
class PushTest : AppTest() {
    private val app get() = RuntimeEnvironment.getApplication()

    /**
     * The app is initialised before each test, and the receivers run against that state.
     */
    @Before
    fun init() = ApplicationInitModel.init(app)

    /**
     * content defaults to empty for messages whose text the test does not read.
     */
    private fun deliver(action: String, extras: String, content: String = "") {
        val message = NotificationMessage().apply { notificationExtras = extras; notificationContent = content }
        JPushMsgReceiver().onReceive(app, Intent(action).putExtra("message", message))
        shadowOf(android.os.Looper.getMainLooper()).idle()
    }

    @Test
    fun sessionExpiredPushOpensRefreshTokenOnlyWhenLoggedIn() {
        // A dataType 3 message arriving with no logged-in session starts nothing.
        deliver(JPushMessageReceiver.ACTION_NOTIFICATION_RECEIVED, """{"dataType":"3","voiceContent":""}""", "登录已过期")
        assertNull(shadowOf(app).nextStartedActivity)

        // Once logged in, the same message opens the refresh-token screen and passes the push text
        // as content.
        loggedIn()
        deliver(JPushMessageReceiver.ACTION_NOTIFICATION_RECEIVED, """{"dataType":"3","voiceContent":""}""", "登录已过期")
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(RefreshTokenAct::class.java.name, intent.component!!.className)
        assertEquals("登录已过期", intent.getStringExtra("content"))
    }

    /**
     * The main screen is opened by several links, each on a tab chosen through the select_type
     * extra.
     */
    private val main = TechnicianMainActivity::class.java

    /** Each link of an opened push (JPush, and Mi alike) opens its screen; unknown links open nothing. */
    @Test
    fun openedPushOpensTheLinkedScreen() {
        loggedIn()
        // The quotes are escaped because this sits as a string inside the JSON data field; the Mi
        // message gets the same data with the backslashes removed, as a plain map value.
        val order = """{\"orderNo\":\"T20260001\"}"""
        // Each row holds a link, its data, and the expected screen paired with its extra: an Int
        // for select_type, a String for parameter_order_no, or null for none. A null row means
        // nothing may start, as with an empty orderNo or an unknown link.
        listOf(
            Triple("techHome", "", main to 5), Triple("timePage", "", main to 1), Triple("techService", "", main to 2),
            Triple("techOrder", "", main to 3), Triple("techBond", "", SecurityMoneyActivity::class.java to null),
            Triple("techInfo", "", PersonInfoActivity::class.java to null), Triple("techWallet", "", MyWalletActivity::class.java to null),
            Triple("techIncome", "", IncomeStatisticsActivity::class.java to null), Triple("techTime", "", ServiceHoursActivity::class.java to null),
            Triple("techComment", "", UserEvaluationActivity::class.java to null), Triple("techProxy", "", MentorBindingActivity::class.java to null),
            Triple("techStudy", "", GreenHandActivity::class.java to null), Triple("orderDetail", order, OrderDetailsActivity::class.java to "T20260001"),
            Triple("orderDetail", """{\"orderNo\":\"\"}""", null), Triple("techUnknown", "", null),
        ).forEach { (link, data, expected) ->
            deliver(JPushMessageReceiver.ACTION_NOTIFICATION_OPENED, """{"link":"$link","data":"$data","dataType":"1"}""")
            // The intent is taken right after each delivery so that the JPush and the Mi intents
            // stay apart.
            val byJPush = shadowOf(app).nextStartedActivity
            MiPushMsgReceiver().onNotificationMessageClicked(app, MiPushMessage().apply { extra = mapOf("link" to link, "data" to data.replace("\\", "")) })
            val byMi = shadowOf(app).nextStartedActivity
            for (intent in listOf(byJPush, byMi)) {
                // The link is passed as the failure message, so a failing assert names its row.
                if (expected == null) { assertNull(link, intent); continue }
                assertEquals(link, expected.first.name, intent.component!!.className)
                // There is no branch for null, so screens without an extra are checked only by
                // their class.
                when (val extra = expected.second) {
                    is Int -> assertEquals(link, extra, intent.getIntExtra("select_type", -1))
                    is String -> assertEquals(link, extra, intent.getStringExtra("parameter_order_no"))
                }
            }
            // Each screen opens; the shell's PermissionX dialog needs androidx.viewbinding, left out of the build.
            if (expected != null && expected.first != main) start(byJPush)
        }
    }

    /** A type-2 arrival plays the asset sound its text names (JPush and Mi alike). */
    @Test
    fun voicePushPlaysItsAssetSound() {
        // Asset sounds are opened by file descriptor; this transform names each source by its
        // start offset, so played can compare it with the asset file's own offset.
        DataSource.setFileDescriptorTransform { _, offset -> "asset@$offset" }
        // Every source reports a 500 ms duration and no preparation delay, so the player can go
        // straight to started.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(500, 0) }
        // Reads the private mMediaPlayer of the object that createVoiceMange returns, by
        // reflection, and checks that it started with the named asset; it then lets one second
        // pass on the main looper, longer than the 500 ms sound.
        fun played(file: String) {
            val player = VoiceMange.createVoiceMange()!!.javaClass.getDeclaredField("mMediaPlayer")
                .apply { isAccessible = true }.get(VoiceMange.createVoiceMange()) as MediaPlayer
            assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(player).state)
            assertEquals(DataSource.toDataSource("asset@${app.assets.openFd(file).startOffset}"), shadowOf(player).dataSource)
            shadowOf(android.os.Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS)
        }
        // A dataType 2 arrival carries its text in voiceContent, and each text is expected to pick
        // its own asset file.
        deliver(JPushMessageReceiver.ACTION_NOTIFICATION_RECEIVED, """{"dataType":"2","voiceContent":"您有新订单"}""")
        played("voice_jiedan.wav")
        // The Mi arrival carries the same fields as map entries and is called directly, without
        // deliver.
        MiPushMsgReceiver().onNotificationMessageArrived(app, MiPushMessage().apply { extra = mapOf("dataType" to "2", "voiceContent" to "服务已完成") })
        played("voice_dianjiwancheng.wav")
    }
}
