/*
 * Builds the click listener for the comment list. When a comment's video is tapped, it reads that
 * comment from the fragment's mCommentAdapter by index. It then either opens the video player with
 * the comment's videoId or shows an error message.
 */
package com.torlemex.technician.ui.fragment

import com.torlemex.technician.ui.cj.adapter.CJTechCommentAdapter
import com.torlemex.technician.ui.video.TechPlayVideoActivity

internal class CJTechFragmentCommentClickViewListenerFactory(
    private val fragment: CJTechFragment
) : () -> CJTechCommentAdapter.OnClickViewListener { // CJTechFragment
    override fun invoke(): CJTechCommentAdapter.OnClickViewListener {
        return object : CJTechCommentAdapter.OnClickViewListener {
            override fun onVideoPlay(index: Int) {
                val item = fragment.mCommentAdapter.getItem(index)
                // 删除状态：-1
                if (null == item.state || item.state != -1) {
                    TechPlayVideoActivity.startCommentJump(fragment.context, item.videoId)
                } else {
                    fragment.showError("内容已删除，去看看别的")
                }
            }
        }
    }
}
