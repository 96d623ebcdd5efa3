/*
 * A four-slot bottom navigation bar whose positions 0 to 3 map, in the order they are added in
 * init, to four item containers in the inflated layout. updateItems copies the beans and paints
 * each slot from its isSelect flag. A tap asks the listener, and only a true return moves the
 * selection through selectItem, which repaints the old and new slots. mSelectPosition and the
 * beans' isSelect flags together hold the selection and are changed together. Items must be
 * supplied before any tap or setClickPosition, because the click handlers read dataList by fixed
 * index.
 */
package com.torlemex.common.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.annotation.IntRange
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.view.get
import com.torlemex.common.R

class CMBottomToolBarView(context: Context, attributeSet: AttributeSet?) :
    ConstraintLayout(context, attributeSet) {

    /**
     * Holds references to the caller's beans, so selectItem and clearSelectItem flip isSelect on
     * those same objects.
     */
    private val dataList = ArrayList<Bean>()
    private val itemViews = ArrayList<LinearLayoutCompat>()
    /**
     * -1 means no slot is selected, which clearSelectItem treats as nothing to undo.
     */
    private var mSelectPosition = -1

    /**
     * While this is null no tap changes the selection, because the null-safe call never equals
     * true.
     */
    private var mListener: OnClickItemListener? = null
    private lateinit var mItemTime: LinearLayoutCompat
    private lateinit var mItemService: LinearLayoutCompat
    private lateinit var mItemOrder: LinearLayoutCompat
    private lateinit var mItemMine: LinearLayoutCompat

    init {
        LayoutInflater.from(context)
            .inflate(R.layout.view_chu_mo_bottom_tool_bar, this, true)

        mItemTime = findViewById(R.id.ll_view_chu_mo_bottom_tool_bar_time)
        mItemService = findViewById(R.id.ll_view_chu_mo_bottom_tool_bar_service)
        mItemOrder = findViewById(R.id.ll_view_chu_mo_bottom_tool_bar_order)
        mItemMine = findViewById(R.id.ll_view_chu_mo_bottom_tool_bar_mine)

        // This add order fixes the index-to-view mapping used by updateItems, selectItem and
        // clearSelectItem.
        itemViews.add(mItemTime)
        itemViews.add(mItemService)
        itemViews.add(mItemOrder)
        itemViews.add(mItemMine)

        // Must run after the four views are assigned, since the handlers capture them.
        initEvent()
    }

    /**
     * The lambda returns true to let the tapped item become selected, or false to leave the
     * selection as it is.
     */
    fun setOnClickItemListenerReturn(listener: (position: Int, bean: Bean) -> Boolean) {
        mListener = object : OnClickItemListener {
            override fun onClickItem(position: Int, bean: Bean): Boolean {
                return listener.invoke(position, bean)
            }
        }
    }

    /**
     * The list must have at most four entries, because a fifth index has no item view and throws.
     * Entries are drawn from their own isSelect flags, and a flagged entry is tracked as the selection.
     */
    fun updateItems(list: List<Bean>) {
        dataList.clear()
        dataList.addAll(list)
        // Starts again from none. If several beans are flagged, the last one wins: with flags at 1
        // and 3, mSelectPosition ends as 3.
        mSelectPosition = -1
        for (index in dataList.indices) {
            val itemView = itemViews[index]
            val data = dataList[index]
            if (data.isSelect) {
                mSelectPosition = index
            }
            updateItem(itemView, data)
        }
    }

    /**
     * 设置当前点击，执行点击事件
     */
    fun setClickPosition(@IntRange(from = 0, to = 3) position: Int) {
        // Goes through the same click handler, so the selection changes only if the listener
        // returns true.
        itemViews[position].performClick()
    }

    /**
     * Width follows the parent, but height is always forced to the toolbar dimension, whatever the
     * parent asks for.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(
            widthMeasureSpec,
            MeasureSpec.makeMeasureSpec(
                context.resources.getDimension(R.dimen.cm_bottom_tool_bar_view_height).toInt(),
                MeasureSpec.EXACTLY
            )
        )
    }

    private fun initEvent() {
        mItemTime.setOnClickListener {
            // Comparing with true treats a missing listener like a refusal.
            if (mListener?.onClickItem(0, dataList[0]) == true) {
                selectItem(0)
            }
        }
        mItemService.setOnClickListener {
            if (mListener?.onClickItem(1, dataList[1]) == true) {
                selectItem(1)
            }
        }
        mItemOrder.setOnClickListener {
            if (mListener?.onClickItem(2, dataList[2]) == true) {
                selectItem(2)
            }
        }
        mItemMine.setOnClickListener {
            if (mListener?.onClickItem(3, dataList[3]) == true) {
                selectItem(3)
            }
        }
    }

    /**
     * Looks only at direct children: each image view gets the icon and each text view gets the
     * label and colour for the current flag. Other children and nested views are left alone.
     */
    private fun updateItem(viewGroup: ViewGroup, bean: Bean) {
        val icon = if (bean.isSelect) {
            bean.selectIcon
        } else {
            bean.normalIcon
        }
        for (index in 0 until viewGroup.childCount) {
            val child = viewGroup[index]
            if (child is AppCompatImageView) {
                child.setImageResource(icon)
            }
            if (child is AppCompatTextView) {
                child.text = bean.label
                val color = if (bean.isSelect) {
                    bean.selectTextColor
                } else {
                    bean.normalTextColor
                }
                child.setTextColor(ContextCompat.getColor(context, color))
            }
        }
    }

    /**
     * Un-highlights the previous slot unless nothing is selected or it is the slot being selected.
     * mSelectPosition is left for selectItem to update.
     */
    private fun clearSelectItem(position: Int) {
        if (dataList.isEmpty() || itemViews.isEmpty()) {
            return
        }
        if (position == mSelectPosition) {
            return
        }
        if (mSelectPosition == -1) {
            return
        }
        dataList[mSelectPosition]
            .apply {
                isSelect = false
                updateItem(itemViews[mSelectPosition], this)
            }
    }

    /**
     * Selects directly without asking the listener, and position must be within dataList. For
     * example, with slot 0 selected, selectItem(2) clears and repaints slot 0, flags and repaints
     * slot 2, then stores 2.
     */
    fun selectItem(position: Int) {
        if (dataList.isEmpty() || itemViews.isEmpty()) {
            return
        }
        // Selecting the current slot again does nothing and causes no repaint.
        if (position == mSelectPosition) {
            return
        }
        clearSelectItem(position)
        dataList[position]
            .apply {
                isSelect = true
                updateItem(itemViews[position], this)
            }
        mSelectPosition = position
    }

    /**
     * 底部导航栏元素
     * @param normalIcon 默认图标
     * @param selectIcon 选中图标
     * @param normalTextColor 默认文字颜色
     * @param selectTextColor 选中文字颜色
     */
    data class Bean(
        val label: String,
        @DrawableRes val normalIcon: Int,
        @DrawableRes val selectIcon: Int,
        @ColorRes val normalTextColor: Int,
        @ColorRes val selectTextColor: Int,
        var isSelect: Boolean = false
    )

    interface OnClickItemListener {
        /**
         * This default accepts every tap; the object built in setOnClickItemListenerReturn
         * overrides it.
         */
        fun onClickItem(position: Int, bean: Bean): Boolean {
            return true
        }
    }
}
