/*
 * Shows selectable SKU rows with an image, name, duration, price and a check icon. A DiffUtil
 * callback registered at construction lets list replacements sent through the diff path be
 * compared item by item, using skuId to identify items.
 */
package com.torlemex.technician.adapter

import android.text.Editable
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.DiffUtil
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.torlemex.baselib.ext.glideLoader
import com.torlemex.common.utils.ValueUtil
import com.torlemex.technician.R
import com.torlemex.technician.api.CatalogSku

class ChooseAttributeAdapter :
    BaseQuickAdapter<CatalogSku, BaseViewHolder>(R.layout.item_choose_attribute) {

    private val mDiffCallback = object : DiffUtil.ItemCallback<CatalogSku>() {
        override fun areItemsTheSame(oldItem: CatalogSku, newItem: CatalogSku): Boolean {
            return oldItem.skuId == newItem.skuId
        }

        override fun areContentsTheSame(oldItem: CatalogSku, newItem: CatalogSku): Boolean {
            // Content equality checks only skuId and skuName. A change limited to price, duration,
            // photo or isSelect is therefore not reported as a content change by this callback.
            return oldItem.skuId == newItem.skuId && oldItem.skuName == newItem.skuName
        }
    }

    init {
        // Registered in init so the callback is in place before any list is submitted.
        setDiffCallback(mDiffCallback)
    }

    override fun convert(holder: BaseViewHolder, item: CatalogSku) {

        val select_iv = holder.getView<AppCompatImageView>(R.id.select_iv)

        val head_iv = holder.getView<AppCompatImageView>(R.id.head_iv)

        head_iv.glideLoader(
            view = head_iv,
            url = item.skuPhotoPath
        )

        holder.setText(R.id.tv_view_tech_mine_login_name, item.skuName)

        // Duration is shown as skuTimes followed by 分钟; for example, 60 shows as "60分钟".
        holder.setText(
            R.id.time_tv,
            Editable.Factory.getInstance().newEditable("${item.skuTimes}分钟")
        )

        holder.setText(
            R.id.price_tv,
            Editable.Factory.getInstance().newEditable(
                "￥${ValueUtil.money_points_transition(item.skuPrice)}${item.skuUnit}"
            )
        )

        // The check icon is set on every bind, so a recycled view always reflects the current
        // item's isSelect value.
        if (item.isSelect) {
            select_iv.setBackgroundResource(R.mipmap.iv_check_circle_60_select)
        } else {
            select_iv.setBackgroundResource(R.mipmap.iv_check_circle_60_normal)
        }
    }
}
