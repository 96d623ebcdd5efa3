/*
 * Runs the technician's Service tab and the add/edit project wizard against the seeded backend
 * under Robolectric. The helpers read state straight from adapters and rows (projects, tabs, row,
 * menu). await() advances the main looper's clock until a condition holds. frag() and dialog()
 * wait until a fragment has built its view. pick() answers the photo picker through its static
 * result listener. The wizard tests move through ServiceInfoFragment, ServiceTypeFragment and
 * ServiceCommitFragment, each advanced by the same button id, and then check the list and tab
 * counts back on the shell.
 */
package com.torlemex.technician.ui.activity.service

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.os.SystemClock
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.luck.picture.lib.config.PictureSelectionConfig
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.tools.DoubleUtils
import com.torlemex.AppTest
import com.torlemex.app.activity.row
import com.torlemex.app.technician.rich.RichInputActivity
import com.torlemex.app.technician.rich.view.RichEditorView
import com.torlemex.awaitMain
import com.torlemex.baselib.app.ApplicationInitModel
import com.torlemex.common.dialogs.CommonDialog
import com.torlemex.technician.R
import com.torlemex.technician.adapter.ServiceAdapter
import com.torlemex.technician.api.ProjectBean
import com.torlemex.technician.bus.ServiceUpdateEventSuccess
import com.torlemex.technician.dialog.ChooseAttributeDialogFragment
import com.torlemex.technician.dialog.ChooseCatalogDialogFragment
import com.torlemex.technician.dialog.ChoosePriceDialogFragment
import com.torlemex.technician.ui.activity.TechnicianMainActivity
import com.torlemex.technician.ui.activity.service.fragment.ServiceCommitFragment
import com.torlemex.technician.ui.activity.service.fragment.ServiceInfoFragment
import com.torlemex.technician.ui.activity.service.fragment.ServiceTypeFragment
import com.torlemex.technician.ui.fragment.ServiceFragment
import com.yanzhenjie.recyclerview.SwipeRecyclerView
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.util.concurrent.TimeUnit

/** The service tab, project details and reason, the add/edit wizard (with the rich text read back), and their rules. */
@RunWith(RobolectricTestRunner::class)
class ServiceProjectTest : AppTest() {
    private val app get() = RuntimeEnvironment.getApplication()

