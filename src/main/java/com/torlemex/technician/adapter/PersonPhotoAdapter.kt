/*
 * Shows each image URL as a circular avatar loaded through GlideUtils. Every avatar except the
 * last gets a left margin of -40 pixels, so the row of avatars overlaps.
 */
package com.torlemex.technician.adapter

import android.view.View
import android.view.ViewGroup
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.torlemex.technician.R
import com.torlemex.technician.utils.GlideUtils
import com.torlemex.technician.view.CircleImageView

class PersonPhotoAdapter :  BaseQuickAdapter<String, BaseViewHolder>(R.layout.list_item_person_info_person_photo){

    override fun convert(holder: BaseViewHolder, item: String) {
        var IVPhoto = holder.getView<CircleImageView>(R.id.iv_person_info_person_photo)
        GlideUtils.getInstance().show(context, item, IVPhoto)
        // The last item's margins are reset to zero because recycled views may still carry the -40
        // from an earlier bind.
        if (holder.layoutPosition == itemCount - 1){
            setMargins(IVPhoto)
        } else {
            setMargins(IVPhoto, l = -40)
        }
    }

    /**
     * 此方法用来设置View的android:layout_margin属性
     */
    private fun setMargins(v: View, l: Int = 0, t: Int = 0, r: Int = 0, b: Int = 0) {
        // Layout params that are not MarginLayoutParams are left unchanged. requestLayout makes
        // the new margins take effect.
        if (v.layoutParams is ViewGroup.MarginLayoutParams) {
            val p = v.layoutParams as ViewGroup.MarginLayoutParams
            p.setMargins(l, t, r, b)
            v.requestLayout()
        }
    }
}
