package com.torlemex.technician.ui.activity.city.adapter

import androidx.recyclerview.widget.DiffUtil
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.torlemex.baselib.api.ChooseCityBean
import com.torlemex.technician.R
import java.util.Locale

class ChooseCityAdapter : BaseQuickAdapter<ChooseCityBean, BaseViewHolder>(R.layout.list_item_choose_city) {

    override fun convert(holder: BaseViewHolder, item: ChooseCityBean) {
        holder.setText(R.id.tv_list_item_choose_city, item.name)
    }

    /**
     * 根据字母查找索引位置
     */
    fun getPositionForSection(section: Char): Int {
        // '#' and '@' jump to adapter position 0, the top of the list including any headers, so
        // this is checked before the scan.
        if (section == '#' || section == '@') return 0
        // Iterates data indices only, so the header count is subtracted from itemCount.
        for (i in 0 until itemCount - headerLayoutCount) {

            // A city with no first letter counts as '#', so it never matches a letter section.
            val firstLetter = data[i].firstLetter ?: "#"
            if (firstLetter.toUpperCase(Locale.getDefault())[0] == section) {
                // Shifts the data index past the headers; with one header, data index 3 becomes
                // adapter position 4.
                return i + headerLayoutCount
            }
        }
        // -1 means no city starts with this letter.
        return -1
    }

    private val mDiffUtilCallback = object : DiffUtil.ItemCallback<ChooseCityBean>() {
        override fun areItemsTheSame(oldItemChooseCity: ChooseCityBean, newItemChooseCity: ChooseCityBean): Boolean {
            return oldItemChooseCity.areaId == newItemChooseCity.areaId
        }

        override fun areContentsTheSame(oldItemChooseCity: ChooseCityBean, newItemChooseCity: ChooseCityBean): Boolean {
            // Only the name is compared because convert displays nothing else.
            return oldItemChooseCity.name == newItemChooseCity.name
        }
    }

    init {
        setDiffCallback(mDiffUtilCallback)
    }
}
