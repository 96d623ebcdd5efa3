/*
 * Exercises the person-info screen and what its rows open: nickname, intro, photos, qualification
 * certificates and fingerprint. fromPersonInfo logs in, opens the screen, waits for the nickname
 * and taps a row, returning both screens. returnResult passes the child's result code and intent
 * to the parent through receiveResult, so the parent's result handling runs. Each test then reads
 * the service back to check that the change was stored.
 */
package com.torlemex.technician.ui.activity.mine

import android.app.Activity
import android.hardware.biometrics.BiometricManager
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.torlemex.AppTest
import com.torlemex.awaitMain
import com.torlemex.baselib.http.RetrofitHelper
import com.torlemex.common.utils.BiometricUtils
import com.torlemex.technician.R
import com.torlemex.technician.api.ApiTechService
import com.youth.banner.Banner
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowBiometricManager
import java.util.concurrent.TimeUnit

/** The person-info screen (a Mine-tab route) and the screens its rows open. */
@RunWith(RobolectricTestRunner::class)
class ProfileTest : AppTest() {
    /**
     * A getter, so each access calls RetrofitHelper for the technician service.
     */
    private val api get() = RetrofitHelper.getTechnicianService(ApiTechService::class.java)

    /** Opens person info, waits for its data, taps [row] and returns the screen it opened. */
    private fun fromPersonInfo(row: Int): Pair<Activity, Activity> {
        loggedIn()
        ARouter.getInstance().build("/technician/activity/personInfo").navigation()
        val info = next(null)
        // A filled nickname means the profile has loaded, so the tapped row acts on real data.
        awaitMain { info.findViewById<TextView>(R.id.tv_person_info_nickname_value).text.isNotEmpty() }
        info.findViewById<View>(row).performClick()
        // The person-info screen comes first and the opened screen second, so callers can feed
        // results back to it.
        return info to next(info)
    }

    private fun returnResult(to: Activity, from: Activity) =
        shadowOf(to).receiveResult(from.intent, shadowOf(from).resultCode, shadowOf(from).resultIntent)

    @Test
    fun changedNicknameIsSavedAndShown() {
        val (info, input) = fromPersonInfo(R.id.cl_person_info_nickname)
        // The spaces on both sides test trimming: the screen and the service must both hold the
        // name without them.
        input.findViewById<EditText>(R.id.et_input_nickname).setText(" 小李师傅 ")
        input.findViewById<View>(R.id.btn_input_nickname_finish).performClick()
        returnResult(info, input)
        assertEquals("小李师傅", info.findViewById<TextView>(R.id.tv_person_info_nickname_value).text.toString())
        awaitMain { api.getTechInfo(1).blockingFirst().data!!.nickName == "小李师傅" }
    }

    @Test
    fun introStopsAt150CharactersAndIsSaved() {
        val (info, intro) = fromPersonInfo(R.id.cl_person_info_intro)
        val text = intro.findViewById<EditText>(R.id.intro_et)
        text.setText("按".repeat(150))
        // The cursor is put at the end so the insert below acts like typing there.
        text.setSelection(150)
        text.text!!.insert(150, "摩") // one more typed at the end
        // The 151st character is refused, so the text stays at 150 and the counter reads 150/150.
        assertEquals("按".repeat(150), text.text.toString())
        assertEquals("150/150", intro.findViewById<TextView>(R.id.intro_length_tv).text.toString())
        intro.findViewById<View>(R.id.right_tv).performClick()
        returnResult(info, intro)
        // The service must hold the 150-character text unchanged.
        awaitMain { api.getTechInfo(1).blockingFirst().data!!.profile == "按".repeat(150) }
    }

