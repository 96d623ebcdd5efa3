/*
 * Shows a feed of video items. The adapter inflates one row layout and fills it from a
 * CJVideoListBean. Each row's button taps go to a single OnItemBtnClick listener, along with the
 * row's current layout position. super.onBindViewHolder runs first, and the holder gives the base
 * adapter its cover image, container and play icon through overrides. Listeners are set again on
 * every bind. Each tap must pass FastClickUtil's check, then goes through a safe call, so taps do
 * nothing until setItemBtnClick supplies a listener.
 */
package com.torlemex.technician.ui.video.view.adapter

import android.content.Context
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView

import com.aliyun.svideo.common.utils.FastClickUtil
import com.blankj.utilcode.util.LogUtils
import com.torlemex.baselib.api.LoginResultHelp
import com.torlemex.baselib.ext.glideCircleCropLoader
import com.torlemex.common.video.videolist.BaseHolder
import com.torlemex.common.video.videolist.BaseVideoListAdapter
import com.torlemex.technician.R
import com.torlemex.technician.api.CJVideoListBean

class TechVideoListAdapter(context: Context?) : BaseVideoListAdapter<TechVideoListAdapter.VideoPlayListViewHolder, CJVideoListBean>(context) {

    /**
     * Read inside each click lambda when the tap happens, not when the row is bound, so replacing
     * or clearing it takes effect without rebinding.
     */
    private var itemBtnClick: OnItemBtnClick? = null

    /**
     * Any exception, such as an index outside the list, becomes null. setValue then falls back to
     * default images and placeholder text instead of failing the bind.
     */
    private fun getItemData(position: Int): CJVideoListBean? {
        return try {
            list[position]
        } catch (e: Exception) {
            null
        }
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): VideoPlayListViewHolder {
        // attachToRoot is false because the list attaches the row itself; passing the parent still
        // lets the layout params resolve.
        val view = LayoutInflater.from(viewGroup.context).inflate(
            R.layout.list_item_tech_video_play,
            viewGroup, false)
        return VideoPlayListViewHolder(view)
    }

    override fun onBindViewHolder(holder: VideoPlayListViewHolder,
                                  position: Int) {
        // The base adapter's own binding runs before the row text and listeners are applied.
        super.onBindViewHolder(holder, position)
        holder.setValue(getItemData(position))
        // The position is read from holder.layoutPosition at click time rather than from the
        // bind-time position argument, so a row that has moved reports where it is now laid out.
        holder.setClickFillInCommentListener(View.OnClickListener {
            // Rapid repeated taps that FastClickUtil flags are dropped before they reach the
            // listener.
            if (FastClickUtil.isFastClick()) {
                return@OnClickListener
            }
            // A tap on the comment hint text reports onCommentClick. A tap on the comment button
            // reports onShowCommentDialog.
            itemBtnClick?.onCommentClick(holder.layoutPosition)
        })

        holder.setClickCommentListener(View.OnClickListener {
            if (FastClickUtil.isFastClick()) {
                return@OnClickListener
            }
            itemBtnClick?.onShowCommentDialog(holder.layoutPosition)
        })

        holder.setClickDeleteListener(View.OnClickListener {
            if (FastClickUtil.isFastClick()) {
                return@OnClickListener
            }
            itemBtnClick?.onDeleteClick(holder.layoutPosition)
        })

        holder.setClickMoreListener(View.OnClickListener {
            if (FastClickUtil.isFastClick()) {
                return@OnClickListener
            }
            itemBtnClick?.onMoreClick(holder.layoutPosition)
        })

        // 红心点赞
        holder.setClickLikeHeartListener(View.OnClickListener {
            if (FastClickUtil.isFastClick()) {
                return@OnClickListener
            }
            itemBtnClick?.onLikeClick(holder.layoutPosition)

        })
    }

