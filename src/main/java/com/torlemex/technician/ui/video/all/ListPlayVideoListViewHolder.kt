/*
 * Holds one video row. It looks up the root view, player container, cover and play icon once, and
 * hands three of them to BaseHolder through the get overrides. setValue fills the avatar, texts,
 * counts and like icon from a ListPlayVideoChildBean, and a null bean leaves empty or default
 * values. It also compares the item's techId with the logged-in tech's to pick the comment prompt.
 * The setClick methods attach the adapter's listeners to the row's controls, and every view other
 * than the four cached ones is looked up by id on each call.
 */
package com.torlemex.technician.ui.video.all

import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView

import com.torlemex.baselib.api.LoginResultHelp
import com.torlemex.baselib.ext.glideCircleCropLoader
import com.torlemex.common.video.videolist.BaseHolder
import com.torlemex.technician.R
import com.torlemex.technician.api.ListPlayVideoChildBean

/**
 * 含有必要播放控件的 View holder
 */
class ListPlayVideoListViewHolder(itemView: View) : BaseHolder(itemView) {

    // itemView 的根View
    private val mRootView: ViewGroup

    // 视频渲染容器
    private var playerView: FrameLayout

    // 视频封面
    private val thumb: ImageView

    // 视频播放入口按钮
    private val mPlayIconImageView: ImageView


    /**
     * Runs once per holder, and the cached views are then reused for every item bound to it.
     */
    init {
        Log.d(ListPlayVideoListAdapter.TAG, "new VideoPlayListViewHolder")
        mRootView = itemView.findViewById(R.id.fl_list_item_list_play_video_child_root_view)
        playerView = itemView.findViewById(R.id.fl_list_item_list_play_video_child_player_view)
        thumb = itemView.findViewById(R.id.iv_list_item_list_play_video_child_thumb)
        mPlayIconImageView = itemView.findViewById(R.id.iv_list_item_list_play_video_child_icon)
    }

    override fun getCoverView(): ImageView {
        return thumb
    }

    /**
     * The container given to BaseHolder is the root view, not playerView.
     */
    override fun getContainerView(): ViewGroup {
        return mRootView
    }

    override fun getPlayIcon(): ImageView {
        return mPlayIconImageView
    }