    /** Runs the main looper, its clock moving on, until [get] gives a value (or true). */
    private fun <T> await(get: () -> T?): T {
        var r: T? = null
        // Each pass moves the looper's clock 50 ms, so delayed posts come due. The loop stops on
        // any non-null value other than false: a Boolean getter ends on true, and any other getter
        // ends on its first non-null result.
        awaitMain { shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS); r = get(); r != null && r != false }
        // r holds the value from the pass that ended the wait, so the !! cannot fail once
        // awaitMain returns.
        return r!!
    }

    /** The shell from the launcher with a stored login, on its Service tab, the list loaded. */
    private fun serviceTab(): TechnicianMainActivity {
        // mainShell(2) opens the shell on tab index 2. Waiting for exactly five projects ties
        // every test here to the seeded list.
        val main = mainShell(2)
        await { projects(main).size == 5 }
        return main
    }

    /**
     * Returns an empty list while the list view or its adapter is missing, so await conditions can
     * poll before the tab is built instead of throwing.
     */
    private fun projects(a: Activity): List<ProjectBean> =
        (a.findViewById<SwipeRecyclerView>(R.id.rv_tech_service)?.originAdapter as ServiceAdapter?)?.data ?: emptyList()

    /**
     * Each of the five tab rows is scrolled to before its label is read, so it is bound; labels
     * come back in position order.
     */
    private fun tabs(a: Activity) = a.findViewById<RecyclerView>(R.id.rv_tech_service_tab).let { rv ->
        (0 until 5).map { rv.scrollToPosition(it); rv.row(it).findViewById<TextView>(R.id.tv_list_item_tech_service_tab_item_label).text.toString() }
    }

    /**
     * Depth-first list of this view and all its descendants, with the view itself first.
     */
    private fun View.all(): List<View> = listOf(this) + ((this as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { g.getChildAt(it).all() } } ?: emptyList())

    /** Taps [action] in the swipe menu of [project]'s row. */
    private fun menu(main: Activity, project: String, action: String) {
        val rv = main.findViewById<SwipeRecyclerView>(R.id.rv_tech_service)
        // The swipe menu entry is found by its text anywhere under the project's row, and the
        // click is sent to the text's parent view.
        rv.row(projects(main).indexOfFirst { it.projectName == project }).all()
            .first { it is TextView && it.text == action }.let { (it.parent as View).performClick() }
    }

    /**
     * Returns the parent of the row's name label; in the refused-project test, clicking it opens
     * the details screen.
     */
    private fun row(main: Activity, project: String) = main.findViewById<SwipeRecyclerView>(R.id.rv_tech_service)
        .row(projects(main).indexOfFirst { it.projectName == project }).findViewById<View>(R.id.tv_list_item_tech_service_name).parent as View

    /**
     * Waits until a fragment of type F is attached and has created its view, so callers can use
     * requireView() at once.
     */
    private inline fun <reified F : Fragment> FragmentActivity.frag(): F =
        await { supportFragmentManager.fragments.filterIsInstance<F>().firstOrNull()?.takeIf { it.view != null } }

    /**
     * The same wait, applied to a dialog among this fragment's child fragments; returns that
     * dialog's view.
     */
    private inline fun <reified F : Fragment> Fragment.dialog(): View = await { childFragmentManager.fragments.filterIsInstance<F>().firstOrNull()?.view }

    /**
     * Every click made through this helper is preceded by 600 ms of real time.
     */
    private fun Fragment.click(id: Int) { SystemClock.sleep(600); requireView().findViewById<View>(id).performClick() }

    /**
     * Sets the text directly, with no key events.
     */
    private fun Fragment.type(id: Int, text: String) = requireView().findViewById<EditText>(id).setText(text)

    /** [tap] opens the photo picker; a photo is chosen (a file in the cache) and handed back as PictureSelector does. */
    private fun pick(tap: () -> Unit) {
        // PictureSelector ignores an open within 800 ms (real time) of the last
        DoubleUtils::class.java.getDeclaredField("lastClickTime").apply { isAccessible = true }.setLong(null, 0L)
        // With lastClickTime reset to 0 above, this pause and the tap are enough for the picker to
        // open.
        SystemClock.sleep(600)
        tap()
        // The picker's start is taken from the application shadow, whichever activity launched it.
        val picker = await { shadowOf(app).nextStartedActivity }
        // Only the package prefix of the started class is checked.
        assertTrue(picker.component!!.className.startsWith("com.luck.picture"))
        // A three-byte file in the app's cache is returned as a compressed LocalMedia whose
        // compressPath is that file.
        val photo = File.createTempFile("photo", ".jpg", app.cacheDir).apply { writeBytes(byteArrayOf(1, 2, 3)) }
        PictureSelectionConfig.listener.onResult(mutableListOf(LocalMedia().apply { isCompressed = true; compressPath = photo.path }))
        // The static listener is cleared after its one result so it does not outlive this pick.
        PictureSelectionConfig.listener = null
    }

    /**
     * Null when no toast has been shown yet.
     */
    private fun toast() = ShadowToast.getTextOfLatestToast()?.toString()

    /** Counts per state tab, the list, and the swipe menu's pin, take-off and delete. */
    @Test
    fun serviceTabCountsAndSwipeMenu() {
        val main = serviceTab()
        // Seeded counts: five in all, three listed, two taken off, one in review and one refused.
        await { tabs(main) == listOf("全部(5)", "已上架(3)", "已下架(2)", "审核中(1)", "未通过(1)") }
        assertEquals("全身推拿经典", projects(main)[0].projectName)

        // Pinning moves 肩颈放松 to the top of the list.
        menu(main, "肩颈放松", "置顶")
        await { projects(main).firstOrNull()?.projectName == "肩颈放松" }
        // Taking 全身推拿经典 off drops the listed count from 3 to 2 and sets its saleState to 0.
        menu(main, "全身推拿经典", "下架")
        await { tabs(main)[1] == "已上架(2)" }
        assertEquals(0, projects(main).first { it.projectName == "全身推拿经典" }.saleState)

        // Delete asks first through a CommonDialog that ServiceFragment hosts; its right button
        // confirms.
        menu(main, "精油开背", "删除")
        val service = main.frag<ServiceFragment>()
        service.dialog<CommonDialog>().findViewById<View>(R.id.btn_dialog_common_right).performClick()
        await { projects(main).none { it.projectName == "精油开背" } }
        // the deleted project leaves the tabs it counted in, as the server counts them after a reload
        val counts = listOf("全部(4)", "已上架(2)", "已下架(2)", "审核中(1)", "未通过")
        assertEquals(counts, tabs(main))
        // Posting the update event reloads the list; the tab labels must read the same afterwards.
        EventBus.getDefault().post(ServiceUpdateEventSuccess())
        await { projects(main).size == 4 }
        assertEquals(counts, tabs(main))
    }

    /** The wizard (with the rich text's HTML read back): 添加 -> catalog, name, rich description, certificate -> two catalog SKUs -> commit. */
    @Test
    fun addedProjectWithTwoSkusIsListedUnderReview() {
        val main = serviceTab()
        // The toolbar's right button on the Service tab opens AddServiceActivity.
        main.frag<ServiceFragment>().click(R.id.btn_common_toolbar_right)
        val wizard = next(main) as AddServiceActivity
        val info = wizard.frag<ServiceInfoFragment>()
        // A non-empty mlist means the catalogs have loaded; the commit then takes the picker's
        // initial selection.
        await { info.mlist.isNotEmpty() }
        info.click(R.id.service_type_tv)
        info.dialog<ChooseCatalogDialogFragment>().findViewById<View>(R.id.btn_dialog_choose_catalog_commit).performClick()
        info.type(R.id.et_service_info_name, "泰式全身推拿")
        // This 0.29 yuan night fee is read back at the end as trafficFee 29, so amounts are kept
        // in hundredths of a yuan.
        info.type(R.id.et_service_info_night_price, "0.29")

        // the description is written in the rich-text editor: bold text and an uploaded photo
        info.click(R.id.et_service_info_description)
        // The description field opens RichInputActivity.
        val rich = next(wizard) as RichInputActivity
        val editor = rich.findViewById<RichEditorView>(R.id.re_rich_input)
        val page = shadowOf(editor).webViewClient
        // The page-finished callback is invoked by hand on the editor before its toolbar is used.
        page.onPageFinished(editor, "file:///android_asset/editor.html")
        rich.findViewById<View>(R.id.btn_rich_input_bold).performClick()
        // Bold is applied by evaluating JavaScript in the editor page; only that call is checked.
        assertTrue(shadowOf(editor).lastEvaluatedJavascript.contains("RE.setBold"))
        pick { rich.findViewById<View>(R.id.btn_rich_input_image).performClick() }
        // Waits until the last evaluated script holds an img tag with this alt and full width, and
        // keeps that tag as part of the expected HTML.
        val img = await { Regex("<img src=\"[^\"]+\" alt=\"dachshund\" width=\"100%\"><br>").find(shadowOf(editor).lastEvaluatedJavascript ?: "")?.value }
        val html = "<b>泰式手法</b>$img"
        page.shouldOverrideUrlLoading(editor, "re-callback://" + Uri.encode(html)) // the page reports its content
        SystemClock.sleep(600)
        // The toolbar's right button ends the rich-text screen.
        rich.findViewById<View>(R.id.btn_common_toolbar_right).performClick()
        // Its result is handed to the wizard by hand through receiveResult.
        shadowOf(wizard).receiveResult(rich.intent, shadowOf(rich).resultCode, shadowOf(rich).resultIntent)
        assertTrue(!wizard.isFinishing)
        // The wizard's description is exactly the HTML that the page reported through the callback
        // URL.
        assertEquals(html, info.mDescription)

        // The same button id advances every step. This first try is refused because the
        // certificate tile has no photo yet.
        info.click(R.id.btn_my_wallet_tech_withdraw)
        assertEquals("请上传所有的资质资质证件", toast())
        val certs = info.requireView().findViewById<RecyclerView>(R.id.add_zzzj_recyclerview)
        pick { certs.row(0).findViewById<View>(R.id.iv_grid_item_qualification_photo).performClick() }
        // Waits until the first certificate tile holds a non-empty photo path.
        await { (certs.adapter as com.torlemex.technician.adapter.QualificationPhotoAdapter).data[0].qualificationPhotoPath?.isNotEmpty() }
        info.click(R.id.btn_my_wallet_tech_withdraw)

        // SKUs: the catalog's two, chosen in 管理属性
        val type = wizard.frag<ServiceTypeFragment>()
        // With a catalog chosen, the type step's action reads 管理属性; without one it reads 新增属性, as
        // in wizardRefusesMissingFields.
        assertEquals("管理属性", wizard.findViewById<TextView>(R.id.right_tv).text)
        wizard.findViewById<View>(R.id.right_tv).performClick()
        val attrs = type.dialog<ChooseAttributeDialogFragment>()
        val list = attrs.findViewById<RecyclerView>(R.id.choose_attribute_recyclerview)
        list.row(0).performClick()
        list.row(1).performClick()
        attrs.findViewById<View>(R.id.btn_dialog_choose_attribute_commit).performClick()
        // Two SKU rows, one for each chosen attribute.
        assertEquals(2, type.requireView().findViewById<ViewGroup>(R.id.service_type_sku_layout).childCount)
        type.click(R.id.btn_my_wallet_tech_withdraw)
        // The commit step's button submits, and the wizard finishing marks success.
        wizard.frag<ServiceCommitFragment>().click(R.id.btn_my_wallet_tech_withdraw)
        assertTrue(wizard.isFinishing)

        // listed under 审核中 with its cheaper SKU's price
        await { projects(main).size == 6 }
        // The list now has six projects under 全部; after a pause, tab 3 (审核中) is tapped.
        SystemClock.sleep(600)
        main.findViewById<RecyclerView>(R.id.rv_tech_service_tab).apply { scrollToPosition(3) }.row(3).performClick()
        // Two under review: the seeded one and the new one.
        await { projects(main).size == 2 }
        val added = projects(main).first { it.projectName == "泰式全身推拿" }
        // state 0 for a project in review; price 19800 is 198.00 yuan from the cheaper SKU;
        // trafficFee 29 comes from 0.29.
        assertEquals(listOf(0, 19800, 29), listOf(added.state, added.price, added.trafficFee))
        assertEquals("审核中(2)", tabs(main)[3])
    }

    /** The wizard's edit: a refused project's details -> 查看原因 -> 修改项目; new name, new photo, SKUs replaced. */
    @Test
    fun refusedProjectIsEditedFromItsReason() {
        val main = serviceTab()
        SystemClock.sleep(600)
        // Tapping the row itself, not its swipe menu, opens the details screen.
        row(main, "精油开背").performClick()
        val details = next(main) as ServiceProjectDetailsActivity
        await { details.findViewById<TextView>(R.id.service_details_status_tv).text == "审核不通过" }
        assertEquals("精油开背", details.findViewById<TextView>(R.id.service_details_project_name_tv).text.toString())
        // The refused project has one SKU row in its details.
        assertEquals(1, details.findViewById<RecyclerView>(R.id.project_type_recycler_view).adapter!!.itemCount)
        details.findViewById<View>(R.id.btn_service_details_look_reason).performClick()
        val reason = next(details) as LookServiceProjectReasonAct
        assertEquals("项目图片不清晰，请重新上传", reason.findViewById<TextView>(R.id.tv_look_service_project_reason_reason).text.toString())
        reason.findViewById<View>(R.id.btn_look_service_project_reason_change).performClick()

        // 修改项目 opens the same wizard, which then loads the project's name into the info step.
        val wizard = next(reason) as AddServiceActivity
        val info = wizard.frag<ServiceInfoFragment>()
        val name = info.requireView().findViewById<EditText>(R.id.et_service_info_name)
        await { name.text.toString() == "精油开背" }
        name.setText("精油开背推拿")
        val images = info.requireView().findViewById<RecyclerView>(R.id.rv_service_info_description)
        pick { images.row(0).performClick() } // the add tile
        // The description images start empty, so one pick makes the count 1.
        await { info.getDescriptionImages().size == 1 }
        // This submit is the first of the two updates; it closes both the reason and details
        // screens.
        info.click(R.id.btn_my_wallet_tech_withdraw)
        // the update closes the reason and the details
        await { reason.isFinishing && details.isFinishing }

        val type = wizard.frag<ServiceTypeFragment>()
        // The project's one existing SKU is loaded into the type step.
        assertEquals(1, type.mDataList.size)
        wizard.findViewById<View>(R.id.right_tv).performClick()
        val attrs = type.dialog<ChooseAttributeDialogFragment>()
        // Tapping attribute row 1 changes the selection before commit, which replaces the SKUs.
        attrs.findViewById<RecyclerView>(R.id.choose_attribute_recyclerview).row(1).performClick()
        attrs.findViewById<View>(R.id.btn_dialog_choose_attribute_commit).performClick()
        type.click(R.id.btn_my_wallet_tech_withdraw)
        wizard.frag<ServiceCommitFragment>().click(R.id.btn_my_wallet_tech_withdraw)
        assertTrue(wizard.isFinishing)

        await { projects(main).firstOrNull { it.projectId == 5 }?.price == 19800 } // the list reloads after each of the two updates
        // New name, and state 0 again, meaning back in review.
        assertEquals(listOf<Any>("精油开背推拿", 0), projects(main).first { it.projectId == 5 }.let { listOf(it.projectName, it.state) })
        // back under review, no longer refused
        await { tabs(main).takeLast(2) == listOf("审核中(2)", "未通过") }
    }

    /** The add wizard opened by its route's class for a new project, photos allowed. */
    private fun newWizard(): AddServiceActivity {
        // ApplicationInitModel.init runs on the application before the login and the direct start.
        ApplicationInitModel.init(app)
        loggedIn()
        // Camera and storage are granted up front, so the photo picker is started when a tile is
        // tapped.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        // project_id -1 opens the wizard for a new project, with no prefill.
        return start(Intent(app, AddServiceActivity::class.java).putExtra("project_id", -1)) as AddServiceActivity
    }

    /** A rotation with the catalog picker open closes it: the restored picker has no catalogs and would report to nobody. */
    @Test
    fun catalogPickerClosesOnRotation() {
        val wizard = newWizard()
        val info = wizard.frag<ServiceInfoFragment>()
        await { info.mlist.isNotEmpty() }
        info.click(R.id.service_type_tv)
        info.dialog<ChooseCatalogDialogFragment>()
        // recreate returns the new instance; no fragment's children there may still include the
        // catalog picker.
        val turned = recreate(wizard) as AddServiceActivity
        awaitMain { turned.supportFragmentManager.fragments.flatMap { it.childFragmentManager.fragments }.none { it is ChooseCatalogDialogFragment } }
    }

    /** The wizard's required fields, in the order the steps check them; a custom SKU's fields too. */
    @Test
    fun wizardRefusesMissingFields() {
        val wizard = newWizard()
        val info = wizard.frag<ServiceInfoFragment>()
        await { info.mlist.isNotEmpty() }
        // step() taps the info step's button and compares the latest toast, so each expected
        // message must come from that tap.
        fun step(expected: String) { info.click(R.id.btn_my_wallet_tech_withdraw); assertEquals(expected, toast()) }
        step("请选择服务类别")
        info.click(R.id.service_type_tv)
        info.dialog<ChooseCatalogDialogFragment>().apply {
            // Scrolling each wheel by one picks the second entry on both sides, which gives 足疗养生 -
            // 中药泡脚.
            findViewById<com.contrarywind.view.WheelView>(R.id.wl_dialog_choose_catalog_left).scrollBy(1)
            findViewById<com.contrarywind.view.WheelView>(R.id.wl_dialog_choose_catalog_right).scrollBy(1)
            findViewById<View>(R.id.btn_dialog_choose_catalog_commit).performClick()
        }
        assertEquals("足疗养生 - 中药泡脚", info.requireView().findViewById<TextView>(R.id.service_type_tv).text.toString())
        step("请填写服务名称")
        info.type(R.id.et_service_info_name, "泡")
        step("服务名称长度不可小于2")
        // "中药泡脚" four times plus "浴" is 17 characters, one over the limit; "泡" above is 1, under
        // the minimum of 2.
        info.type(R.id.et_service_info_name, "中药泡脚".repeat(4) + "浴")
        step("服务名称长度不可大于16")
        info.type(R.id.et_service_info_name, "中药泡脚")
        // 100.01 is refused and 100 then passes, so 100 is an inclusive cap.
        info.type(R.id.et_service_info_night_price, "100.01")
        step("夜间交通费不能大于100")
        info.type(R.id.et_service_info_night_price, "100")
        step("请填写服务描述或上传服务详情图片")
        info.type(R.id.et_service_info_description, "艾草泡脚")
        // A text description alone is enough; no images are needed.
        info.click(R.id.btn_my_wallet_tech_withdraw)

        // a custom SKU: photo, name, time and price, each in turn
        val type = wizard.frag<ServiceTypeFragment>()
        fun typeNext(expected: String) { type.click(R.id.btn_my_wallet_tech_withdraw); assertEquals(expected, toast()) }
        typeNext("请添加项目属性")
        // With no catalog SKUs, the action reads 新增属性 and adds one empty custom SKU row.
        assertEquals("新增属性", wizard.findViewById<TextView>(R.id.right_tv).text)
        wizard.findViewById<View>(R.id.right_tv).performClick()
        val sku = type.requireView().findViewById<ViewGroup>(R.id.service_type_sku_layout).getChildAt(0)
        typeNext("请添加服务图片")
        pick { sku.findViewById<View>(R.id.service_iv).performClick() }
        await { type.mDataList[0].skuPhotoPath.isNotEmpty() }
        // The row is fetched again after the photo is set; its fields are then checked in order:
        // name, time, price.
        val row = type.requireView().findViewById<ViewGroup>(R.id.service_type_sku_layout).getChildAt(0)
        typeNext("请填写属性名称")
        row.findViewById<EditText>(R.id.attribute_name_et).setText("泡")
        typeNext("属性名称长度不可小于2")
        row.findViewById<EditText>(R.id.attribute_name_et).setText("40分钟")
        typeNext("请填写服务时长")
        row.findViewById<EditText>(R.id.service_time_et).setText("40")
        typeNext("请填写服务价格")
        // The price is entered in a ChoosePriceDialogFragment, not in the row.
        row.findViewById<View>(R.id.service_price_tv).performClick()
        type.dialog<ChoosePriceDialogFragment>().apply {
            findViewById<EditText>(R.id.dialog_choose_price_service_price_et).setText("98")
            findViewById<View>(R.id.btn_dialog_choose_price_commit).performClick()
        }
        type.click(R.id.btn_my_wallet_tech_withdraw)
        wizard.frag<ServiceCommitFragment>()
        // 98 yuan is stored as 9800, and the time stays 40 as typed.
        assertEquals(listOf(9800, 40), type.mDataList.map { it.skuPrice } + type.mDataList.map { it.skuTimes })
    }

    /** The description takes up to 15 photos: the add tile goes at 15 and comes back when one is deleted. */
    @Test
    fun descriptionTakesFifteenPhotos() {
        val wizard = newWizard()
        val info = wizard.frag<ServiceInfoFragment>()
        val images = info.requireView().findViewById<RecyclerView>(R.id.rv_service_info_description)
        // Each pass taps row n-1, which is the add tile that follows the n-1 photos.
        for (n in 1..15) {
            pick { images.row(n - 1).performClick() } // the add tile, after the photos
            await { info.getDescriptionImages().size == n }
        }
        // Fifteen photos give fifteen items, so the add tile is gone and the last row shows a
        // delete button.
        assertEquals(15, images.adapter!!.itemCount)
        assertEquals(View.VISIBLE, images.row(14).findViewById<View>(R.id.btn_grid_item_service_info_description_delete).visibility)
        // Deleting one photo leaves 14. The count stays 15 because the add tile returns in the
        // last row, which has no delete button.
        images.row(3).findViewById<View>(R.id.btn_grid_item_service_info_description_delete).performClick()
        assertEquals(14, info.getDescriptionImages().size)
        assertEquals(15, images.adapter!!.itemCount)
        assertEquals(View.GONE, images.row(14).findViewById<View>(R.id.btn_grid_item_service_info_description_delete).visibility)
    }
}