    /**
     * The four views used by the base adapter are looked up once and cached here. Every other view
     * is found again with findViewById each time it is needed.
     */
    class VideoPlayListViewHolder(itemView: View) : BaseHolder(itemView) {
        private val mRootView: ViewGroup
        private var playerView: FrameLayout
        private val thumb: ImageView
        private val mPlayIconImageView: ImageView

        init {
            Log.d(TAG, "new VideoPlayListViewHolder")
            mRootView = itemView.findViewById(R.id.fl_list_item_tech_video_play_root_view)
            playerView = itemView.findViewById(R.id.fl_list_item_tech_video_play_player_view)
            thumb = itemView.findViewById(R.id.iv_list_item_tech_video_play_thumb)
            mPlayIconImageView = itemView.findViewById(R.id.iv_list_item_tech_video_play_icon)
        }

        /**
         * These three overrides give the base adapter the cover image, the root container and the
         * play icon of this row.
         */
        override fun getCoverView(): ImageView {
            return thumb
        }

        override fun getContainerView(): ViewGroup {
            return mRootView
        }

        override fun getPlayIcon(): ImageView {
            return mPlayIconImageView
        }

        /**
         * A null item still fills every field. The head image shows the gray default, the name
         * shows "@", the location shows "-" and the music line shows only the suffix "创作的原声".
         */
        fun setValue(item: CJVideoListBean?) {
            val headView = itemView.findViewById<AppCompatImageView>(R.id.iv_cj_video_play_operation_head)
            headView.glideCircleCropLoader(view = itemView, url = item?.videoDetailsBean?.photoPath, errorImg = R.mipmap.iv_default_head_image_gray, placeholder = R.mipmap.iv_default_head_image_gray, fallback = R.mipmap.iv_default_head_image_gray)
            val followBtn = itemView.findViewById<FrameLayout>(R.id.btn_cj_video_play_follow)
            val deleteBtn = itemView.findViewById<View>(R.id.btn_cj_video_play_delete)
            // 作品不显示关注按钮
            followBtn.visibility = View.INVISIBLE

            // 判断是不是自己的视频
            val techId = LoginResultHelp.getTech()?.techId ?: -1
            // When no tech is logged in, -1 is used. A null item gives a null techId, which never
            // equals -1, so the delete button is then always GONE.
            deleteBtn.visibility = if (item?.techId == techId) {
                View.VISIBLE
            } else View.GONE

            val likeNum = itemView.findViewById<AppCompatTextView>(R.id.tv_cj_video_play_operation_like_num)
            // With no videoDetailsBean this is null, which clears the count instead of showing
            // "null".
            val likeNumText = item?.videoDetailsBean?.let { "${it.likeNum}" }
            likeNum.text = likeNumText

            val commentNum = itemView.findViewById<AppCompatTextView>(R.id.tv_cj_video_play_operation_comment_num)
            val commentNumText = item?.videoDetailsBean?.let { "${it.commentNum}" }
            commentNum.text = commentNumText

            val videoDes = itemView.findViewById<AppCompatTextView>(R.id.tv_cj_video_play_des)
            val videoDesText = item?.videoDetailsBean?.description
            videoDes.text = videoDesText

            val techName = item?.videoDetailsBean?.techName ?: ""
            val techNameText = "@$techName"
            val techName1 = itemView.findViewById<AppCompatTextView>(R.id.tv_cj_video_play_tech_name)
            techName1.text = techNameText

            val local = item?.videoDetailsBean?.cityName ?: ""
            val area = item?.videoDetailsBean?.districtName ?: ""
            // For example, cityName "A" with a null districtName gives "A-".
            val locationText = "$local-$area"
            val location = itemView.findViewById<AppCompatTextView>(R.id.tv_cj_video_play_address)
            location.text = locationText

            val status = item?.state

            // 状态：0 审核中，2 已拒绝，其他不显示
            val statusText = when (status) {
                0 -> {
                    "审核中"
                }
                2 -> {
                    "已拒绝"
                }
                else -> {
                    ""
                }
            }

            LogUtils.e("视频状态----$statusText")

            val videoStatus = itemView.findViewById<AppCompatTextView>(R.id.tv_cj_video_play_state)
            // GONE rather than INVISIBLE, so a hidden status takes no space in the layout.
            videoStatus.visibility = if (statusText.isEmpty()) View.GONE else View.VISIBLE
            videoStatus.text = statusText

            // 音乐制作者
            val musicProducer = itemView.findViewById<AppCompatTextView>(R.id.tv_cj_video_play_music_producer)
            // isNullOrEmpty also returns true for a null item, so the fallback text is used.
            val musicProducerText = if (item?.selectedMusicName.isNullOrEmpty()) {
                (item?.videoDetailsBean?.techName ?: "") + "创作的原声"
            } else {
                item?.selectedMusicName
            }
            musicProducer.text = musicProducerText

            val commentHint = itemView.findViewById<AppCompatTextView>(R.id.tv_cj_video_play_comment)
            // The same own-video test as the delete button, but done through getTechId, which
            // gives the same -1 fallback.
            val commentHintText = if (item?.techId == getTechId()) {
                "对自己的视频发表下评论吧"
            } else {
                "点赞是喜欢，评论是真爱"
            }
            commentHint.text = commentHintText

            val likeHeart = itemView.findViewById<AppCompatImageView>(R.id.iv_cj_video_play_operation_like_heart)

            val musicName = itemView.findViewById<AppCompatTextView>(R.id.tv_cj_video_play_music_name)
        }