    /**
     * 设置 view 的值
     */
    fun setValue(bean: ListPlayVideoChildBean?) {
        // 头像
        val coverContainer = itemView.findViewById<AppCompatImageView>(R.id.iv_list_item_list_play_video_child_operation_head)
        // Placeholder, fallback and error images are all the same gray head, so a missing or
        // failing photoPath looks like the default avatar.
        coverContainer.glideCircleCropLoader(
            view = itemView,
            placeholder = R.mipmap.iv_default_head_image_gray,
            fallback = R.mipmap.iv_default_head_image_gray,
            errorImg = R.mipmap.iv_default_head_image_gray,
            url = bean?.photoPath
        )
        // 关注
        val followContainer = itemView.findViewById<FrameLayout>(R.id.btn_list_item_list_play_video_child_follow)
        // INVISIBLE hides the follow button but keeps its space in the layout.
        followContainer.visibility = View.INVISIBLE

        // 点赞
        val imageId = if (bean?.isLike == 1) {
            R.mipmap.iv_cj_video_play_operation_like_heart
        } else {
            R.mipmap.iv_cj_video_play_operation_like_heart_normal
        }

        val imageHeartContainer = itemView.findViewById<AppCompatImageView>(R.id.iv_list_item_list_play_video_child_operation_like_heart)
        // The filled heart shows only when isLike is exactly 1. A value of 0, any other value or a
        // null bean shows the normal heart.
        imageHeartContainer.setImageResource(imageId)

        val textNumContainer = itemView.findViewById<AppCompatTextView>(R.id.tv_list_item_list_play_video_child_operation_like_num)
        // A null bean or null count sets null text, which a TextView shows as empty.
        textNumContainer.text = bean?.likeNum?.toString()

        val textCommentNumContainer = itemView.findViewById<AppCompatTextView>(R.id.tv_list_item_list_play_video_child_operation_comment_num)
        textCommentNumContainer.text = bean?.commentNum?.toString()

        val textShareNumContainer = itemView.findViewById<AppCompatTextView>(R.id.tv_list_item_list_play_video_child_operation_share_num)
        textShareNumContainer.text = bean?.shareNum?.toString()

        // 视频描述文字
        val des = itemView.findViewById<AppCompatTextView>(R.id.tv_list_item_list_play_video_child_des)
        des.text = bean?.description
        // 视频发布人
        val techNameLabel = "@${bean?.techName}"
        val techName = itemView.findViewById<AppCompatTextView>(R.id.tv_list_item_list_play_video_child_tech_name)
        techName.text = techNameLabel
        // 地址
        val cityName = itemView.findViewById<AppCompatTextView>(R.id.tv_list_item_list_play_video_child_address)
        cityName.text = bean?.districtName
        // 默认为发布人声明的
        val musicCreator = itemView.findViewById<AppCompatTextView>(R.id.tv_list_item_list_play_video_child_music_producer)
        // When selectedMusicName is null or empty, the text falls back to techName plus a fixed
        // suffix. A null techName also becomes "null" in this text.
        musicCreator.text = if (bean?.selectedMusicName.isNullOrEmpty()) (bean?.techName + "创作的原声") else bean?.selectedMusicName    // 默认为发布人
        // With a null bean the left side is null and never equals the Int from getTechId, so the
        // general prompt shows. The self prompt appears only when the item's techId equals the
        // logged-in tech's id, or -1 when there is none.
        val selfCommentLabel = if (bean?.techId == getTechId())
            "对自己的视频发表下评论吧"
        else
            "点赞是喜欢，评论是真爱"

        val musicName = itemView.findViewById<AppCompatTextView>(R.id.tv_list_item_list_play_video_child_music_name)

        val comment = itemView.findViewById<AppCompatTextView>(R.id.tv_list_item_list_play_video_child_comment)
        comment.text = selfCommentLabel
    }

    /**
     * Returns -1 when LoginResultHelp.getTech() or its techId is null.
     */
    private fun getTechId(): Int {
        return LoginResultHelp.getTech()?.techId ?: -1
    }

    fun setClickHeadViewListener(listener: View.OnClickListener?) {
        // Each setter finds its view by id on every call. Passing null clears that view's
        // listener.
        itemView.findViewById<View>(R.id.iv_list_item_list_play_video_child_operation_head).setOnClickListener(listener)
    }

    fun setClickFollowListener(listener: View.OnClickListener?) {
        itemView.findViewById<View>(R.id.btn_list_item_list_play_video_child_follow).setOnClickListener(listener)
    }

    fun setClickLikeHeartListener(listener: View.OnClickListener?) {
        // The like listener goes on the button container, while the adapter's handler changes the
        // heart icon and count views inside the row.
        itemView.findViewById<View>(R.id.btn_list_item_list_play_video_child_operation_like).setOnClickListener(listener)
    }

    fun setClickCommentListener(listener: View.OnClickListener?) {
        itemView.findViewById<View>(R.id.btn_list_item_list_play_video_child_operation_comment).setOnClickListener(listener)
    }

    fun setClickShareListener(listener: View.OnClickListener?) {
        itemView.findViewById<View>(R.id.btn_list_item_list_play_video_child_operation_share).setOnClickListener(listener)
    }

    /**
     * Tapping the prompt text that setValue writes fires this listener.
     */
    fun setClickFillInCommentListener(listener: View.OnClickListener?) {
        itemView.findViewById<View>(R.id.tv_list_item_list_play_video_child_comment).setOnClickListener(listener)
    }

}
