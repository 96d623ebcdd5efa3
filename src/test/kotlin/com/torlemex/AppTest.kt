package com.torlemex

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Looper
import com.alibaba.android.arouter.core.LogisticsCenter
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.SPUtils
import com.torlemex.app.technician.WelcomeIMActivity
import com.torlemex.baselib.api.ApiPublicService
import com.torlemex.baselib.api.LoginResultHelp
import com.torlemex.baselib.app.ApplicationInitModel
import com.torlemex.baselib.http.RetrofitHelper
import com.torlemex.baselib.manage.ActivityManage
import com.torlemex.baselib.utils.FastClickUtil
import com.torlemex.baselib.utils.PreferenceUtils
import com.qiyukf.unicorn.api.Unicorn
import com.torlemex.im.api.NimUIKit
import com.torlemex.im.IMHelp
import com.netease.nimlib.sdk.auth.LoginInfo
import com.torlemex.common.utils.location.UserSelectLaLongInstance
import com.torlemex.stub.backend.StubBackend
import com.torlemex.technician.ui.activity.TechnicianMainActivity
import org.greenrobot.eventbus.EventBus
import org.junit.After
import org.junit.Before
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import java.util.concurrent.TimeUnit

/**
 * Base of the tests that run the program: a fresh stand-in backend per test, the app started the
 * way Android starts it (the manifest's launcher), screens followed as the app opens them.
 * The app keeps some state in statics (ARouter, the start-up flags); they are reset after each test,
 * since one JVM runs all tests (and a click counts as a fast repeat for 500 ms of the test clock).
 */
abstract class AppTest {
    lateinit var backend: StubBackend

    @Before
    fun startBackend() {
        backend = StubBackend.start(0)
        System.setProperty("api.base.url", backend.url())
    }

    @After
    fun resetApp() {
        backend.stop()
        System.clearProperty("api.base.url")
        setStatic(ApplicationInitModel::class.java, "isInit", false)
        setStatic(WelcomeIMActivity::class.java, "firstEnter", true)
        setStatic(NimUIKit::class.java, "initComplete", false)
        setStatic(ActivityManage::class.java, "instance", null)
        setStatic(FastClickUtil::class.java, "lastClickTime", 0L)
        setStatic(Unicorn::class.java, "init", false)
        setStatic(UserSelectLaLongInstance::class.java, "instance", null) // the picked location
        setStatic(EventBus::class.java, "defaultInstance", null) // screens left open stay subscribed
        (staticField(SPUtils::class.java, "SP_UTILS_MAP").get(null) as MutableMap<*, *>).clear()
        setStatic(ARouter::class.java, "hasInit", false)
        setStatic(Class.forName("com.alibaba.android.arouter.launcher._ARouter"), "hasInit", false)
        LogisticsCenter.suspend()
    }

    /** The user allows every permission the manifest asks for. */
    fun permissionsGranted() {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(*app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_PERMISSIONS).requestedPermissions!!)
    }

    /** The main shell from the launcher with a stored login and every permission allowed, on tab [selectType] if given. */
    fun mainShell(selectType: Int? = null): TechnicianMainActivity {
        permissionsGranted()
        agreed()
        loggedIn()
        val welcome = launch()
        passSplash()
        val main = next(welcome) as TechnicianMainActivity
        awaitMain { main.supportFragmentManager.fragments.isNotEmpty() }
        selectType?.let { type ->
            TechnicianMainActivity::class.java.getDeclaredMethod("onNewIntent", Intent::class.java).apply { isAccessible = true }
                .invoke(main, Intent(main, TechnicianMainActivity::class.java).putExtra("select_type", type))
        }
        return main
    }

    /** Starts the app from the launcher entry of the manifest, found through the package manager. */
    fun launch(): Activity {
        val app = RuntimeEnvironment.getApplication()
        val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        return start(intent)
    }

    /** The screen that [from] (or the app) opened last, started and resumed. */
    fun next(from: Activity?): Activity {
        shadowOf(Looper.getMainLooper()).idle()
        val intent = from?.let { shadowOf(it).nextStartedActivity }
            ?: shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
            ?: error("no screen was opened")
        return start(intent)
    }

    private val controllers = HashMap<Activity, ActivityController<Activity>>()

    fun start(intent: Intent): Activity {
        @Suppress("UNCHECKED_CAST")
        val cls = Class.forName(intent.component!!.className) as Class<Activity>
        return Robolectric.buildActivity(cls, intent).setup().also { controllers[it.get()] = it }.get()
    }

    /** [a] as a rotation leaves it: state saved, the screen destroyed and a new one restored from that state. */
    fun recreate(a: Activity): Activity = controllers.getValue(a).recreate().get()

    /** Lets the 1 s splash of the launcher run out. */
    fun passSplash() = shadowOf(Looper.getMainLooper()).idleFor(1100, TimeUnit.MILLISECONDS)

    /** The agreement was accepted on an earlier start. */
    fun agreed() = SPUtils.getInstance().put("agreement_whether_agree", "true")

    /** The seed technician logged in on an earlier start (as the password login stores it). */
    fun loggedIn(phone: String = "13800000001", password: String = "abc12345") {
        val result = RetrofitHelper.getPublicService(ApiPublicService::class.java).login(phone, password).blockingFirst()
        var token: String by PreferenceUtils("token", "")
        token = result.data!!.token
        LoginResultHelp.saveResultTech(result.data!!.tech)
        result.data!!.tech?.let { LoginResultHelp.saveImLoginInfo(LoginInfo(IMHelp.getTechAccount(it.phone), it.imToken, IMHelp.getImAppKey())) }
    }

    private fun staticField(cls: Class<*>, name: String) = (cls.declaredFields.firstOrNull { it.name == name }
        ?: cls.declaredClasses.firstNotNullOf { c -> c.declaredFields.firstOrNull { it.name == name } })
        .apply { isAccessible = true }

    private fun setStatic(cls: Class<*>, name: String, value: Any?) = staticField(cls, name).set(null, value)
}
