/*
 * Backs an editable grid of image paths capped at maxCount, with an add tile after the images
 * until the list is full. insertImage and insertImages fill dataList, and the delete listener
 * removes from it. Each of these updates isImageSizeMeet, which getItemCount and onBindViewHolder
 * read to decide whether the last row is the add tile. Tapping an image notifies
 * onClickImageListener and opens a full-screen viewer over all paths. Tapping the add tile calls
 * onInsertImageListener, so the host can pick a picture and call insertImage.
 */
package com.torlemex.technician.ui.activity.service.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import com.torlemex.baselib.ext.glideLoader
import com.torlemex.baselib.ext.glideLoaderCenterCrop
import com.torlemex.technician.R
import com.draggable.library.extension.ImageViewerHelper

class ServiceInfoDescriptionAdapter :
    RecyclerView.Adapter<ServiceInfoDescriptionAdapter.ViewHolder>() {
    companion object {
        const val maxCount = 15
    }

    private val defaultIntValue = -1
    private val dataList = mutableListOf<String>()
    /**
     * True only when dataList holds exactly maxCount paths, which hides the add tile: 15 paths
     * give 15 rows, and 14 paths also give 15 rows because the tile is included.
     */
    private var isImageSizeMeet = false

    private var onInsertImageListener: OnInsertImageListener? = null
    fun setOnInsertImageListener(listener: () -> Unit) {
        onInsertImageListener = object : OnInsertImageListener {
            override fun onInsertImage() {
                listener.invoke()
            }
        }
    }

    /**
     * Used until setOnOnDeleteListener replaces it; each holder keeps whichever instance was
     * current when it was last bound.
     */
    private var mOnDeleteListener: OnDeleteListener? = object : OnDeleteListener {
        override fun onDelete(view: View, position: Int) {
            dataList.remove(dataList[position])
            // When the list was full, removing one path also brings back the add tile, so the row
            // count stays the same and only a full refresh keeps the grid consistent; the flag is
            // recomputed afterwards.
            if (isImageSizeMeet) {
                notifyDataSetChanged()
            } else {
                notifyItemRemoved(position)
            }
            isImageSizeMeet = dataList.size == maxCount
        }
    }

    fun setOnOnDeleteListener(listener: (position: Int) -> Unit) {
        mOnDeleteListener = object : OnDeleteListener {
            override fun onDelete(view: View, position: Int) {
                dataList.remove(dataList[position])
                if (isImageSizeMeet) {
                    notifyDataSetChanged()
                } else {
                    notifyItemRemoved(position)
                }
                isImageSizeMeet = dataList.size == maxCount
                // The host is told only after dataList and the grid have been updated, and it
                // receives the position the path occupied.
                listener(position)
            }
        }
    }

    fun setOnInsertImageListener(onInsertImageListener: OnInsertImageListener) {
        this.onInsertImageListener = onInsertImageListener
    }

    private var onClickImageListener: OnClickImageListener? = null

    fun setOnClickImageListener(onClickImageListener: OnClickImageListener) {
        this.onClickImageListener = onClickImageListener
    }

    /**
     * New paths go to the front, which keeps the add tile last. Going from 14 to 15 paths hides
     * the tile while adding a row, so the row count stays 15 and a full refresh is used instead of
     * notifyItemInserted.
     */
    fun insertImage(path: String) {
        dataList.add(0, path)
        if (maxCount == defaultIntValue) {
            notifyDataSetChanged()
        } else {
            isImageSizeMeet = dataList.size == maxCount
            if (isImageSizeMeet) {
                notifyDataSetChanged()
            } else {
                notifyItemInserted(0)
            }
        }
    }

    /**
     * Replaces the whole list; the tile is hidden only when the new size equals maxCount exactly.
     */
    fun insertImages(paths: List<String>) {
        dataList.clear()
        dataList.addAll(paths)
        isImageSizeMeet = maxCount == defaultIntValue || dataList.size == maxCount
        notifyDataSetChanged()
    }

    /**
     * Returns the adapter's own mutable list typed as read-only, so callers see later inserts and
     * deletions.
     */
    fun getDataList(): List<String> = dataList

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = ViewHolder(ViewHolder.getView(parent))

    override fun getItemCount(): Int {
        return if (isInsertItem()) {
            if (isImageSizeMeet) {
                dataList.size
            } else {
                dataList.size + 1
            }
        } else dataList.size
    }

    private fun getItemBean(position: Int): String = dataList[position]

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        if (isInsertItem()) {
            if (isImageSizeMeet) {
                holder.setValue(getItemBean(position))
                holder.itemView.setOnClickListener {
                    setUpOnClickImageDefault(holder.getItemImageView(), holder.layoutPosition)
                }
                holder.setOnDeleteListener(mOnDeleteListener)
            } else {
                // Below maxCount the last position is the add tile: it shows the placeholder, has
                // no delete handler and forwards taps to onInsertImageListener.
                if (position == itemCount - 1) {
                    holder.emptyValue()
                    holder.setOnDeleteListener(null)
                    holder.itemView.setOnClickListener {
                        onInsertImageListener?.onInsertImage()
                    }
                } else {
                    holder.setValue(getItemBean(position))
                    holder.itemView.setOnClickListener {
                        // layoutPosition is read at tap time, so it stays correct after earlier
                        // rows were removed without this one being rebound.
                        setUpOnClickImageDefault(holder.getItemImageView(), holder.layoutPosition)
                    }
                    holder.setOnDeleteListener(mOnDeleteListener)
                }
            }
        } else {
            holder.setValue(getItemBean(position))
            holder.itemView.setOnClickListener {
                setUpOnClickImageDefault(holder.getItemImageView(), holder.layoutPosition)
            }
            holder.setOnDeleteListener(null)
        }
    }

    /**
     * Copies the paths before opening the viewer, so later edits to dataList do not change the
     * list the viewer was given.
     */
    private fun setUpOnClickImageDefault(view: View, position: Int) {
        onClickImageListener?.onClick(view, position)
        val imageList = mutableListOf<String>()
        this.getDataList().forEach {
            imageList.add(it)
        }
        ImageViewerHelper.showImages(
            view.context,
            imageList,
            position,
            true
        )
    }

    private fun isInsertItem() = true

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        /**
         * Looked up once per holder on first use and reused across rebinds.
         */
        private val imageView: AppCompatImageView by lazy {
            itemView.findViewById(R.id.iv_grid_item_service_info_description)
        }
        private val deleteView: View by lazy {
            itemView.findViewById(R.id.btn_grid_item_service_info_description_delete)
        }

        private var onDeleteListener: OnDeleteListener? = null

        companion object {
            fun getView(viewGroup: ViewGroup): View {
                return LayoutInflater.from(viewGroup.context).inflate(R.layout.grid_item_service_info_description, viewGroup, false)
            }
        }

        fun setOnDeleteListener(onDeleteListener: OnDeleteListener?) {
            this.onDeleteListener = onDeleteListener
        }

        fun getItemImageView(): AppCompatImageView = imageView
        fun setValue(photo: String) {
            // An empty path falls back to the add-tile look and hides the delete button.
            if (photo.isNotEmpty()) {
                imageView.visibility = View.VISIBLE
                imageView.scaleType = ImageView.ScaleType.FIT_XY
                imageView.glideLoaderCenterCrop(null, null, null, itemView, photo)
                deleteView.visibility = if (photo.isNotEmpty()) View.VISIBLE else View.GONE
            } else {
                emptyValue()
            }
            // The handler is reattached on every bind and reads layoutPosition at tap time, so
            // deletion targets the row's current position.
            deleteView.setOnClickListener {
                onDeleteListener?.onDelete(it, layoutPosition)
            }
        }

        fun emptyValue() {
            imageView.scaleType = ImageView.ScaleType.FIT_XY
            imageView.glideLoader(
                null,
                null,
                null,
                itemView,
                R.mipmap.iv_add_image,
                R.mipmap.iv_add_image,
                R.mipmap.iv_add_image,
                R.mipmap.iv_add_image
            )
            deleteView.visibility = View.GONE
        }
    }

    interface OnInsertImageListener {
        fun onInsertImage()
    }

    interface OnClickImageListener {
        fun onClick(view: View, position: Int)
    }


    interface OnDeleteListener {
        fun onDelete(view: View, position: Int)
    }
}
