/*
 * Mirrors each created and not yet destroyed activity into the ActivityManage stack, pushing it on
 * creation and removing it on destruction. The other lifecycle events are ignored. It takes effect
 * only once registered with the Application.
 */
package com.torlemex.baselib.lifecycle

import android.app.Activity
import android.app.Application
import android.os.Bundle

import com.torlemex.baselib.manage.ActivityManage

/**
 * 应用生命周期监听
 *
 */
class ActivityLifCallbacks : Application.ActivityLifecycleCallbacks {
    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        // Pushed in creation order, so the last element is the most recently created activity.
        ActivityManage.getInstance().insertActivity(activity)
    }

    override fun onActivityStarted(activity: Activity) {}

    override fun onActivityResumed(activity: Activity) {}

    override fun onActivityPaused(activity: Activity) {}

    override fun onActivityStopped(activity: Activity) {}

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

    override fun onActivityDestroyed(activity: Activity) {
        // Without this the stack would keep references to destroyed activities.
        ActivityManage.getInstance().removeActivity(activity)
    }
}
