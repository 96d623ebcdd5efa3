/*
 * Starts the technician main shell through AppTest's mainShell and checks the visible tab
 * fragment, the loading dialog, the update screen and the web page. shown() lists the classes of
 * fragments that are added, not hidden and have a view. That is how the visible tab is told apart
 * from hidden tabs kept in the fragment manager. Backend state such as a release version is set
 * before the shell starts, because the update screen opens during start-up.
 */
package com.torlemex.technician.ui.activity.main

import android.app.Activity
import android.content.Intent
import android.webkit.WebView
import androidx.fragment.app.FragmentActivity
import com.alibaba.android.arouter.launcher.ARouter
import com.torlemex.AppTest
import com.torlemex.app.technician.version.UpdateApkVersionAct
import com.torlemex.app.technician.web.WebActivity
import com.torlemex.awaitMain
import com.torlemex.baselib.ui.view.LoadingView
import com.torlemex.technician.R
import com.torlemex.technician.ui.activity.TechnicianMainActivity
import com.torlemex.technician.ui.fragment.MineFragment
import com.torlemex.technician.ui.fragment.OrderFragment
import com.torlemex.technician.ui.fragment.ServiceFragment
import com.torlemex.technician.ui.fragment.TimeFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** The shell, and the update and web pages, from the program's start with a stored login. */
@RunWith(RobolectricTestRunner::class)
class MainShellTest : AppTest() {

    private fun main() = mainShell()

    /**
     * Hidden or viewless fragments are left out, so only the tab on screen is returned.
     */
    private fun FragmentActivity.shown() = supportFragmentManager.fragments.filter { it.isAdded && !it.isHidden && it.view != null }.map { it.javaClass }

    @Test
    fun tabsOrderFirstAndSelectTypeChoosesATab() {
        val act = main()
        awaitMain { act.shown().isNotEmpty() }
        // With no select_type, the orders tab is the only one shown.
        assertEquals(listOf(OrderFragment::class.java), act.shown())
        // select_type 1, 2, 5 and 3 pick the time, service, mine and order tabs; ending on 3 shows
        // that returning to the first tab works too.
        mapOf(1 to TimeFragment::class.java, 2 to ServiceFragment::class.java, 5 to MineFragment::class.java, 3 to OrderFragment::class.java)
            .forEach { (type, tab) ->
                Thread.sleep(10)
                // onNewIntent is protected on Activity, so it's called by reflection with the same
                // extra a push would carry.
                TechnicianMainActivity::class.java.getDeclaredMethod("onNewIntent", Intent::class.java).apply { isAccessible = true }
                    .invoke(act, Intent(act, TechnicianMainActivity::class.java).putExtra("select_type", type))
                // Only the wanted tab is checked as showing; other tabs may stay attached while
                // hidden.
                awaitMain { act.supportFragmentManager.fragments.any { tab.isInstance(it) && it.isAdded && !it.isHidden } }
            }
        // a cold start from a push carries the tab too, and shows that tab alone
        mapOf(1 to TimeFragment::class.java, 2 to ServiceFragment::class.java, 5 to MineFragment::class.java).forEach { (type, tab) ->
            val cold = start(Intent(RuntimeEnvironment.getApplication(), TechnicianMainActivity::class.java).putExtra("select_type", type)) as TechnicianMainActivity
            // Each cold start shows exactly the tab from the extra and no other.
            awaitMain { cold.shown() == listOf(tab) }
        }
    }

    @Test
    fun loadingClosesOnceTheSupportChatHasTheUser() {
        main()
        awaitMain { backend.calls("indexNum") > 0 } // asked for once the support chat has the user
        assertTrue(ShadowDialog.getShownDialogs().none { it is LoadingView && it.isShowing })
    }

    @Test
    fun newerBuildOpensTheUpdateScreenThatSurvivesAnEmptyUrl() {
        // A release record with an empty download url, which the shell treats as newer and answers
        // by opening the update screen.
        backend.releaseVersion("2000009", 1, "")
        val act = main()
        awaitMain { shadowOf(act).peekNextStartedActivity() != null }
        val update = next(act)
        assertTrue(update is UpdateApkVersionAct)
        // The ignore button is gone for this release, so the update can't be skipped.
        assertEquals(android.view.View.GONE, update.findViewById<android.view.View>(com.torlemex.app.technician.R.id.btn_update_apk_version_ignore).visibility)
        // Back doesn't close the update screen.
        update.onBackPressed()
        assertTrue(!update.isFinishing)
        update.findViewById<android.view.View>(com.torlemex.app.technician.R.id.btn_update_apk_version_update).performClick()
        assertTrue(update.isFinishing)
        // With an empty url, the update button finishes the screen without starting a download
        // page.
        assertNull(shadowOf(update).peekNextStartedActivity()) // no download page without a url
    }

    @Test
    fun sameBuildOpensNothingAndWebShowsAPage() {
        val act = main()
        awaitMain { act.shown().isNotEmpty() }
        // With the same build, nothing is started.
        assertNull(shadowOf(act).peekNextStartedActivity())
        // The web screen is opened by its ARouter path with title and url extras.
        ARouter.getInstance().build("/app/activity/web").withString("title", "协议").withString("url", "https://example.com/a.html").navigation(act)
        val web = next(act) as WebActivity
        assertTrue(!web.isFinishing)
        val wv = web.findViewById<android.view.ViewGroup>(com.torlemex.app.technician.R.id.wpv_web)
        // Depth-first search for the first WebView inside the container that wraps it.
        fun find(v: android.view.View): WebView? = v as? WebView ?: (v as? android.view.ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it)) } }
        // ShadowWebView records the last url passed to loadUrl.
        assertEquals("https://example.com/a.html", shadowOf(find(wv)!!).lastLoadedUrl)
    }
}
