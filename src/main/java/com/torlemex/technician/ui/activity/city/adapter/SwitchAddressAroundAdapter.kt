/*
 * Shows each PoiItem's title and snippet in a list row. The diff callback matches POIs by poiId
 * and rebinds a row only when its title or snippet changed.
 */
package com.torlemex.technician.ui.activity.city.adapter

import androidx.recyclerview.widget.DiffUtil
import com.amap.api.services.core.PoiItem
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.torlemex.technician.R

/**
 * The places around the map centre on the address map: name and address of each POI.
 */
open class SwitchAddressAroundAdapter : BaseQuickAdapter<PoiItem, BaseViewHolder>(R.layout.list_item_switch_address_poi) {

    override fun convert(holder: BaseViewHolder, item: PoiItem) {
        // A null title or snippet is bound as an empty string.
        holder.setText(R.id.tv_list_item_switch_address_poi_title, item.title ?: "")
            .setText(R.id.tv_list_item_switch_address_poi_snippet, item.snippet ?: "")
    }

    init {
        setDiffCallback(object : DiffUtil.ItemCallback<PoiItem>() {
            override fun areItemsTheSame(oldItem: PoiItem, newItem: PoiItem): Boolean =
                oldItem.poiId == newItem.poiId

            // Only these two fields are compared, so a change in any other POI field does not
            // rebind the row.
            override fun areContentsTheSame(oldItem: PoiItem, newItem: PoiItem): Boolean =
                oldItem.title == newItem.title && oldItem.snippet == newItem.snippet
        })
    }
}
