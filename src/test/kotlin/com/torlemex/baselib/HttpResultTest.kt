/*
 * Puts a minimal screen on the app's MVP base classes, so one real call travels from BasePresenter
 * through the model's Retrofit service and the httpResult extension to a MockWebServer.
 * CheckActivity records what reaches the view, and httpResult hands a successful reply's data to
 * onCheckPhoneSuccess. The stored token and the api.base.url system property are set in start,
 * before any activity is built. Each test queues its replies before the call, so the server
 * answers them in order. The tests cover success, a server error, a parse error, a token refresh
 * with retry, and a dead session.
 */
package com.torlemex.baselib

import android.os.Bundle
import com.torlemex.AppTest
import com.torlemex.awaitMain
import com.torlemex.app.technician.token.RefreshTokenAct
import com.torlemex.baselib.api.ApiPublicService
import com.torlemex.baselib.ext.httpResult
import com.torlemex.baselib.mvp.BaseContract
import com.torlemex.baselib.mvp.BaseModel
import com.torlemex.baselib.mvp.BasePresenter
import com.torlemex.baselib.mvp.HttpResult
import com.torlemex.baselib.ui.BaseMvpActivity
import com.torlemex.baselib.utils.PreferenceUtils
import io.reactivex.rxjava3.core.Observable
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

/** A screen built the way the app builds its screens: BaseMvpActivity, presenter, model, httpResult. */
interface CheckContract {
    interface View : BaseContract.View {
        fun onCheckPhoneSuccess(result: Int?)
    }

    interface Model : BaseContract.Model {
        fun checkPhone(phone: String): Observable<HttpResult<Int>>?
    }
}

class CheckModel : BaseModel(), CheckContract.Model {
    /**
     * The service is reached through null-checked calls, so without a factory this yields null and
     * the presenter sends nothing.
     */
    override fun checkPhone(phone: String) =
        retrofitFactory?.obtainRetrofitPublicService(ApiPublicService::class.java)?.checkPhone(phone)
}

class CheckPresenter : BasePresenter<CheckContract.View, CheckContract.Model>() {
    override fun createModel() = CheckModel()

    fun httpCheckPhone(phone: String) {
        // The lambda runs only on success and passes data alone, so a success reply without data
        // reaches the view as null.
        mModel?.checkPhone(phone)?.httpResult(mView, mModel) { mView?.onCheckPhoneSuccess(it.data) }
    }
}

class CheckActivity : BaseMvpActivity<CheckContract.View, CheckPresenter>(), CheckContract.View {
    /**
     * Null until a success arrives; the tests poll on it.
     */
    var result: Int? = null
    var loadingShown = false

    override fun afterLayoutRes() = -1
    override fun createPresenter() = CheckPresenter()
    override fun createLater() {}
    override fun onCheckPhoneSuccess(result: Int?) {
        this.result = result
    }

    override fun showLoading() {
        loadingShown = true
        // super still runs, so the base class shows its loading view as it would in the app.
        super.showLoading()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Android needs the theme set before any view is inflated, so this comes before
        // super.onCreate.
        setTheme(R.style.AppTheme)
        super.onCreate(savedInstanceState)
    }
}

@RunWith(RobolectricTestRunner::class)
class HttpResultTest : AppTest() {
    private val server = MockWebServer()
    /**
     * A property delegate over the stored preference "token"; assigning it changes what later
     * requests carry in their token header.
     */
    private var token: String by PreferenceUtils("token", "")

    @Before
    fun start() {
        token = "tok-1"
        server.start()
        // Set before check builds the activity; that the tests can take the requests from this
        // server shows the services point at it.
        System.setProperty("api.base.url", server.url("/").toString())
    }

    @After
    fun stop() = server.shutdown()

    /**
     * Replies are queued before the call, since the request may go out as soon as the presenter is
     * asked.
     */
    private fun check(vararg replies: String): CheckActivity {
        replies.forEach { server.enqueue(MockResponse().setBody(it)) }
        val activity = Robolectric.buildActivity(CheckActivity::class.java).setup().get()
        activity.mPresenter!!.httpCheckPhone("13800000000")
        return activity
    }

    @Test
    fun successReachesTheScreenWithTokenAndSignedForm() {
        val activity = check("""{"code":200,"message":"ok","data":1}""")
        // The reply arrives asynchronously, so the test waits on the main looper until the view
        // holds a result.
        awaitMain { activity.result != null }
        assertEquals(1, activity.result)
        assertFalse(activity.isFinishing)
        val request = server.takeRequest()
        assertEquals("/sms/checkPhone", request.path)
        assertEquals("tok-1", request.getHeader("token"))
        assertEquals("2", request.getHeader("version"))
        assertEquals("ANDROID", request.getHeader("app-type"))
        // The interceptor appends timestamp and a 32-character lowercase hex sign after the form's
        // own field.
        assert(request.body.readUtf8().matches(Regex("phone=13800000000&timestamp=\\d+&sign=[0-9a-f]{32}")))
    }

    @Test
    fun serverErrorCodeShowsItsMessage() {
        val activity = check("""{"code":500,"message":"手机号格式错误"}""")
        // Code 500 shows the server's message as a toast and never reaches onCheckPhoneSuccess.
        awaitMain { ShadowToast.getTextOfLatestToast() == "手机号格式错误" }
        assertNull(activity.result)
    }

    @Test
    fun unreadableReplyShowsParseError() {
        val activity = check("not json")
        // A body that isn't JSON ends in the parse-error toast instead.
        awaitMain { ShadowToast.getTextOfLatestToast() == "数据解析异常" }
        assertNull(activity.result)
    }

    @Test
    fun expiredTokenIsRefreshedAndTheCallRetried() {
        token = "old"
        // Three replies in order: the first call gets code 120, the refresh gets the new token
        // "new", and the retried call gets data 2.
        val activity = check(
            """{"code":120,"message":"token expired"}""",
            """{"code":200,"data":"new"}""",
            """{"code":200,"data":2}""")
        awaitMain { activity.result != null }
        assertEquals(2, activity.result)
        assertEquals("new", token)
        // Requests are taken in arrival order: the first call, then the refresh carrying the old
        // token in its form, then the retry with the new token header.
        assertEquals("/sms/checkPhone", server.takeRequest().path)
        val refresh = server.takeRequest()
        assertEquals("/refreshToken", refresh.path)
        assert(refresh.body.readUtf8().contains("token=old"))
        assertEquals("new", server.takeRequest().getHeader("token"))
    }

    @Test
    fun sessionInvalidOpensRefreshToken() {
        // Code 113 opens RefreshTokenAct instead of delivering a result.
        val activity = check("""{"code":113,"message":"登录已失效，请重新登录"}""")
        awaitMain { org.robolectric.Shadows.shadowOf(activity).peekNextStartedActivity() != null }
        assertEquals(RefreshTokenAct::class.java.name, org.robolectric.Shadows.shadowOf(activity).nextStartedActivity.component!!.className)
        assertNull(activity.result)
    }
}
