/*
 * Binds each review to a list item: avatar, name, formatted time, score with a 分 suffix, and text.
 * It then rebuilds a row of square thumbnails from the comma-separated commentFiles.
 * LoadMoreModule gives the adapter the list library's load-more support for paging.
 */
package com.torlemex.technician.adapter

import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.torlemex.baselib.ext.glideCircleCropLoader
import com.torlemex.baselib.ext.glideLoaderCenterCrop
import com.torlemex.baselib.utils.TimeUtils
import com.torlemex.technician.R
import com.torlemex.technician.api.UserEvaluateBean

/**
 * The users' reviews of the technician: head, nickname, time, score, text and the review's
 * pictures (commentFiles, comma separated). Pages are added through the load-more module.
 */
class UserEvaluateAdapter : BaseQuickAdapter<UserEvaluateBean, BaseViewHolder>(R.layout.list_item_user_evaluate), LoadMoreModule {

    override fun convert(holder: BaseViewHolder, item: UserEvaluateBean) {
        holder.getView<AppCompatImageView>(R.id.iv_list_item_user_evaluate_head)
            .glideCircleCropLoader(view = holder.itemView, url = item.photoPath)
        // createTime times 1000 is passed to the formatter as milliseconds.
        holder.setText(R.id.tv_list_item_user_evaluate_name, item.nickName)
            .setText(R.id.tv_list_item_user_evaluate_time, TimeUtils.getDateTimerToString(item.createTime * 1000, "yyyy-MM-dd HH:mm"))
            .setText(R.id.tv_list_item_user_evaluate_score, "${item.score}分")
            .setText(R.id.tv_list_item_user_evaluate_content, item.comment)
        // Blank pieces are dropped, so null, "" and "a.jpg, ,b.jpg" give zero, zero and two
        // pictures.
        val pictures = (item.commentFiles ?: "").split(",").map { it.trim() }.filter { it.isNotEmpty() }
        val pictureRow = holder.getView<LinearLayout>(R.id.ll_list_item_user_evaluate_images)
        // Holders are reused, so the previous item's thumbnails are removed before this item's are
        // added.
        pictureRow.removeAllViews()
        // Each thumbnail is dp_50 pixels on both sides.
        val size = context.resources.getDimensionPixelSize(R.dimen.dp_50)
        for (path in pictures) {
            val imageView = AppCompatImageView(context)
            pictureRow.addView(imageView, LinearLayout.LayoutParams(size, size))
            imageView.glideLoaderCenterCrop(view = holder.itemView, url = path)
        }
    }
}
