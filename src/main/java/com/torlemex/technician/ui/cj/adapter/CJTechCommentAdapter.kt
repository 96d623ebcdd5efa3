/*
 * Binds each reply comment to a list row with load-more paging. Each row shows the replier's round
 * avatar, name, text and a reply label with a time. It also shows a video thumbnail, or an overlay
 * when the video's state marks it deleted. The owner can set a reference time, which switches the
 * time from a fixed date to a relative one. Taps on the thumbnail area are passed to an optional
 * listener as the row's position.
 */
package com.torlemex.technician.ui.cj.adapter

import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.torlemex.baselib.ext.glideCircleCropLoader
import com.torlemex.baselib.ext.glideLoaderCenterCrop
import com.torlemex.baselib.utils.TimeUtils
import com.torlemex.baselib.utils.TimeUtils2
import com.torlemex.technician.R
import com.torlemex.technician.api.CJTechCommentListBean

/**
 * <pre>
 *     desc   : 评论列表适配器
 * </pre>
 */
class CJTechCommentAdapter : BaseQuickAdapter<CJTechCommentListBean, BaseViewHolder>(R.layout.list_item_cj_tech_content_comment), LoadMoreModule {

    /**
     * When above zero, each row's time is formatted relative to this value through TimeUtils2; at
     * zero or below, the row shows a plain MM-dd date.
     */
    var mCurTimeLong: Long = 0

    /**
     * Stays null until the owner sets it; while null, thumbnail taps do nothing.
     */
    var clickViewListener: OnClickViewListener? = null

    override fun convert(holder: BaseViewHolder, item: CJTechCommentListBean) {

        var alreadyDeleted = false
        val ivHead = holder.getView<AppCompatImageView>(R.id.iv_list_item_cj_tech_content_comment_head)
        val ivAlreadyDeleted = holder.getView<View>(R.id.iv_list_item_cj_tech_content_comment_thumbnail_already_deleted)

        val fl = holder.getView<View>(R.id.fl_list_item_cj_tech_content_comment_thumbnail)

        val state = item.state
        // 状态 -1 表示视频已删除
        alreadyDeleted = state != null && state == -1
        val stringBuilder = StringBuilder()
        // createTime is multiplied by 1000 before formatting, so it is read as seconds:
        // 1,600,000,000 becomes 1,600,000,000,000 milliseconds.
        if (mCurTimeLong > 0) {
            stringBuilder.append("回复了你的评论").append("   ").append(TimeUtils2.getStandardDate(mCurTimeLong, item.createTime * 1000))
        } else {
            stringBuilder.append("回复了你的评论").append("   ").append(TimeUtils.getDateTimerToString(item.createTime * 1000, "MM-dd"))
        }
        ivHead.glideCircleCropLoader(
            view = holder.itemView,
            url = item.photoPath,
            errorImg = R.mipmap.iv_default_head_image_gray, placeholder = R.mipmap.iv_default_head_image_gray
        )
        // A deleted video shows the overlay and skips loading its thumbnail; otherwise the overlay
        // is hidden, because recycled rows may still carry VISIBLE from an earlier bind.
        if (alreadyDeleted) {
            ivAlreadyDeleted.visibility = View.VISIBLE
        } else {
            ivAlreadyDeleted.visibility = View.GONE
            val ivThumbnail = holder.getView<AppCompatImageView>(R.id.iv_list_item_cj_tech_content_comment_thumbnail)
            ivThumbnail.glideLoaderCenterCrop(
                view = holder.itemView,
                url = item.photoUrl,
                errorImg = R.mipmap.iv_default_image_gray, placeholder = R.mipmap.iv_default_image_gray
            )
        }

        holder.setText(R.id.tv_list_item_cj_tech_content_comment_name, item.userName)
            .setText(R.id.tv_list_item_cj_tech_content_comment, item.content)
            .setText(R.id.tv_list_item_cj_tech_content_comment_reply_state, stringBuilder)

        // A new listener is attached on every bind and reads layoutPosition at tap time, so the
        // position matches the row's current place.
        fl.setOnClickListener {
            clickViewListener?.onVideoPlay(holder.layoutPosition) //播放视频
        }
    }

    /**
     * 外部调用的点击事件接口
     */
    interface OnClickViewListener {
        fun onVideoPlay(position: Int)
    }
}
