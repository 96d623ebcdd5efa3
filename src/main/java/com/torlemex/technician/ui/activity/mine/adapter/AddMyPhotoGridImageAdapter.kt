/*
 * Backs a photo grid of up to five photos, ending in an "add" tile while the grid is not full.
 * dataList holds the photos, and isImageSizeMeet decides whether getItemCount adds the extra tile.
 * Only insertImages and a confirmed delete recompute that flag. The delete and click listeners
 * must be set before binding, because onBindViewHolder copies the current references into each
 * holder. A click on the add tile reports position dataList.size.
 */
package com.torlemex.technician.ui.activity.mine.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import com.torlemex.baselib.ext.glideLoader
import com.torlemex.baselib.ext.glideLoaderCenterCrop
import com.torlemex.technician.R
import com.torlemex.technician.api.PhotoListBean

/**
 *  @Description
 *  相册九宫格
 */
class AddMyPhotoGridImageAdapter : RecyclerView.Adapter<AddMyPhotoGridImageAdapter.ViewHolder>() {

    /**
     * Editing this list directly does not update isImageSizeMeet or notify the adapter.
     */
    val dataList: MutableList<PhotoListBean> = mutableListOf()
    private var mOnDeleteListener: OnDeleteListener? = null
    private var mOnClickImageListener: OnClickImageListener? = null
    /**
     * This is true only when dataList holds exactly maxCount items; in that case no add tile is
     * shown.
     */
    private var isImageSizeMeet = false

    companion object {
        //最多添加图片数量
        private const val maxCount = 5
    }

    interface OnDeleteListener {
        fun onDelete(view: View, position: Int)
    }

    interface OnClickImageListener {
        fun onClick(view: View, position: Int)
    }

    /**
     * 设置删除监听，回调返回 true 时才删除
     */
    fun setOnDeleteListener(listener: (position: Int) -> Boolean) {
        this.mOnDeleteListener = object : OnDeleteListener {
            override fun onDelete(view: View, position: Int) {
                if (listener(position)) {
                    // position is the holder's layoutPosition at click time, so it indexes
                    // dataList directly.
                    val bean = dataList[position]
                    dataList.remove(bean)
                    // A full grid has no add tile, and deleting from it makes one appear. For
                    // example, 5 photos give 5 items; after one delete there are 4 photos plus the
                    // add tile, still 5 items. A single notifyItemRemoved would imply 4 items, so
                    // the whole set is refreshed instead.
                    if (isImageSizeMeet) {
                        notifyDataSetChanged()
                    } else {
                        //删除动画
                        notifyItemRemoved(position)
                    }
                    isImageSizeMeet = dataList.size == maxCount
                }
            }
        }
    }

    /**
     * 设置点击添加/编辑监听
     */
    fun setOnClickImageListener(listener: (position: Int) -> Unit) {
        this.mOnClickImageListener = object : OnClickImageListener {
            override fun onClick(view: View, position: Int) {
                listener(position)
            }
        }
    }

    /**
     * 插入图片
     */
    fun insertImages(photos: List<PhotoListBean>) {
        dataList.clear()
        dataList.addAll(photos)
        // The list is replaced, not appended to, so the flag follows the new size.
        this.isImageSizeMeet = dataList.size == maxCount
        notifyDataSetChanged()
    }

    /**
     * Positions past the list, such as the add tile at dataList.size, return null, and setValue
     * then shows the add image.
     */
    fun getDataItem(position: Int): PhotoListBean? {
        return try {
            dataList[position]
        } catch (e: Exception) {
            null
        }
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var onDeleteListener: OnDeleteListener? = null
        var onClickImageListener: OnClickImageListener? = null

        companion object {
            fun getView(viewGroup: ViewGroup): View {
                return LayoutInflater.from(viewGroup.context)
                    .inflate(R.layout.grid_item_add_my_photo, viewGroup, false)
            }
        }

        fun setValue(photoListBean: PhotoListBean?) {

            val btnDelete = itemView.findViewById<View>(R.id.btn_grid_add_my_photo_delete)
            val imageView = itemView.findViewById<AppCompatImageView>(R.id.iv_grid_add_my_photo)
            val photo = photoListBean?.photoPath ?: ""

            // The "photo is empty" marker and a missing path both render as the add tile, with the
            // delete button hidden.
            if (photo == "photo is empty" || photo.isEmpty()) {
                emptyValue()
            } else {
                imageView.glideLoaderCenterCrop(
                    null, null, null, itemView, photo
                )
                btnDelete.visibility = View.VISIBLE
            }

            // layoutPosition is read when the click happens, so it still matches after earlier
            // items are removed.
            btnDelete.setOnClickListener {
                //删除
                onDeleteListener?.onDelete(it, layoutPosition)
            }

            imageView.setOnClickListener {
                //点击
                onClickImageListener?.onClick(it, layoutPosition)
            }
        }

        fun emptyValue() {
            val btnDelete = itemView.findViewById<View>(R.id.btn_grid_add_my_photo_delete)
            val imageView = itemView.findViewById<AppCompatImageView>(R.id.iv_grid_add_my_photo)

            imageView.glideLoader(
                null,
                null,
                null,
                itemView,
                R.mipmap.iv_my_photo_add, R.mipmap.iv_my_photo_add, R.mipmap.iv_my_photo_add,
                R.mipmap.iv_my_photo_add
            )
            btnDelete.visibility = View.INVISIBLE
        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(ViewHolder.getView(parent))
    }

    override fun getItemCount(): Int {
        // For example, 3 photos give 4 items and 5 photos give 5.
        return if (isImageSizeMeet) dataList.size else dataList.size + 1
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.setValue(getDataItem(position))
        // The click listener is set on every tile, including the add tile.
        holder.onClickImageListener = mOnClickImageListener
        // When the grid is not full, the last position is the add tile. For example, with 3
        // photos, itemCount is 4 and position 3 is forced empty with delete detached.
        if (isImageSizeMeet || position != itemCount - 1) {
            holder.onDeleteListener = mOnDeleteListener
        } else {
            holder.emptyValue()
            holder.onDeleteListener = null
        }
    }

}
