package com.torlemex.technician.ui.video

import android.os.Bundle
import android.os.Looper
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.aliyun.svideo.common.utils.FastClickUtil
import com.torlemex.baselib.ui.BaseFragment
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.util.concurrent.TimeUnit

/**
 * Hosts [fragment] (the class of its route, with the route's arguments, as ARouter builds it) in a plain
 * FragmentActivity and shows it (setValue, as the main screen and the feed do for the tab they show).
 * The route tables aren't in the build yet.
 */
fun <F : Fragment> host(fragment: F, args: Bundle? = null): F {
    val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
    args?.let { fragment.arguments = it }
    activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
    (fragment as? BaseFragment)?.setValue()
    return fragment
}

/** Lets [ms] pass on the main looper (the screens post delayed work and guard against fast clicks). */
fun pass(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(ms, TimeUnit.MILLISECONDS)

/** A tap, past the 500 ms fast-click guard of the video screens (its last click may be from another test's clock). */
fun View.tap() {
    FastClickUtil::class.java.getDeclaredField("last").apply { isAccessible = true }.setLong(null, 0L)
    pass(600)
    performClick()
}