        /**
         * Each setter looks up its view on every call. Passing null removes that view's listener.
         */
        fun setClickDeleteListener(listener: View.OnClickListener?) {
            itemView.findViewById<View>(R.id.btn_cj_video_play_delete).setOnClickListener(listener)
        }

        fun setClickHeadViewListener(listener: View.OnClickListener?) {
            itemView.findViewById<View>(R.id.iv_cj_video_play_operation_head).setOnClickListener(listener)
        }

        fun setClickFollowListener(listener: View.OnClickListener?) {
            itemView.findViewById<View>(R.id.btn_cj_video_play_follow).setOnClickListener(listener)
        }

        fun setClickLikeHeartListener(listener: View.OnClickListener?) {
            itemView.findViewById<View>(R.id.btn_cj_video_play_operation_like).setOnClickListener(listener)
        }

        fun setClickCommentListener(listener: View.OnClickListener?) {
            itemView.findViewById<View>(R.id.btn_cj_video_play_operation_comment).setOnClickListener(listener)
        }

        fun setClickMoreListener(listener: View.OnClickListener?) {
            itemView.findViewById<View>(R.id.btn_cj_video_play_operation_more).setOnClickListener(listener)
        }

        /**
         * -1 stands for "no logged-in tech" and is compared against item techId values.
         */
        private fun getTechId(): Int {
            val tech = LoginResultHelp.getTech()
            return tech?.techId ?: -1
        }

        fun setClickFillInCommentListener(listener: View.OnClickListener?) {
            itemView.findViewById<View>(R.id.tv_cj_video_play_comment).setOnClickListener(listener)
        }
    }

    /**
     * Can be called before or after rows are bound, because the click lambdas read the field when
     * a tap happens.
     */
    fun setItemBtnClick(click: OnItemBtnClick?) {
        itemBtnClick = click
    }

    /**
     * Each callback receives the tapped row's layout position, not an item id. The receiver must
     * look the item up in the list itself.
     */
    interface OnItemBtnClick {
        fun onDeleteClick(position: Int)
        fun onHeadViewClick(position: Int)
        fun onFollowClick(position: Int)
        fun onLikeClick(position: Int)
        fun onCommentClick(position: Int)
        fun onShowCommentDialog(position: Int)
        fun onMoreClick(position: Int)
    }

    companion object {
        /**
         * Used as the tag for the holder's creation log.
         */
        val TAG: String = TechVideoListAdapter::class.java.simpleName
    }
}
