/*
 * Backs a RecyclerView grid of qualification certificate photos held in dataList, and adds one
 * extra "add image" slot unless the list holds exactly maxCount items. insertImages replaces the
 * whole list. The isImageSizeMeet flag, derived from the list size, drives getItemCount and
 * decides which position onBindViewHolder treats as the add slot. On every bind, the adapter hands
 * each holder its listeners, and the holder forwards image and delete clicks with its layout
 * position. A delete only happens when the caller's lambda returns true.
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
import com.torlemex.technician.api.QualificationCertificateBean

class QualificationCertificateGridImageAdapter : RecyclerView.Adapter<QualificationCertificateGridImageAdapter.ViewHolder>() {

    companion object {
        private const val maxCount = 4
    }

    /**
     * True only when dataList.size equals maxCount; it must be recomputed after every change to
     * dataList because getItemCount reads it.
     */
    private var isImageSizeMeet = false

    private var mOnDeleteListener: OnDeleteListener? = null
    private var mOnClickImageListener: OnClickImageListener? = null

    val dataList: MutableList<QualificationCertificateBean> = ArrayList()

    /**
     * The lambda receives the clicked position and returns whether to remove that item here;
     * returning false leaves the list and grid untouched.
     */
    fun setOnDeleteListener(listener: (position: Int) -> Boolean) {
        mOnDeleteListener = object : OnDeleteListener {
            override fun onDelete(view: View, position: Int) {
                if (listener(position)) {
                    dataList.remove(dataList[position])
                    // The flag still holds the pre-removal state here: going from 4 photos to 3
                    // brings the add slot back, so the count stays 4 and notifyItemRemoved would
                    // not match, hence a full refresh.
                    if (isImageSizeMeet) {
                        notifyDataSetChanged()
                    } else {
                        notifyItemRemoved(position)
                    }
                    isImageSizeMeet = dataList.size == maxCount
                }
            }
        }
    }

    fun setOnClickImageListener(listener: (position: Int) -> Unit) {
        mOnClickImageListener = object : OnClickImageListener {
            override fun onClick(view: View, position: Int) {
                listener(position)
            }
        }
    }

    fun insertImages(photos: List<QualificationCertificateBean>) {
        dataList.clear()
        dataList.addAll(photos)
        isImageSizeMeet = dataList.size == maxCount
        notifyDataSetChanged()
    }

    /**
     * Returns null for any out-of-range index, such as the add slot at index dataList.size, which
     * setValue then renders as the add image.
     */
    fun getDataItem(position: Int): QualificationCertificateBean? = try {
        dataList[position]
    } catch (e: Exception) {
        null
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder = ViewHolder(ViewHolder.getView(parent))

    // 未满时末尾多出一个“添加图片”的位置
    override fun getItemCount(): Int = if (isImageSizeMeet) dataList.size else dataList.size + 1

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.setValue(getDataItem(position))
        holder.setOnClickImageListener(mOnClickImageListener)
        // Holders are recycled, so the add slot clears any delete listener left from a photo it
        // showed before.
        if (isImageSizeMeet || position != itemCount - 1) {
            holder.setOnDeleteListener(mOnDeleteListener)
        } else {
            holder.emptyValue()
            holder.setOnDeleteListener(null)
        }
    }

    /**
     * The base call routes to the two-argument onBindViewHolder, so listeners are reset before the
     * image is bound once more.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int, payloads: MutableList<Any>) {
        super.onBindViewHolder(holder, position, payloads)
        holder.setValue(getDataItem(position))
    }


    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        companion object {
            fun getView(viewGroup: ViewGroup): View {
                return LayoutInflater.from(viewGroup.context).inflate(R.layout.grid_item_qualification_certificate, viewGroup, false)
            }
        }

        private var onClickImageListener: OnClickImageListener? = null
        private var onDeleteListener: OnDeleteListener? = null

        fun setOnDeleteListener(onDeleteListener: OnDeleteListener?) {
            this.onDeleteListener = onDeleteListener
        }

        fun setOnClickImageListener(onClickImageListener: OnClickImageListener?) {
            this.onClickImageListener = onClickImageListener
        }

        fun setValue(bean: QualificationCertificateBean?) {
            val deleteButton = itemView.findViewById<View>(R.id.btn_grid_item_qualification_certificate_delete)
            val imageView = itemView.findViewById<AppCompatImageView>(R.id.iv_grid_item_qualification_certificate)
            val photoPath = bean?.photoPath ?: ""
            // A missing bean, an empty path or the literal "photo is empty" all show the add image
            // instead of a photo.
            if (photoPath == "photo is empty" || photoPath.isEmpty()) {
                emptyValue()
            } else {
                imageView.glideLoaderCenterCrop(view = itemView, url = photoPath)
                deleteButton.visibility = View.VISIBLE
            }
            // Listeners are read at click time, so one set on the holder after setValue still
            // applies.
            deleteButton.setOnClickListener {
                onDeleteListener?.onDelete(it, layoutPosition)
            }
            imageView.setOnClickListener {
                onClickImageListener?.onClick(it, layoutPosition)
            }
        }

        fun emptyValue() {
            val deleteButton = itemView.findViewById<View>(R.id.btn_grid_item_qualification_certificate_delete)
            val imageView = itemView.findViewById<AppCompatImageView>(R.id.iv_grid_item_qualification_certificate)
            imageView.glideLoader(view = itemView,
                    url = R.mipmap.iv_qualification_certificate_add_image,
                    errorImg = R.mipmap.iv_qualification_certificate_add_image,
                    fallback = R.mipmap.iv_qualification_certificate_add_image,
                    placeholder = R.mipmap.iv_qualification_certificate_add_image)
            // INVISIBLE rather than GONE keeps the button's space in the layout.
            deleteButton.visibility = View.INVISIBLE
        }
    }

    interface OnDeleteListener {
        fun onDelete(view: View, position: Int)
    }

    interface OnClickImageListener {
        fun onClick(view: View, position: Int)
    }
}