    @Test
    fun photoIsAddedMadeHeadAndDeleted() {
        grantPhotoPermissions()
        val photos = fromPersonInfo(R.id.cl_person_info_person_photo).second as AddMyPhotoActivity
        val grid = photos.findViewById<RecyclerView>(R.id.rv_add_my_photo)
        // The seed account starts with two photos, so cell 2 is the add cell.
        awaitMain { photos.mAdapter!!.dataList.size == 2 }
        pickImage(photos, cell(grid, 2).findViewById(R.id.iv_grid_add_my_photo))
        awaitMain { photos.mAdapter!!.dataList.size == 3 }
        // The last photo the service lists is taken to be the one just added; later steps track it
        // by its photoId.
        val added = api.getPhotoList(1).blockingFirst().data!!.last()

        // tapping the new photo shows it in the banner; tapping it there offers it as the head
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS)
        // One second of idling before and after the tap lets the grid and the banner settle before
        // the next lookup.
        cell(grid, 2).findViewById<View>(R.id.iv_grid_add_my_photo).performClick()
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS)
        val banner = photos.findViewById<Banner<*, *>>(R.id.banner_add_my_photo)
        // The banner's ViewPager2 keeps its pages in an inner RecyclerView at child 0; the page at
        // currentItem is the photo being shown.
        cell(banner.viewPager2.getChildAt(0) as RecyclerView, banner.currentItem).performClick()
        val head = next(photos)
        // Setting the photo as head finishes the head screen; the service then marks the added
        // photo with isHead 1.
        head.findViewById<View>(R.id.btn_setting_default_head).performClick()
        awaitMain { head.isFinishing }
        assertEquals(1, api.getPhotoList(1).blockingFirst().data!!.first { it.photoId == added.photoId }.isHead)

        awaitMain { photos.mAdapter!!.dataList.size == 3 }
        // The photo is looked up by id rather than assumed to still be at position 2.
        val at = photos.mAdapter!!.dataList.indexOfFirst { it.photoId == added.photoId }
        cell(grid, at).findViewById<View>(R.id.btn_grid_add_my_photo_delete).performClick()
        // The service drops the photo first, then the grid reloads back to two.
        awaitMain { api.getPhotoList(1).blockingFirst().data!!.none { it.photoId == added.photoId } }
        awaitMain { photos.mAdapter!!.dataList.size == 2 }
    }

    @Test
    fun fivePhotosLeaveNoAddCell() {
        loggedIn()
        // Three more photos on top of the seed's two make five.
        repeat(3) { api.addPhoto(1, "https://img.example/tech/1/more$it.png").blockingFirst() }
        ARouter.getInstance().build("/technician/activity/myPhoto").navigation()
        val photos = next(null) as AddMyPhotoActivity
        val grid = photos.findViewById<RecyclerView>(R.id.rv_add_my_photo)
        awaitMain { photos.mAdapter!!.dataList.size == 5 }
        // At five photos the grid shows no add cell: five cells for five photos.
        assertEquals(5, grid.adapter!!.itemCount)
        cell(grid, 4).findViewById<View>(R.id.btn_grid_add_my_photo_delete).performClick()
        awaitMain { photos.mAdapter!!.dataList.size == 4 }
        assertEquals(5, grid.adapter!!.itemCount) // the add cell is back
        // With four photos the fifth cell has no data item, so it is the add cell again.
        assertNull(photos.mAdapter!!.getDataItem(4))
    }

    @Test
    fun qualificationIsAddedThenReplacedFromThePreview() {
        grantPhotoPermissions()
        val certs = fromPersonInfo(R.id.cl_person_info_qualification).second as QualificationCertificateAct
        val grid = certs.findViewById<RecyclerView>(R.id.rv_qualification_certificate_other)
        // While the list is empty, cell 0 of the other-certificates grid is its add cell.
        pickImage(certs, cell(grid, 0).findViewById(R.id.iv_grid_item_qualification_certificate))
        awaitMain { certs.mAdapter.dataList.size == 1 }
        val added = certs.mAdapter.dataList[0]
        val firstPath = added.photoPath
        // A certificate added in this grid gets the name 其他证件.
        assertEquals("其他证件", added.name)

        cell(grid, 0).findViewById<View>(R.id.iv_grid_item_qualification_certificate).performClick()
        val preview = next(certs)
        // Changing the image from the preview picks a new file, and the preview's result then goes
        // back to the certificates screen, which saves it.
        pickImage(preview, preview.findViewById(R.id.btn_qualification_certificate_preview_change))
        returnResult(certs, preview)
        awaitMain {
            val now = api.getQualificationCertificatePhotoList(1).blockingFirst().data!!.first { it.id == added.id }
            // The certificate is replaced in place: same id, a new path, ending in .png because
            // pickImage writes .png files.
            now.photoPath != firstPath && now.photoPath!!.endsWith(".png")
        }
    }

    @Test
    fun fingerprintIsSwitchedOnAfterTheDeviceCheckAndOff() {
        val manager = RuntimeEnvironment.getApplication().getSystemService(BiometricManager::class.java)
        // When authentication is impossible, the check must report neither support nor enrolment.
        Shadow.extract<ShadowBiometricManager>(manager).setCanAuthenticate(false) // no sensor at all
        BiometricUtils.verifyThatTheDeviceSupportsBiometrics(RuntimeEnvironment.getApplication()) { supported, enrolled ->
            assertEquals(false to false, supported to enrolled)
        }
        Shadow.extract<ShadowBiometricManager>(manager).setCanAuthenticate(true) // a finger is enrolled
        // The property is set only for this test and cleared in finally, so later tests run
        // without it.
        System.setProperty("stub.biometric", "ok")
        try {
            val biometric = fromPersonInfo(R.id.cl_person_info_biometric).second
            val switch = biometric.findViewById<View>(R.id.iv_fingerprint_state)
            switch.performClick()
            // The first tap turns the fingerprint on at the service (state 1) and selects the
            // switch; the second tap turns it back off (state 0).
            awaitMain { api.getBiometricState(1).blockingFirst().data!!.fingerprintState == 1 }
            awaitMain { switch.isSelected }
            switch.performClick()
            awaitMain { api.getBiometricState(1).blockingFirst().data!!.fingerprintState == 0 }
        } finally {
            System.clearProperty("stub.biometric")
        }
    }
}
