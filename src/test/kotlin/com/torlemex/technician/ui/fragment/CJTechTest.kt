package com.torlemex.technician.ui.fragment

import android.content.DialogInterface
import android.os.Environment
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.torlemex.AppTest
import com.torlemex.awaitMain
import com.torlemex.technician.R
import com.torlemex.technician.ui.cj.adapter.CJTechProductionAdapter
import com.torlemex.technician.ui.video.host
import com.torlemex.technician.ui.video.pass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import java.io.File

/** J39: the CJ tab (`/technician/fragment/cJ`). */
@RunWith(RobolectricTestRunner::class)
class CJTechTest : AppTest() {

    private fun clickLatestDialog(which: Int) {
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        dialog.getButton(which).performClick()
        pass(100)
    }

    /** A refused work is saved to the phone first, then deleted from the works and the server. */
    @Test
    fun refusedWorkIsSavedThenDeleted() {
        loggedIn()
        val tab = host<CJTechFragment>("/technician/fragment/cJ")
        pass(200)
        val rv = tab.requireView().findViewById<RecyclerView>(R.id.rv_fragment_cj_tech_works)
        val works = rv.adapter as CJTechProductionAdapter
        awaitMain { works.data.size == 2 }
        val refused = works.data.indexOfFirst { it.videoId == "v1004" }
        rv.measure(0, 0); rv.layout(0, 0, 1080, 1920)
        // BRVAH 3.0.14's own item click calls getBindingAdapterPosition (RecyclerView 1.2), but the build
        // holds RecyclerView at 1.1.0: the adapter's listener is called as BRVAH calls it.
        works.getOnItemClickListener()!!.onItemClick(works, rv.findViewHolderForAdapterPosition(refused)!!.itemView, refused)
        clickLatestDialog(DialogInterface.BUTTON_POSITIVE) // 删除
        clickLatestDialog(DialogInterface.BUTTON_POSITIVE) // 保存
        awaitMain { works.data.none { it.videoId == "v1004" } }
        val ctx = tab.requireContext()
        val saved = (ctx.getExternalFilesDir(Environment.DIRECTORY_MOVIES) ?: File(ctx.filesDir, Environment.DIRECTORY_MOVIES)).listFiles()!!
        assertTrue(saved.any { it.readText() == "stub video v1004" })
        assertEquals(listOf("v1003"), works.data.map { it.videoId })
    }
}
