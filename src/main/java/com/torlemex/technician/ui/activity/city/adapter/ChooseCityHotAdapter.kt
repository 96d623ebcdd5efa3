/*
 * Binds hot cities into grid cells whose text, selected state and colour all follow each bean's
 * isSelect flag. setSelectPosition changes those flags in place and notifies only the rows whose
 * flag flipped. The diff callback matches items by areaId and rebinds a cell only when its name or
 * selection changed.
 */
package com.torlemex.technician.ui.activity.city.adapter

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DiffUtil
import androidx.appcompat.widget.AppCompatTextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.torlemex.baselib.api.HotCityBean
import com.torlemex.technician.R

/**
 * The hot-city grid in the head of the city list. The tapped city is marked selected.
 */
class ChooseCityHotAdapter : BaseQuickAdapter<HotCityBean, BaseViewHolder>(R.layout.grid_item_choose_city_hot) {

    override fun convert(holder: BaseViewHolder, item: HotCityBean) {
        holder.getView<AppCompatTextView>(R.id.tv_grid_item_choose_city_hot).apply {
            text = item.name
            isSelected = item.isSelect
            // The colour resource is chosen from the same flag as isSelected, so a cell changes
            // only after the bean's flag changes and the row is rebound.
            setTextColor(ContextCompat.getColor(context, if (item.isSelect) R.color.color_text_3366FD else R.color.color_text_333333))
        }
    }

    /**
     * Selects the city at [position] and clears the one selected before.
     */
    fun setSelectPosition(position: Int) {
        data.forEachIndexed { index, bean ->
            val select = index == position
            if (bean.isSelect != select) {
                bean.isSelect = select
                // Adapter rows count header views, so the data index is shifted by
                // headerLayoutCount. With one header, data index 2 is row 3. A position outside
                // the data leaves every bean unselected.
                notifyItemChanged(index + headerLayoutCount)
            }
        }
    }

    init {
        setDiffCallback(object : DiffUtil.ItemCallback<HotCityBean>() {
            override fun areItemsTheSame(oldItem: HotCityBean, newItem: HotCityBean): Boolean =
                oldItem.areaId == newItem.areaId

            override fun areContentsTheSame(oldItem: HotCityBean, newItem: HotCityBean): Boolean =
                oldItem.name == newItem.name && oldItem.isSelect == newItem.isSelect
        })
    }
}
