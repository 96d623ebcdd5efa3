/*
 * Shows a list of photo records as item_my_photo rows. Each row loads its photo path into an image
 * view through GlideUtils and sends taps on the photo and on the delete icon to one optional
 * listener. A DiffUtil callback, set at construction, lets the base adapter match rows by photoId
 * and spot content changes by createTime and photoPath.
 */
package com.torlemex.technician.adapter

import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.DiffUtil
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.torlemex.technician.R
import com.torlemex.technician.api.PhotoListBean
import com.torlemex.technician.utils.GlideUtils

class MyPhotoAdapter : BaseQuickAdapter<PhotoListBean, BaseViewHolder>(R.layout.item_my_photo) {


    private var onClickListener: OnMyChickListener? = null

    private val mDiffCallback: DiffUtil.ItemCallback<PhotoListBean> =
        object : DiffUtil.ItemCallback<PhotoListBean>() {
            //判断是否是同一个item
            override fun areItemsTheSame(
                    oldItem: PhotoListBean,
                    newItem: PhotoListBean
            ): Boolean {
                // Rows are the same row only when photoId matches, so a changed record with the
                // same id is updated in place, not removed and inserted again.
                return oldItem.photoId == newItem.photoId
            }

            // Only photoId, createTime and photoPath are compared, so a change in any other field
            // does not rebind the row.
            override fun areContentsTheSame(
                    oldItem: PhotoListBean,
                    newItem: PhotoListBean
            ): Boolean {
                //如果有内容不同，就返回false
                return oldItem.photoId == newItem.photoId && oldItem.createTime == newItem.createTime && oldItem.photoPath == newItem.photoPath
            }

        }

    init {
        // This is set in init so later diffed list updates already use these rules.
        setDiffCallback(mDiffCallback)
    }

    override fun convert(holder: BaseViewHolder, item: PhotoListBean) {

        val photoIv = holder.getView<AppCompatImageView>(R.id.photo_iv)
        val deleteIv = holder.getView<AppCompatImageView>(R.id.delete_iv)
        GlideUtils.getInstance().show(context, item.photoPath, photoIv)

        // The listener field is read when the tap happens, so a listener set after binding still
        // gets the tap. The item is the one captured when the row was bound.
        photoIv.setOnClickListener {
            if (onClickListener != null) {
                onClickListener?.onCheck(item)
            }
        }

        deleteIv.setOnClickListener {
            if (onClickListener != null) {
                onClickListener?.onDeleteCheck(item)
            }
        }
    }

    //点击事件
    interface OnMyChickListener {
        fun onCheck(bean: PhotoListBean)
        fun onDeleteCheck(bean: PhotoListBean)
    }

    /**
     * Replaces any earlier listener, and one listener serves every row.
     */
    fun setMyChickListener(onClickListener: OnMyChickListener) {
        this.onClickListener = onClickListener
    }
}
