/*
 * Shows a paged message list in which unread and read messages get different text colours. Tapping
 * a row's content area marks that message read on the bean, redraws the row and then forwards the
 * tap to the adapter's item click listener.
 */
package com.torlemex.technician.adapter

import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.torlemex.baselib.ext.glideRoundLoader
import com.torlemex.baselib.utils.TimeUtils
import com.torlemex.technician.R
import com.torlemex.technician.api.MessageBean

class MessageListAdapter :
    BaseQuickAdapter<MessageBean, BaseViewHolder>(R.layout.list_item_message_list),
    LoadMoreModule {

    override fun convert(holder: BaseViewHolder, item: MessageBean) {

        // The image is loaded with rounded corners whose radius comes from the dp_5 dimension.
        holder.getView<AppCompatImageView>(R.id.iv_list_item_message_list_img).glideRoundLoader(
            view = holder.itemView,
            url = item.photoPath,
            roundingRadius = context.resources.getDimension(R.dimen.dp_5).toInt(),
        )

        // Only readState 0 gets the darker colour, and every other value is drawn grey.
        val colorIdRes =
            if (item.readState == 0) {//未读消息
                R.color.color_text_333333
            } else {//已读消息
                R.color.color_text_999999
            }

        // createTime is multiplied by 1000 before formatting, so a value of 5 is passed as 5000.
        holder.setText(R.id.tv_list_item_message_list_title, item.title)
            .setTextColor(
                R.id.tv_list_item_message_list_title,
                ContextCompat.getColor(context, colorIdRes)
            )
            .setText(R.id.tv_list_item_message_list_content, item.content)
            .setTextColor(
                R.id.tv_list_item_message_list_content,
                ContextCompat.getColor(context, colorIdRes)
            )
            .setText(
                R.id.tv_list_item_message_list_time, TimeUtils.getDateTimerToString(
                    item.createTime.times(1000),
                    "yyyy-MM-dd HH:mm:ss"
                )
            )
            .getView<ConstraintLayout>(R.id.cl_list_item_message_list_content)
            .setOnClickListener {
                //当前消息 修改为 已读
                item.readState = 1
                // The row is redrawn first so it already shows read colours when the listener
                // runs. The change lives only on this bean, so a new list replaces it.
                notifyItemChanged(holder.layoutPosition)

                //触发点击条目
                getOnItemClickListener()?.onItemClick(this, it, holder.layoutPosition)
            }
    }

}
