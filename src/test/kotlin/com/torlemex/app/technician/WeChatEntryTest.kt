/*
 * Feeds WeChat pay and share responses to the two WeChat entry activities and records which
 * EventBus events they post. The test class itself is registered on the default EventBus between
 * setUp and tearDown, so its subscriber methods append each WxPaySuccess and WxShareSuccess to one
 * shared list. fromWeChat builds the intent in the form the SDK expects from WeChat, with the
 * response bundle, the message headers and the checksum. It then runs the activity through setup.
 */
package com.torlemex.app.technician

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.torlemex.app.technician.wxapi.WXEntryActivity
import com.torlemex.app.technician.wxapi.WXPayEntryActivity
import com.torlemex.AppTest
import com.torlemex.baselib.app.ApplicationInitModel
import com.torlemex.common.event.WxPaySuccess
import com.torlemex.common.event.WxShareSuccess
import com.tencent.mm.opensdk.constants.Build
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelpay.PayResp
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** WeChat answers a pay or share request by starting the entry screens with its response. */
@RunWith(RobolectricTestRunner::class)
class WeChatEntryTest : AppTest() {
    /**
     * Events in posting order; EventBus's default thread mode calls subscribers on the posting
     * thread, so the list fills while the activity is being set up.
     */
    private val events = mutableListOf<Any>()

    @Subscribe fun onPay(e: WxPaySuccess) { events.add(e) }
    @Subscribe fun onShare(e: WxShareSuccess) { events.add(e) }

    @Before
    fun setUp() {
        ApplicationInitModel.init(RuntimeEnvironment.getApplication())
        // Registration has to come before the activities are built, because they post while being
        // set up and an unregistered subscriber misses the event.
        EventBus.getDefault().register(this)
    }

    /**
     * Unregistering after each test keeps this instance from receiving events posted by later
     * tests.
     */
    @After
    fun tearDown() = EventBus.getDefault().unregister(this)

    /** The intent WeChat sends back: the response's bundle, signed with the SDK's own checksum. */
    private fun <T : Activity> fromWeChat(cls: Class<T>, resp: BaseResp): T {
        val content = "weixin://sendresp?appid=YOUR_WECHAT_APP_ID"
        // The checksum comes from a reflective call to the SDK's static method with the same
        // content, SDK version and package that go into the extras; Class.forName throws if the
        // SDK lacks that class.
        val checksum = Class.forName("com.tencent.mm.opensdk.channel.a.a")
            .getMethod("a", String::class.java, Int::class.javaPrimitiveType, String::class.java)
            .invoke(null, content, Build.SDK_INT, "com.tencent.mm") as ByteArray
        // The response writes its own fields, including errCode and type, into the bundle.
        val extras = Bundle().also { resp.toBundle(it) }
        val intent = Intent(RuntimeEnvironment.getApplication(), cls).putExtras(extras)
            .putExtra("wx_token_key", "com.tencent.mm.openapi.token")
            .putExtra("_mmessage_content", content)
            .putExtra("_mmessage_sdkVersion", Build.SDK_INT)
            .putExtra("_mmessage_appPackage", "com.tencent.mm")
            .putExtra("_mmessage_checksum", checksum)
            .putExtra("_wxapi_command_type", resp.type)
        // setup() runs create, start and resume, so the response has been handled by the time this
        // returns.
        return Robolectric.buildActivity(cls, intent).setup().get()
    }

    @Test
    fun payAndShareResultsArePosted() {
        // A cancel still posts a WxPaySuccess, carrying the error code: -2 here, against 0 for
        // ERR_OK below.
        val cancelled = fromWeChat(WXPayEntryActivity::class.java, PayResp().apply { errCode = BaseResp.ErrCode.ERR_USER_CANCEL; prepayId = "wx1" })
        // The pay entry finishes itself after handling the response.
        assertTrue(cancelled.isFinishing)
        // This event is expected second, after the cancel's -2, because the list keeps posting
        // order.
        fromWeChat(WXPayEntryActivity::class.java, PayResp().apply { errCode = BaseResp.ErrCode.ERR_OK; prepayId = "wx2" })
        assertEquals(listOf<Any>(WxPaySuccess(-2), WxPaySuccess(0)), events)

        // only a successful share is announced
        events.clear()
        val failed = fromWeChat(WXEntryActivity::class.java, SendMessageToWX.Resp().apply { errCode = BaseResp.ErrCode.ERR_SENT_FAILED })
        assertTrue(failed.isFinishing)
        assertTrue(events.isEmpty())
        fromWeChat(WXEntryActivity::class.java, SendMessageToWX.Resp().apply { errCode = BaseResp.ErrCode.ERR_OK })
        assertEquals(1, events.count { it is WxShareSuccess })
    }
}
