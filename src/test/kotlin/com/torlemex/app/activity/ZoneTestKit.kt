package com.torlemex.app.activity

import android.app.Activity
import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import org.robolectric.RuntimeEnvironment
import com.alibaba.android.arouter.facade.enums.RouteType
import com.alibaba.android.arouter.facade.model.RouteMeta
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.Utils
import com.torlemex.app.activity.ui.BusinessSubsidyActivity
import com.torlemex.app.activity.ui.attended.MyAttendedActivity
import com.torlemex.app.activity.ui.choose.ChooseAttendedProjectAct
import com.torlemex.app.activity.ui.list.ActivityListAct
import com.torlemex.app.activity.ui.rule.ActivityRuleAct
import com.torlemex.app.activity.ui.sign.SignUpActivity
import com.torlemex.app.activity.ui.sign.SignUpSuccessActivity
import com.torlemex.baselib.api.ApiPublicService
import com.torlemex.baselib.api.LoginResultBean
import com.torlemex.baselib.api.LoginResultHelp
import com.torlemex.awaitMain
import io.reactivex.rxjava3.schedulers.Schedulers
import com.torlemex.baselib.factory.RetrofitFactoryImp
import com.torlemex.baselib.utils.PreferenceUtils
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/**
 * ARouter started on the test's Application with this module's routes. The checked-in route tables
 * stay out of the build until every class they name compiles, so the entries of
 * ARouter$$Group$$activity are put in by hand.
 */
fun startRouter() {
    Utils.init(RuntimeEnvironment.getApplication())   // as the Application class does, on the main thread
    ARouter.init(RuntimeEnvironment.getApplication())
    @Suppress("UNCHECKED_CAST")
    val routes = Class.forName("com.alibaba.android.arouter.core.Warehouse").getDeclaredField("routes")
        .apply { isAccessible = true }.get(null) as MutableMap<String, RouteMeta>
    mapOf(
        "activityBusinessSubsidy" to BusinessSubsidyActivity::class.java, "activityList" to ActivityListAct::class.java,
        "activityMyAttended" to MyAttendedActivity::class.java, "activityRule" to ActivityRuleAct::class.java,
        "activitySignUp" to SignUpActivity::class.java, "activitySignUpSuccess" to SignUpSuccessActivity::class.java,
        "chooseAttendedProject" to ChooseAttendedProjectAct::class.java
    ).forEach { (name, cls) ->
        val path = "/activity/activity/$name"
        routes[path] = RouteMeta.build(RouteType.ACTIVITY, cls, path.lowercase(), "activity", null, -1, Int.MIN_VALUE)
    }
}

/** Logs the seed technician in against the stand-in backend and stores token and technician as the login screens do. */
fun logIn() {
    var answer: LoginResultBean? = null
    RetrofitFactoryImp().obtainRetrofitPublicService(ApiPublicService::class.java)
        .login("13800000001", "abc12345").subscribeOn(Schedulers.io()).subscribe { answer = it.data }
    awaitMain { answer != null }
    val result = answer!!
    var token: String by PreferenceUtils("token", "")
    token = result.token
    LoginResultHelp.saveResultTech(result.tech)
}

/** Builds the activity the last navigation from [from] (or from the Application) started. */
@Suppress("UNCHECKED_CAST")
fun <T : Activity> follow(from: Activity? = null): T {
    val intent: Intent = if (from != null) shadowOf(from).nextStartedActivity
    else shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
    val cls = Class.forName(intent.component!!.className) as Class<T>
    return Robolectric.buildActivity(cls, intent).setup().get()
}

/** Lays a list out at phone size so its rows exist, and returns the row at [position]. */
fun RecyclerView.row(position: Int): View {
    measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
    layout(0, 0, 1080, 4000)
    return findViewHolderForAdapterPosition(position)!!.itemView!!
}

/** findViewById that fails the test when the view is missing. */
fun <T : View> Activity.v(id: Int): T = findViewById<T>(id)!!
fun <T : View> View.v(id: Int): T = findViewById<T>(id)!!
