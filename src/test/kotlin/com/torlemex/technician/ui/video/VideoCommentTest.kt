/*
 * Tests comments on the user's own videos. sheet() opens the player route for v1003 with the
 * comment-jump flags, then waits for the sheet's header count and for its adapter to hold two
 * comments. ownWork() opens the own-works player through tapCJWork and lays out the row of the
 * tapped video. Replies and comments are sent through the input dialog's send action, and each
 * test waits for the adapter data or a count label to change. The grouping test posts replies
 * through the API before opening the sheet.
 */
package com.torlemex.technician.ui.video

import com.alibaba.android.arouter.launcher.ARouter
import android.view.inputmethod.EditorInfo
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.torlemex.AppTest
import com.torlemex.awaitMain
import com.torlemex.baselib.http.RetrofitHelper
import com.torlemex.technician.api.ApiTechService
import com.torlemex.common.view.AbelEditText
import com.torlemex.technician.R
import com.torlemex.technician.dialog.CommentDialogFragment
import com.torlemex.technician.dialog.CommentInputDialogFragment
import com.torlemex.technician.dialog.adapter.CommentDialogAdapter
import org.junit.Assert.assertEquals
import com.torlemex.technician.ui.video.view.TechVideoPlayView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class VideoCommentTest : AppTest() {

    /** The comment sheet of the own video v1003, opened by a comment jump, with its list loaded. */
    private fun sheet(): Pair<CommentDialogFragment, RecyclerView> {
        // The two jump flags make the player open with its comment sheet already shown.
        ARouter.getInstance().build("/technician/activity/cjTechVideoPlay")
            .withString("parameter_video_id", "v1003")
            .withBoolean("parameter_comment_jump", true)
            .withBoolean("parameter_comment_jump_is_show_comment_dialog", true).navigation()
        // null because the route was navigated from the application, not from an activity.
        val act = next(null) as FragmentActivity
        lateinit var sheet: CommentDialogFragment
        awaitMain {
            sheet = act.supportFragmentManager.fragments.filterIsInstance<CommentDialogFragment>().firstOrNull() ?: return@awaitMain false
            // The sheet's view may not exist yet, so the header text is read null-safely; false
            // keeps awaitMain polling.
            sheet.view?.findViewById<AppCompatTextView>(R.id.tv_dialog_comment_all_num)?.text == "共2条评论"
        }
        val rv = sheet.requireView().findViewById<RecyclerView>(R.id.rv_dialog_comment)
        // The header and the list fill separately, so the list is awaited on its own.
        awaitMain { (rv.adapter as CommentDialogAdapter).data.size == 2 }
        return sheet to rv
    }

    /** A comment jump opens the own video with its comment sheet; replying to a comment shows the reply under it. */
    @Test
    fun replyToCommentFromTheCommentSheet() {
        loggedIn()
        val (sheet, rv) = sheet()
        val adapter = rv.adapter as CommentDialogAdapter
        val first = adapter.data.indexOfFirst { it.commentId == 2 }
        // Laid out so that a view holder exists for the comment's position.
        rv.measure(0, 0); rv.layout(0, 0, 1080, 1920)
        // Tapping a comment's content opens the reply input for that comment.
        rv.findViewHolderForAdapterPosition(first)!!.itemView.findViewById<android.view.View>(R.id.tv_list_item_dialog_comment_content).performClick()
        // The reply input is a child of the sheet, and it is usable only once its view has been
        // created.
        awaitMain { sheet.childFragmentManager.fragments.any { it is CommentInputDialogFragment && it.view != null } }
        val input = sheet.childFragmentManager.fragments.filterIsInstance<CommentInputDialogFragment>().first()
        val et = input.requireView().findViewById<AbelEditText>(R.id.et_dialog_comment_input)
        et.setText("谢谢支持")
        // The send action on the editor is what submits the text; there is no button tap.
        et.onEditorAction(EditorInfo.IME_ACTION_SEND)
        // The reply appears as the comment's only child once the list reloads.
        awaitMain { adapter.data.firstOrNull { it.commentId == 2 }?.childList?.size == 1 }
        assertEquals("谢谢支持", adapter.data.first { it.commentId == 2 }.childList!![0].commentReply!!.content)
    }

    /** The own-works player that the CJ tab's work v1003 opens, with that video's row laid out. */
    private fun ownWork(): Pair<TechPlayVideoActivity, android.view.View> {
        loggedIn()
        // Opens the player through the works adapter's item-click listener.
        tapCJWork("v1003")
        val player = next(null) as TechPlayVideoActivity
        val view = player.findViewById<TechVideoPlayView>(R.id.tech_video_play_view_cj_video_play)
        // Wait until both entries have their details, so the rows are bound with text.
        awaitMain { view.dataList.size == 2 && view.dataList.all { it.videoDetailsBean != null } }
        val rv = view.findViewById<RecyclerView>(R.id.recycler)
        rv.measure(0, 0); rv.layout(0, 0, 1080, 1920)
        // Looked up by videoId, since the tapped work's position in the player's list is not
        // fixed.
        return player to rv.findViewHolderForAdapterPosition(view.dataList.indexOfFirst { it.videoId == "v1003" })!!.itemView
    }

    /** A work tapped in the CJ tab opens the own-works player at that video; commenting on it counts. */
    @Test
    fun ownWorkOpensAtTheTappedVideoAndTakesAComment() {
        val (player, row) = ownWork()
        assertEquals("推拿前的热身", row.findViewById<AppCompatTextView>(R.id.tv_cj_video_play_des).text.toString())
        row.findViewById<android.view.View>(R.id.tv_cj_video_play_comment).tap()
        lateinit var input: CommentInputDialogFragment
        // Here the input is in the player's own fragment manager, not a sheet's child manager.
        awaitMain { input = player.supportFragmentManager.fragments.filterIsInstance<CommentInputDialogFragment>().firstOrNull() ?: return@awaitMain false; input.view != null }
        input.requireView().findViewById<AbelEditText>(R.id.et_dialog_comment_input).apply { setText("欢迎预约") }.onEditorAction(EditorInfo.IME_ACTION_SEND)
        // The row's comment count shows 3 once the new comment is counted.
        awaitMain { row.findViewById<AppCompatTextView>(R.id.tv_cj_video_play_operation_comment_num).text.toString() == "3" }
    }

    /** A rotation with the comment input open closes it: the restored input would send nothing. */
    @Test
    fun commentInputClosesOnRotation() {
        val (player, row) = ownWork()
        row.findViewById<android.view.View>(R.id.tv_cj_video_play_comment).tap()
        awaitMain { player.supportFragmentManager.fragments.any { it is CommentInputDialogFragment } }
        // recreate rebuilds the activity as a configuration change would.
        val turned = recreate(player) as TechPlayVideoActivity
        // The recreated activity must hold no comment input.
        awaitMain { turned.supportFragmentManager.fragments.none { it is CommentInputDialogFragment } }
    }

    /** formatCommentList: a comment's children are its replies, each followed by the replies to it. */
    @Test
    fun repliesAreGroupedUnderTheirComment() {
        loggedIn()
        val api = RetrofitHelper.getTechnicianService(ApiTechService::class.java)
        // Two replies to comment 1, then a reply to reply 1; the expected order places that reply
        // right after A and before B.
        api.postVideoCommentReply(1, 1, "A").blockingFirst()
        api.postVideoCommentReply(1, 1, "B").blockingFirst()
        api.postVideoCommentReplyReply(mutableMapOf("techId" to 1, "replyId" to 1, "content" to "a1")).blockingFirst()
        val groups = (sheet().second.adapter as CommentDialogAdapter).data
        val children = groups.first { it.commentId == 1 }.childList!!.map { it.commentReply?.content ?: it.replyReply!!.content }
        assertEquals(listOf("A", "a1", "B"), children)
        // Comment 2 has no replies, so its child list is empty but not null.
        assertEquals(0, groups.first { it.commentId == 2 }.childList!!.size)
    }
}
