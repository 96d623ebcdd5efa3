/*
 * Tests the CJ tab's handling of a refused work. Tapping it raises two confirm dialogs in turn,
 * which lead to the video being written to the app's movies folder and removed from the works
 * list. clickLatestDialog presses a button on the newest AlertDialog, then lets 100 ms pass so the
 * next dialog or request can follow.
 */
package com.torlemex.technician.ui.fragment

import android.content.DialogInterface
import android.os.Environment
import androidx.appcompat.app.AlertDialog
import com.torlemex.AppTest
import com.torlemex.awaitMain
import com.torlemex.technician.ui.video.tapCJWork
import com.torlemex.technician.ui.video.pass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog
import java.io.File

/** The CJ tab (`/technician/fragment/cJ`). */
@RunWith(RobolectricTestRunner::class)
class CJTechTest : AppTest() {

    /**
     * The newest dialog is the one shown last, so the two calls below answer the dialogs in the
     * order they appear.
     */
    private fun clickLatestDialog(which: Int) {
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        dialog.getButton(which).performClick()
        pass(100)
    }

    /** A refused work is saved to the phone first, then deleted from the works and the server. */
    @Test
    fun refusedWorkIsSavedThenDeleted() {
        loggedIn()
        // Returns the tab's works adapter, so the list can be checked after the deletion.
        val works = tapCJWork("v1004")
        clickLatestDialog(DialogInterface.BUTTON_POSITIVE) // 删除
        clickLatestDialog(DialogInterface.BUTTON_POSITIVE) // 保存
        // The deletion finishes asynchronously; wait until the work is gone from the adapter's
        // data.
        awaitMain { works.data.none { it.videoId == "v1004" } }
        val ctx = RuntimeEnvironment.getApplication()
        // getExternalFilesDir can return null, so the test falls back to a Movies folder under
        // filesDir.
        val saved = (ctx.getExternalFilesDir(Environment.DIRECTORY_MOVIES) ?: File(ctx.filesDir, Environment.DIRECTORY_MOVIES)).listFiles()!!
        assertTrue(saved.any { it.readText() == "stub video v1004" })
        // Of the two seed works, only v1003 remains.
        assertEquals(listOf("v1003"), works.data.map { it.videoId })
    }
}
