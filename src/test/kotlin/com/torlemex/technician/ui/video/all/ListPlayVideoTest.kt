/*
 * Robolectric tests of the category feed, run against the real fragment and its RecyclerView.
 * feed() opens the fragment for tab -100, waits for three loaded videos and lays the list out so
 * view holders exist; each test calls it after loggedIn(). One test likes and comments on the
 * first video, then calls feed() again to compare counts. The other test appends pages of copied
 * videos and reads the toast left after scrolling to the last one.
 */
package com.torlemex.technician.ui.video.all

import android.os.Bundle
import android.view.View
import android.view.inputmethod.EditorInfo
import androidx.recyclerview.widget.RecyclerView
import com.torlemex.AppTest
import com.torlemex.awaitMain
import com.torlemex.common.view.AbelEditText
import com.torlemex.technician.R
import com.torlemex.technician.api.ListPlayVideoChildBean
import com.torlemex.technician.dialog.CommentInputDialogFragment
import com.torlemex.technician.ui.video.host
import com.torlemex.technician.ui.video.pass
import com.torlemex.technician.ui.video.tap
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

/** The category feed (`/technician/activity/listPlayVideoChild`, recommended tab -100). */
@RunWith(RobolectricTestRunner::class)
class ListPlayVideoTest : AppTest() {

    private fun feed(): Pair<ListPlayVideoChildFragment, RecyclerView> {
        val feed = host<ListPlayVideoChildFragment>("/technician/activity/listPlayVideoChild", Bundle().apply { putInt(ListPlayVideoChildFragment.parameter_first_id, -100) })
        pass(200)
        val list = feed.requireView().findViewById<ListPlayVideoPlayView>(R.id.list_play_video_view)
        // The wait is written for a first page of exactly three videos.
        awaitMain { list.dataList.size == 3 }
        val rv = list.findViewById<RecyclerView>(R.id.recycler)
        // Without a measure and a layout at a 1080x1920 frame, the RecyclerView binds no holders,
        // so findViewHolderForAdapterPosition would give null.
        rv.measure(0, 0); rv.layout(0, 0, 1080, 1920)
        return feed to rv
    }

    @Test
    fun likeAndCommentAFeedVideo() {
        loggedIn()
        val (feed, rv) = feed()
        val item = rv.findViewHolderForAdapterPosition(0)!!.itemView
        val video = feed.requireView().findViewById<ListPlayVideoPlayView>(R.id.list_play_video_view).dataList[0]
        // Counts are read before the taps because the same dataList element is changed in place;
        // the wait on video.commentNum below relies on that.
        val (likes, comments) = video.likeNum!! to video.commentNum!!
        item.findViewById<View>(R.id.btn_list_item_list_play_video_child_operation_like).tap()
        item.findViewById<View>(R.id.tv_list_item_list_play_video_child_comment).tap()
        lateinit var input: CommentInputDialogFragment
        // The comment tap opens the input dialog as a child fragment; this polls until the dialog
        // is added and its view exists.
        awaitMain {
            input = feed.childFragmentManager.fragments.filterIsInstance<CommentInputDialogFragment>().firstOrNull() ?: return@awaitMain false
            input.view != null
        }
        val et = input.requireView().findViewById<AbelEditText>(R.id.et_dialog_comment_input)
        et.setText("学到了")
        et.onEditorAction(EditorInfo.IME_ACTION_SEND)
        awaitMain { video.commentNum == comments + 1 }
        assertEquals("${comments + 1}", item.findViewById<android.widget.TextView>(R.id.tv_list_item_list_play_video_child_operation_comment_num).text.toString())
        // The server kept both: a fresh feed shows the like and the comment.
        val again = feed().first.requireView().findViewById<ListPlayVideoPlayView>(R.id.list_play_video_view).dataList.first { it.videoId == video.videoId }
        // With 10 likes and 4 comments before, the fresh feed must give [1, 11, 5].
        assertEquals(listOf(1, likes + 1, comments + 1), listOf(again.isLike, again.likeNum, again.commentNum))
    }

    /** A page shorter than the page size (20) ends the feed: the last video says so, a full page doesn't. */
    @Test
    fun feedEndsAtAShortPage() {
        loggedIn()
        val (feed, rv) = feed()
        val list = feed.requireView().findViewById<ListPlayVideoPlayView>(R.id.list_play_video_view)
        // Ids stay unique because they carry the list size at call time: after the first 3 videos,
        // page(20) gives p3-1 to p3-20, and the next page(15) gives p23-1 to p23-15.
        fun page(n: Int) = (1..n).map { i -> list.dataList[0].copy(videoId = "p${list.dataList.size}-$i") }
        fun atLastVideo(): String? {
            // Resetting first means a null result is no toast from this scroll.
            ShadowToast.reset()
            rv.scrollToPosition(rv.adapter!!.itemCount - 1)
            rv.measure(0, 0); rv.layout(0, 0, 1080, 1920)
            rv.layoutManager!!.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE)
            return ShadowToast.getTextOfLatestToast()
        }
        list.addMoreData(page(20))
        assertNotEquals("已经是最后一个视频了", atLastVideo())
        list.addMoreData(page(15))
        assertEquals("已经是最后一个视频了", atLastVideo())
    }
}
