/*
 * Tests the short-video path from the CJ tab. It covers the recorder opened by the tab's add
 * button, a timed recording, the editor's next step, and the release form with its catalog dialog
 * and address map, ending with the new work in the tab's list. recorder() prepares the account and
 * the time limit and returns both the tab and the recorder, because the release test reads the
 * tab's adapter later. Time is driven with pass and tap, which move the main looper's clock
 * instead of sleeping. A separate test opens the preview by route and reads its private video
 * parameter by reflection.
 */
package com.torlemex.technician.ui.video

import com.torlemex.common.utils.location.UserSelectLaLongInstance
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.aliyun.svideo.media.MediaInfo
import com.aliyun.svideo.sdk.external.struct.common.AliyunVideoParam
import com.torlemex.AppTest
import com.torlemex.awaitMain
import com.torlemex.baselib.http.RetrofitHelper
import com.torlemex.common.singleton.GetVideoRecordMaxTimeSingleton
import com.torlemex.common.view.AbelEditText
import com.torlemex.technician.R
import com.torlemex.technician.api.ApiTechService
import com.torlemex.technician.dialog.ChooseCatalogDialogFragment
import com.torlemex.technician.ui.cj.adapter.CJTechProductionAdapter
import com.torlemex.technician.ui.fragment.CJTechFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.File

/** Record → edit → release, from the CJ tab. */
@RunWith(RobolectricTestRunner::class)
class CJVideoReleaseTest : AppTest() {

    /** The recorder that the CJ tab's add-video button opens (limits fetched on the way). */
    private fun recorder(): Pair<CJTechFragment, CJVideoRecordActivity> {
        loggedIn()
        RetrofitHelper.getTechnicianService(ApiTechService::class.java).payBond(1, 50000, 3).blockingFirst() // the bond paid up: every greenhand step done
        // Reset to 0 so the wait below sees the limit fetched on the way to the recorder, not a
        // value left by an earlier test.
        GetVideoRecordMaxTimeSingleton.createSingleton()!!.videoRecordMaxTime = 0
        val tab = host<CJTechFragment>("/technician/fragment/cJ")
        // Lets the tab's delayed work run before the button is tapped.
        pass(200)
        tab.requireView().findViewById<View>(R.id.btn_view_fragment_cj_tech_head_add_video).tap()
        awaitMain { GetVideoRecordMaxTimeSingleton.createSingleton()!!.videoRecordMaxTime == 30 }
        // next returns the activity that the tab's host activity started.
        return tab to next(tab.requireActivity()) as CJVideoRecordActivity
    }

    /** Records for [ms] plus the 600 ms that the stopping tap waits. */
    private fun CJVideoRecordActivity.record(ms: Long) {
        // The first tap starts recording and the second stops it. Since tap itself passes 600 ms
        // before clicking, record(5000) records about 5600 ms.
        findViewById<View>(R.id.btn_cj_video_record).tap()
        pass(ms)
        findViewById<View>(R.id.btn_cj_video_record).tap()
    }

