/*
 * Holds four fixed status tabs for the attended list and tracks the selection through each bean's
 * isSelect flag. The constructor fills the list with the first tab selected. setSelectPosition
 * moves the flag and redraws only the two changed rows, and getSelectBean reads it back. convert
 * sets each tab's width from itemWidth and styles the label and underline by selection.
 */
package com.torlemex.app.activity.adapter

import android.graphics.Typeface
import android.util.TypedValue
import androidx.appcompat.widget.AppCompatTextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.torlemex.app.activity.R
import com.torlemex.baselib.ext.fastSetTextColor

/**
 * 我参加的活动 Tab 适配器
 * */
class MyAttendedTabAdapter :
    BaseQuickAdapter<MyAttendedTabBean, BaseViewHolder>(R.layout.list_item_my_attended_tab) {

    /**
     * Applied in convert as each tab's width in pixels, so it must be set before rows bind, since
     * the default 0 gives zero-width tabs.
     */
    var itemWidth: Int = 0

    init {
        setupDefaultData()
    }

    /**
     * Returns null only when no tab has isSelect set.
     */
    fun getSelectBean(): MyAttendedTabBean? {
        return if (getSelectPosition() == -1) {
            null
        } else {
            getItem(getSelectPosition())
        }
    }

    fun setSelectPosition(position: Int) {
        val selectPosition = getSelectPosition()
        // Selecting the current tab again returns early with no redraw.
        if (selectPosition == position) return
        if (selectPosition != -1) {
            getItem(selectPosition).isSelect = false
            notifyItemChanged(selectPosition)
        }
        getItem(position).isSelect = true
        notifyItemChanged(position)
    }

    /**
     * A linear scan that returns the first selected index, or -1 if there is none.
     */
    private fun getSelectPosition(): Int {
        for (index in data.indices) {
            if (getItem(index).isSelect) {
                return index
            }
        }
        return -1
    }

    /**
     * Status codes 1 to 4 in display order, with only the first one selected. setList replaces any
     * existing data.
     */
    private fun setupDefaultData() {
        val dataList = ArrayList<MyAttendedTabBean>()
        dataList.add(
            MyAttendedTabBean(
                1,
                "进行中",
                true
            )
        )
        dataList.add(MyAttendedTabBean(2, "审核中"))
        dataList.add(MyAttendedTabBean(3, "未通过"))
        dataList.add(MyAttendedTabBean(4, "已完结"))
        setList(dataList)
    }

    override fun convert(holder: BaseViewHolder, item: MyAttendedTabBean) {
        val layoutParams = holder.itemView.layoutParams
        layoutParams.width = itemWidth
        holder.itemView.layoutParams = layoutParams

        setLabelText(holder.getView(R.id.tv_list_item_my_attended_tab), item)
        holder.setVisible(R.id.v_list_item_my_attended_tab_line, item.isSelect)
    }

    private fun setLabelText(
        tv: AppCompatTextView,
        item: MyAttendedTabBean,
    ) {
        val textColorRes = if (item.isSelect) {
            R.color.color_text_F14849
        } else {
            R.color.color_text_565656
        }

        val textSizeDp = if (item.isSelect) {
            context.resources.getDimension(R.dimen.sp_16)
        } else {
            context.resources.getDimension(R.dimen.sp_14)
        }

        val typefaceId = if (item.isSelect) {
            R.string.font_typeface_medium
        } else {
            R.string.font_typeface_normal
        }

        tv.text = item.label

        tv.fastSetTextColor(textColorRes)

        // getDimension already returns scaled pixels, so the PX unit stops the size from being
        // scaled a second time.
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizeDp)

        // The font family name comes from a string resource, and the style is always NORMAL.
        tv.typeface = Typeface.create(context.resources.getString(typefaceId), Typeface.NORMAL)
    }
}
