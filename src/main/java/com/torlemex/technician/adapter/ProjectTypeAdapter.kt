/*
 * Binds each CatalogSku to an attribute row that shows its photo, name, duration in minutes and a
 * price with its unit. Rows are diffed by skuId through the callback below, which is registered in
 * init. A tap on a row reports only the row's position to the listener set through
 * setMyChickListener.
 */
package com.torlemex.technician.adapter

import android.text.Editable
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.DiffUtil
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.torlemex.baselib.ext.glideLoader
import com.torlemex.common.utils.ValueUtil
import com.torlemex.technician.R
import com.torlemex.technician.api.CatalogSku

/**
 * Notes：详情规格属性显示
 */
class   ProjectTypeAdapter : BaseQuickAdapter<CatalogSku, BaseViewHolder>(R.layout.item_show_attribute){
   /**
    * Stays null until setMyChickListener is called, and taps are ignored until then.
    */
   private var onClickListener: OnMyChickListener? = null
    /**
     * Rows are matched by skuId, and contents compare every shown field, so a change in
     * name, price, times, photo or unit rebinds a row.
     */
    private val mDiffCallback = object : DiffUtil.ItemCallback<CatalogSku>() {
        override fun areItemsTheSame(oldItem: CatalogSku, newItem: CatalogSku): Boolean {
            return oldItem.skuId == newItem.skuId
        }
        override fun areContentsTheSame(oldItem: CatalogSku, newItem: CatalogSku): Boolean {
            return oldItem.skuId == newItem.skuId && oldItem.skuName == newItem.skuName &&
                oldItem.skuPrice == newItem.skuPrice && oldItem.skuTimes == newItem.skuTimes &&
                oldItem.skuPhotoPath == newItem.skuPhotoPath && oldItem.skuUnit == newItem.skuUnit
        }
    }
    init {
        // Registers the callback with the base adapter, so its diff-based updates compare rows by
        // skuId and by the shown fields.
        setDiffCallback(mDiffCallback)
    }
    override fun convert(holder: BaseViewHolder, item: CatalogSku) {
        val headIv: AppCompatImageView = holder.getView(R.id.head_iv)
        headIv.glideLoader(view = headIv, url = item.skuPhotoPath)
        holder.setText(R.id.tv_view_tech_mine_login_name, item.skuName?:"")
        // The duration is the raw skuTimes with the minute suffix appended, so 30 shows as "30分钟".
        holder.setText(R.id.times_tv,Editable.Factory.getInstance().newEditable("${item.skuTimes}分钟"))
        // The text is built as "￥", then skuPrice after ValueUtil.money_points_transition, then
        // skuUnit with no separator.
        holder.setText(R.id.price_tv,Editable.Factory.getInstance().newEditable("￥${ValueUtil.money_points_transition(item.skuPrice)}${item.skuUnit}"))
        // The divider is hidden only on the last row. With 3 rows, position 2 hides it and
        // positions 0 and 1 show it.
        holder.setVisible(R.id.v_list_show_attribute, holder.layoutPosition != data.size - 1)
        holder.getView<ConstraintLayout>(R.id.item_choose_attribute_layout).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // The position is read when the tap happens, not at bind time, so it matches the
                // row's current place in the list.
                if (onClickListener != null) onClickListener?.onCheck(holder.layoutPosition)
            }
        })
    }
    fun setMyChickListener(onClickListener: OnMyChickListener) {
        this.onClickListener = onClickListener
    }
    interface OnMyChickListener {
        fun onCheck(position:Int)
    }
}
