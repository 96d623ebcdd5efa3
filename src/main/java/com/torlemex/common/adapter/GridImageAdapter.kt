/*
 * Shows a RecyclerView grid of image paths and, when a limit is set, a trailing cell for adding
 * more images. The adapter keeps a list of Bean entries and a flag saying whether the limit is
 * reached. getItemCount and onBindViewHolder both read that flag to decide whether the last row is
 * the add cell. Insert and delete methods change the list, recompute the flag, and pick a targeted
 * or full refresh depending on whether the add cell appears or disappears. Each ViewHolder keeps
 * its own delete handler, which the adapter sets again on every bind.
 */
package com.torlemex.common.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.annotation.Px
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import com.torlemex.baselib.ext.glideLoader
import com.torlemex.common.R
import com.draggable.library.extension.ImageViewerHelper

/**
 * 图片设置GridView适配器
 */
class GridImageAdapter(
    //最多上传图片数量
    private val maxCount: Int? = -1,
    //Item高度
    @Px
    var itemHeight: Int = -1
) : RecyclerView.Adapter<GridImageAdapter.ViewHolder>() {
    //默认Int值
    private val defaultIntValue = -1
    //数据源列表
    private val mutableDataList = mutableListOf<Bean>()
    //是否达到图片最大值
    private var isImageSizeMeet: Boolean = false
    //删除图片监听
    private var mOnDeleteListener: OnDeleteListener? = null
    //点击图片监听
    private var onClickImageListener: OnClickImageListener? = null
    //新增图片监听
    private var onInsertImageListener: OnInsertImageListener? = null

    /**
     * Installs a delete handler with an empty callback, so the delete button removes the image
     * even if the caller never registers one; a later call to setOnOnDeleteListener replaces it.
     */
    init {
        setOnOnDeleteListener { }
    }

    ///--------------------------------------自带属性集合-------------------------------------------

    /**
     * 获取数据源列表
     * @return List<Bean>
     */
    fun getDataList(): List<Bean> {
        // Returns the backing mutable list itself, so the result reflects later inserts and
        // deletes.
        return mutableDataList
    }

    /**
     * 新增图片监听，点击新增按钮时触发
     *
     * @param listener 触发的回调
     */
    fun setOnInsertImageListener(listener: () -> Unit) {
        // This overload and the interface overload below write the same field, so whichever is
        // called last wins.
        onInsertImageListener = object : OnInsertImageListener {
            override fun onInsertImage() {
                listener()
            }
        }
    }

    /**
     * 设置图片设置GridView适配器
     * 删除图片监听
     *
     * @param listener 触发的回调
     */
    fun setOnOnDeleteListener(listener: (position: Int) -> Unit) {
        mOnDeleteListener = object : OnDeleteListener {
            override fun onDelete(view: View, position: Int) {
                //获取bean
                val bean = mutableDataList[position]
                //删除图片
                mutableDataList.remove(bean)
                // The flag still holds its value from before the removal. Example: maxCount 3 with
                // 3 images gives 3 rows and no add cell. Removing one leaves 2 images plus the
                // returning add cell, which is still 3 rows, so a single removal notice would not
                // match the count and a full refresh is used.
                if (isImageSizeMeet) {
                    //数据刷新
                    notifyDataSetChanged()
                } else {
                    // The add cell was already showing and stays, so exactly one row disappears.
                    notifyItemRemoved(position)
                }
                //是否可以添加图片按钮
                isImageSizeMeet = when (maxCount == null) {
                    // A null limit never counts as reached. A limit of -1 also stays false,
                    // because the size never equals -1.
                    true -> false
                    else -> mutableDataList.size == maxCount
                }
                //监听
                listener(position)
            }
        }
    }

    //设置新增图片监听
    fun setOnInsertImageListener(onInsertImageListener: OnInsertImageListener) {
        this.onInsertImageListener = onInsertImageListener
    }

    //设置点击图片监听
    fun setOnClickImageListener(onClickImageListener: OnClickImageListener) {
        this.onClickImageListener = onClickImageListener
    }

    /**
     * 插入某一个条图片的数据
     *
     * @param path             绝对路径
     * @param deleteVisibility 是否显示删除图片
     */
    fun insertImage(path: String, deleteVisibility: Boolean = true) {
        // New images go to the front, which keeps the add cell last.
        mutableDataList.add(0, Bean(path, deleteVisibility))
        when {
            // Covers a null limit and real limits; -1, the mode with no add cell, goes to the else
            // branch.
            maxCount == null || maxCount != defaultIntValue -> {
                isImageSizeMeet = if (maxCount == null) {
                    false
                } else {
                    mutableDataList.size == maxCount
                }
                // Reaching the limit hides the add cell, so the row count does not change.
                // Example: maxCount 3 with 2 images is 3 rows before and 3 after. An insert notice
                // would not match that, hence the full refresh.
                if (isImageSizeMeet) notifyDataSetChanged() else notifyItemInserted(0)
            }
            else -> {
                notifyDataSetChanged()
            }
        }
    }

    /**
     * 插入一次图片
     *
     * @param paths            地址集合
     * @param deleteVisibility 是否显示删除按钮
     */
    fun insertImages(
        paths: List<String>,
        deleteVisibility: Boolean = true
    ) {
        // Replaces the contents rather than appending to them.
        this.mutableDataList.clear()
        paths.forEach {
            this.mutableDataList.add(Bean(it, deleteVisibility))
        }
        isImageSizeMeet = when {
            maxCount == null -> false
            // The flag is true for -1, but isInsertItem is false in that mode, so getItemCount and
            // onBindViewHolder never read it.
            maxCount == defaultIntValue -> true
            else -> mutableDataList.size == maxCount
        }
        notifyDataSetChanged()
    }
    ///--------------------------------------自带属性集合-------------------------------------------


    data class Bean(
        /**
         * 图片绝对路径
         */
        val path: String,
        /**
         * 是否显示删除按钮
         */
        val deleteVisibility: Boolean
    )

    /**
     * 本类回调接口01：显示自身按钮（新增图片）接口
     */
    interface OnInsertImageListener {
        /**
         * 插入一张图片的触发监听
         */
        fun onInsertImage()
    }

    /**
     * 图片设置GridView适配器
     *
     * 本类回调接口02：点击接口
     */
    interface OnClickImageListener {

        fun onClick(view: View, position: Int)

    }

    /**
     * 图片设置GridView适配器
     *
     * 本类回调接口03：删除接口
     */
    interface OnDeleteListener {

        fun onDelete(view: View, position: Int)

    }

    /**
     * True for every maxCount except -1, including null. When maxCount is -1 the else branch tests
     * for null, which is false.
     */
    private fun isInsertItem() = when (maxCount != -1) {
        true -> true
        else -> maxCount == null
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // All cells share one layout and one view type; onBindViewHolder tells the add cell apart
        // only by its position.
        return ViewHolder(ViewHolder.getView(viewGroup = parent, itemHeight = itemHeight))
    }

    override fun getItemCount(): Int {
        return when (isInsertItem()) {
            // Example: maxCount 5 with 2 images gives 3 rows, the last being the add cell; with 5
            // images it gives 5 rows.
            true -> if (isImageSizeMeet) mutableDataList.size else mutableDataList.size + 1
            else -> mutableDataList.size
        }
    }

    /**
     * 默认实现图片库回调
     *
     * @param view     图片
     * @param position position
     */
    private fun setUpOnClickImageDefault(view: View, position: Int) {
        // The caller's click listener runs first, and the image viewer then opens whether or not
        // one is set.
        onClickImageListener?.onClick(view, position)
        val strings = mutableListOf<String>()
        getDataList().forEach {
            // Images with empty paths are left out of the viewer list, while position is still
            // passed unchanged as the start index.
            if (it.path.isNotEmpty()) {
                strings.add(it.path)
            }
        }
        ImageViewerHelper.showImages(view.context, strings, position, true)
    }

    /**
     * Throws IndexOutOfBoundsException past the data, so the add cell's position is never passed
     * here.
     */
    private fun getItemBean(position: Int) = mutableDataList[position]

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        when (isInsertItem()) {
            true -> {
                when {
                    isImageSizeMeet -> {
                        holder.setValue(getItemBean(position))
                        //数据正常绑定
                        holder.itemView.setOnClickListener {
                            // layoutPosition is read when the click happens, not at bind time.
                            // Rows shifted by notifyItemRemoved without a rebind still report
                            // their current position.
                            setUpOnClickImageDefault(holder.getItemImageView(), holder.layoutPosition)
                        }
                        holder.setOnDeleteListener(mOnDeleteListener)
                    }
                    else -> when (position != itemCount - 1) {
                        //数据正常绑定
                        true -> {
                            holder.setValue(getItemBean(position))
                            //点击监听
                            holder.itemView.setOnClickListener {
                                setUpOnClickImageDefault(
                                    holder.getItemImageView(),
                                    holder.layoutPosition
                                )
                            }
                            //删除监听
                            holder.setOnDeleteListener(mOnDeleteListener)
                        }
                        //空数据
                        else -> {
                            // The last row under the limit shows the add icon. Its delete handler
                            // is cleared so a recycled holder does not keep a data cell's handler.
                            holder.emptyValue()
                            //删除监听
                            holder.setOnDeleteListener(null)
                            //点击
                            holder.itemView.setOnClickListener {
                                onInsertImageListener?.onInsertImage()
                            }
                        }
                    }
                }
            }
            else -> {
                // With maxCount -1 every row is an image and the delete handler is null, so the
                // delete button does nothing in this mode.
                holder.setValue(getItemBean(position))
                //数据正常绑定
                //点击监听
                holder.itemView.setOnClickListener {
                    setUpOnClickImageDefault(
                        holder.getItemImageView(),
                        holder.layoutPosition
                    )
                }
                //删除监听
                holder.setOnDeleteListener(null)
            }
        }
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        companion object {
            fun getView(viewGroup: ViewGroup, @Px itemHeight: Int): View {
                val context = viewGroup.context
                val view = LayoutInflater.from(context)
                    .inflate(R.layout.grid_item_image, viewGroup, false)
                val layoutParams = view.layoutParams
                // Inflating with the parent but not attaching gives the view layout params from
                // the parent. An itemHeight below 1, including the default -1, falls back to the
                // dp_109 dimension resource, truncated to whole pixels.
                layoutParams.height =
                    if (itemHeight < 1) {
                        context.resources.getDimension(R.dimen.dp_109).toInt()
                    } else {
                        itemHeight
                    }
                return view
            }
        }


        /**
         * Set by the adapter on every bind and read only when delete is clicked.
         */
        private var onDeleteListener: OnDeleteListener? = null

        //图片
        private val imageView: AppCompatImageView by lazy {
            // Looked up once on first use and kept for the holder's lifetime.
            itemView.findViewById<AppCompatImageView>(R.id.iv_grid_item_image)
        }

        //删除按钮
        private val deleteView: View by lazy {
            itemView.findViewById<View>(R.id.btn_grid_list_image_delete)
        }

        fun getItemImageView(): AppCompatImageView {
            return imageView
        }

        fun setOnDeleteListener(onDeleteListener: OnDeleteListener?) {
            this.onDeleteListener = onDeleteListener
        }

        fun setValue(bean: Bean) {
            // An empty path binds the cell as the add icon instead of an image.
            if (bean.path.isNotEmpty()) {
                //显示图片
                imageView.also {
                    it.visibility = View.VISIBLE
                    it.scaleType = ImageView.ScaleType.FIT_XY
                    it.glideLoader(view = itemView, url = bean.path)
                }
                deleteView.visibility = when (bean.deleteVisibility) {
                    true -> View.VISIBLE
                    else -> View.GONE
                }
            } else emptyValue()
            //删除点击监听
            deleteView.setOnClickListener {
                // The handler and layoutPosition are read at click time; a null handler makes the
                // click do nothing.
                onDeleteListener?.onDelete(it, layoutPosition)
            }
        }

        /**
         * 设置空图片
         */
        fun emptyValue() {
            // The same add-image resource serves as image, placeholder, error and fallback, so the
            // cell shows that icon in every load state.
            imageView.glideLoader(
                view = itemView,
                url = R.mipmap.iv_add_image,
                placeholder = R.mipmap.iv_add_image,
                errorImg = R.mipmap.iv_add_image,
                fallback = R.mipmap.iv_add_image
            )
            deleteView.visibility = View.GONE
        }

    }
}
