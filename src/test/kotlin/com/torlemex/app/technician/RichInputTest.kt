package com.torlemex.app.technician

import android.app.Activity
import android.content.Intent
import android.os.SystemClock
import android.widget.PopupWindow
import com.torlemex.app.technician.rich.RichInputActivity
import com.torlemex.app.technician.rich.view.RichEditorView
import com.torlemex.AppTest
import com.torlemex.awaitMain
import com.torlemex.baselib.app.ApplicationInitModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast
import java.io.File

/** The rich-text screen as the add-service wizard opens it (title, content, placeholder). */
@RunWith(RobolectricTestRunner::class)
class RichInputTest : AppTest() {
    /**
     * One image tag in the form the editor inserts: full width, followed by a line break.
     */
    private val img = """<img src="http://img.example/1.png" alt="dachshund" width="100%"><br>"""

    @Before
    fun setUp() {
        ApplicationInitModel.init(RuntimeEnvironment.getApplication())
        loggedIn()
    }

    private fun open(content: String): ActivityController<RichInputActivity> {
        val intent = Intent(RuntimeEnvironment.getApplication(), RichInputActivity::class.java)
            .putExtra("title", "服务描述").putExtra("content", content).putExtra("placeholder", "请输入")
        val controller = Robolectric.buildActivity(RichInputActivity::class.java, intent).setup()
        // the page (editor.html) has loaded: the editor runs its script calls from now on
        editor(controller.get()).let { shadowOf(it).webViewClient.onPageFinished(it, "file:///android_asset/editor.html") }
        return controller
    }

    private fun editor(a: Activity) = a.findViewById<RichEditorView>(R.id.re_rich_input)!!

    private fun save(a: Activity): String? {
        a.findViewById<android.view.View>(R.id.btn_common_toolbar_right)!!.performClick()
        assertEquals(Activity.RESULT_OK, shadowOf(a).resultCode)
        return shadowOf(a).resultIntent.getStringExtra("content")
    }

    @Test
    fun uploadInsertsImageAndTappedImageIsDeletedBeforeSave() {
        val a = open("<p>肩颈放松</p>$img").get()
        val editor = editor(a)
        // a picked photo is uploaded; the answer's address goes into the editor as a full-width image
        val photo = File.createTempFile("photo", ".jpg").apply { writeBytes(byteArrayOf(1, 2, 3)) }
        // httpUpload is called on the presenter directly with the file's path, instead of picking
        // a photo; the answer is then awaited in the JavaScript that the editor last ran.
        a.mPresenter?.httpUpload(mutableListOf(photo.path))
        awaitMain { shadowOf(editor).lastEvaluatedJavascript?.contains("RE.insertHTML") == true }
        val js = shadowOf(editor).lastEvaluatedJavascript
        // The inserted tag keeps the alt text of the image already present, and its src is the
        // backend's files path with a name of two digit groups ending in .jpg.
        assertTrue(js, Regex("""RE\.insertHTML\('<img src="${backend.url()}files/\d+_\d+\.jpg" alt="dachshund" width="100%"><br>'\)""").containsMatchIn(js))

        // tapping the first image opens the popup; delete removes exactly that tag
        shadowOf(editor).webViewClient.shouldOverrideUrlLoading(editor, "re-image://http%3A%2F%2Fimg.example%2F1.png")
        val popup: PopupWindow = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow
        assertTrue(popup.isShowing)
        popup.contentView.findViewById<android.view.View>(R.id.btn_popup_rich_input_image_delete)!!.performClick()
        assertFalse(popup.isShowing)
        // Only the tag is removed; the paragraph stays, and it is what save returns.
        assertEquals("<p>肩颈放松</p>", save(a))
    }

    @Test
    fun tenthImageIsRefusedAndEmptiedHtmlIsReset() {
        // Nine images are in the content (one 2.png and eight 1.png), so clicking the image button
        // shows the limit toast.
        val a = open(img.replace("1.png", "2.png") + img.repeat(8)).get()
        a.findViewById<android.view.View>(R.id.btn_rich_input_image)!!.performClick()
        assertEquals("最多添加9张照片", ShadowToast.getTextOfLatestToast())

        // deleting the only image of a page that then shows nothing leaves an empty document
        SystemClock.sleep(600) // past the fast-click guard
        // A paragraph holding only a non-breaking space, plus one image: after the image is
        // deleted the page shows nothing, so save returns an empty string instead of the leftover
        // paragraph.
        val b = open("<p>&nbsp;</p>$img").get()
        val editor = editor(b)
        shadowOf(editor).webViewClient.shouldOverrideUrlLoading(editor, "re-image://http%3A%2F%2Fimg.example%2F1.png")
        shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView
            .findViewById<android.view.View>(R.id.btn_popup_rich_input_image_delete)!!.performClick()
        assertEquals("", save(b))
    }
}