    @Test
    fun releasedVideoShowsInTheWorks() {
        val (tab, rec) = recorder()
        // Captured before the release, so its data can be checked once the release is done.
        val works = tab.requireView().findViewById<RecyclerView>(R.id.rv_fragment_cj_tech_works).adapter as CJTechProductionAdapter
        // The two works already on the account.
        awaitMain { works.data.size == 2 }
        rec.record(5000)
        val editor = next(rec) as CJVideoRecordEditorActivity
        val editView = editor.findViewById<View>(R.id.aev_cj_video_record_editor)
        // single fails unless exactly one view in the editor carries that text.
        val nextStep = ArrayList<View>().also { editView.findViewsWithText(it, "下一步", View.FIND_VIEWS_WITH_TEXT) }.single()
        nextStep.tap()
        val release = next(editor) as CJVideoRecordReleaseActivity
        // The release screen fills its output path asynchronously; wait for it before filling the
        // form.
        awaitMain { release._videoOutputPath.isNotEmpty() }
        release.findViewById<AbelEditText>(R.id.et_cj_video_record_release_content).setText("肩颈放松教学")
        release.findViewById<View>(R.id.cl_cj_video_record_release_service_type).tap()
        lateinit var dialog: ChooseCatalogDialogFragment
        awaitMain {
            // Returns false while the dialog has not been added yet, so awaitMain keeps polling.
            dialog = (release as FragmentActivity).supportFragmentManager.fragments.filterIsInstance<ChooseCatalogDialogFragment>().firstOrNull() ?: return@awaitMain false
            dialog.view != null
        }
        // Commits the dialog's current choice; the label then holds a pair joined by " - ".
        dialog.requireView().findViewById<View>(R.id.btn_dialog_choose_catalog_commit).tap()
        assertTrue(release.findViewById<TextView>(R.id.tv_cj_video_record_release_service_type).text.contains(" - "))
        // The address map answers through UserSelectLaLongInstance and RESULT_OK.
        release.findViewById<View>(R.id.cl_cj_video_record_release_address).tap()
        // Peeked rather than taken, so the request can be answered by hand below.
        val request = shadowOf(release).peekNextStartedActivityForResult().intent
        val map = next(release)
        val around = map.findViewById<RecyclerView>(R.id.rv_switch_address_around)
        awaitMain { (around.adapter?.itemCount ?: 0) > 0 }
        // Measured and laid out so that view holders exist and row 0 can be clicked.
        around.measure(0, 0); around.layout(0, 0, 1000, 4000)
        around.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        // The map's result code and intent are handed back to the release screen explicitly.
        shadowOf(release).receiveResult(request, shadowOf(map).resultCode, shadowOf(map).resultIntent)
        // The address label shows the cityAddress that the map stored in UserSelectLaLongInstance.
        assertEquals(UserSelectLaLongInstance.createUserSelect()!!.cityAddress, release.findViewById<TextView>(R.id.tv_cj_video_record_release_address).text.toString())
        release.findViewById<View>(R.id.btn_cj_video_record_release).tap()
        awaitMain { works.data.any { it.description == "肩颈放松教学" } }
        // A newly released work has state 0.
        assertEquals(0, works.data.first { it.description == "肩颈放松教学" }.state)
        // The two earlier works plus the new one.
        assertEquals(3, works.data.size)
    }

    /** The preview plays the project at the size it is handed, not at the default 720 x 1280. */
    @Test
    fun previewKeepsTheVideoSize() {
        ARouter.getInstance().build("/technician/activity/playOneVideo")
            .withString("project_json_path", File.createTempFile("project", ".json").path)
            .withInt("key_param_video_width", 540).withInt("key_param_video_height", 960).navigation()
        val play = next(null) as PlayOneVideoActivity
        // mVideoParam is private, so it is read by reflection.
        val param = PlayOneVideoActivity::class.java.getDeclaredField("mVideoParam").apply { isAccessible = true }.get(play) as AliyunVideoParam
        assertEquals(540 to 960, param.outputWidth to param.outputHeight)
    }

    @Test
    fun recordingKeepsToTheTimeLimits() {
        val rec = recorder().second
        // 800 ms plus the stopping tap's 600 ms is about 1400 ms, under the 2 s minimum.
        rec.record(800)
        assertEquals("录制时间不能少于2秒", ShadowToast.getTextOfLatestToast())
        // No editor was started for the too-short clip.
        assertTrue(shadowOf(rec).nextStartedActivity == null)
        rec.findViewById<View>(R.id.btn_cj_video_record).tap()
        // 40 s runs past the 30 s limit fetched in recorder, so recording stops on its own.
        pass(40_000)
        val editor = next(rec)
        val clip = editor.intent.getParcelableArrayListExtra<MediaInfo>("mediaInfos")!!.single()
        // The clip is cut at the limit: 30_000 ms.
        assertEquals(30_000, clip.duration)
        // The recorded file exists and is not empty.
        assertTrue(File(clip.filePath).length() > 0)
    }
}
