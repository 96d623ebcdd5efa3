/*
 * Shows qualification photos in a grid, using a placeholder add-image icon for any entry that has
 * no photo path. The constructor flag decides whether each cell's name label is shown or removed.
 * A tap on a photo hands the bound bean and its current position to the listener set through
 * setMyChickListener.
 */
package com.torlemex.technician.adapter

import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.torlemex.baselib.ext.glideLoaderCenterCrop
import com.torlemex.technician.R
import com.torlemex.technician.api.CatalogQualification

/**
 * isShowNameTv defaults to true. Passing false hides the name label in every cell.
 */
class QualificationPhotoAdapter(private  val isShowNameTv:Boolean = true) : BaseQuickAdapter<CatalogQualification, BaseViewHolder>(R.layout.grid_item_qualification_photo){

    private var onClickListener: OnMyChickListener? = null


    override fun convert(holder: BaseViewHolder, item: CatalogQualification) {
        val qualificationPhotoIv: AppCompatImageView = holder.getView(R.id.iv_grid_item_qualification_photo)
        // A null path makes the safe call yield null, and an empty path yields false. Either case
        // fails the == true check and falls back to the placeholder.
        if(item.qualificationPhotoPath?.isNotEmpty() == true){
            qualificationPhotoIv.glideLoaderCenterCrop(url = item.qualificationPhotoPath, view = holder.itemView)
        }else{
            qualificationPhotoIv.setImageResource(R.mipmap.iv_add_image)
        }
        val qualificationNameTv = holder.getView<AppCompatTextView>(R.id.tv_grid_item_qualification_photo)
        if(isShowNameTv){
            qualificationNameTv.visibility = View.VISIBLE
            qualificationNameTv.text = item.qualificationName
        }else{
            // GONE rather than INVISIBLE, so the hidden label takes no space in the cell.
            qualificationNameTv.visibility = View.GONE
        }
        qualificationPhotoIv.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                // Passes the bean captured at bind time together with the position read at tap
                // time. Nothing happens while no listener is set.
                if (onClickListener != null) onClickListener?.onCheck(item,holder.layoutPosition)
            }
        })
    }

    fun setMyChickListener(onClickListener: OnMyChickListener) {
        this.onClickListener = onClickListener
    }
    interface OnMyChickListener {
        fun onCheck(bean: CatalogQualification,position:Int)
    }
}
