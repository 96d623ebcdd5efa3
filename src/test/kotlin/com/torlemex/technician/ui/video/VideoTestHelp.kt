package com.torlemex.technician.ui.video

import android.os.Bundle
import android.os.Looper
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.aliyun.svideo.common.utils.FastClickUtil
import com.torlemex.awaitMain
import com.torlemex.baselib.ui.BaseFragment
import com.torlemex.technician.R
import com.torlemex.technician.ui.cj.adapter.CJTechProductionAdapter
import com.torlemex.technician.ui.fragment.CJTechFragment
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.util.concurrent.TimeUnit

/**
 * The fragment at [route] (built by ARouter with [args]), hosted in a plain FragmentActivity and shown
 * (setValue, as the main screen and the feed do for the tab they show).
 */
@Suppress("UNCHECKED_CAST")
fun <F : Fragment> host(route: String, args: Bundle = Bundle()): F {
    val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
    val fragment = ARouter.getInstance().build(route).with(args).navigation() as F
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

/**
 * The CJ tab with its two seed works, after a tap on work [videoId]; returns the tab's works adapter.
 * BRVAH 3.0.14's own item click calls getBindingAdapterPosition (RecyclerView 1.2), but the build
 * holds RecyclerView at 1.1.0: the adapter's listener is called as BRVAH calls it.
 */
fun tapCJWork(videoId: String): CJTechProductionAdapter {
    val tab = host<CJTechFragment>("/technician/fragment/cJ")
    pass(200)
    val rv = tab.requireView().findViewById<RecyclerView>(R.id.rv_fragment_cj_tech_works)
    val works = rv.adapter as CJTechProductionAdapter
    awaitMain { works.data.size == 2 }
    val at = works.data.indexOfFirst { it.videoId == videoId }
    rv.measure(0, 0); rv.layout(0, 0, 1080, 1920)
    works.getOnItemClickListener()!!.onItemClick(works, rv.findViewHolderForAdapterPosition(at)!!.itemView, at)
    return works
}
