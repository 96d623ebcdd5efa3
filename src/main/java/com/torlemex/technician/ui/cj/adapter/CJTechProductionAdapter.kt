/*
 * Binds each video in the portfolio grid to a cell with load-more paging. The cell shows the cover
 * image and like count, plus a review overlay whose text follows the video's state. The play icon
 * appears only for approved videos.
 */
package com.torlemex.technician.ui.cj.adapter

import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.torlemex.baselib.ext.glideLoaderCenterCrop
import com.torlemex.technician.R
import com.torlemex.technician.api.CJVideoListBean

/**
 * <pre>
 *     desc   : 作品集列表适配器
 * </pre>
 */
class CJTechProductionAdapter : BaseQuickAdapter<CJVideoListBean, BaseViewHolder>(R.layout.grid_item_cj_tech_content_production), LoadMoreModule {
    override fun convert(holder: BaseViewHolder, item: CJVideoListBean) {

        val thumbnail = holder.getView<AppCompatImageView>(R.id.iv_grid_cj_tech_content_production_thumbnail)

        //封面图
        thumbnail.glideLoaderCenterCrop(
            view = holder.itemView,
            url = item.photoUrl,
            errorImg = R.mipmap.iv_default_image_gray, placeholder = R.mipmap.iv_default_image_gray
        )

        val fl = holder.getView<View>(R.id.fl_grid_cj_tech_content_production_cover)

        val coverTip: String
        val state = item.state
        // 状态 1 为通过，2 为已拒绝，其余均视为审核中
        if (state != 1 && state != 2) {
            fl.visibility = View.VISIBLE
            coverTip = "审核中"
        } else if (state == 2) {
            fl.visibility = View.VISIBLE
            coverTip = "已拒绝"
        } else {
            // INVISIBLE hides the overlay but keeps its space in the layout; the tip text is still
            // set, just not seen.
            fl.visibility = View.INVISIBLE
            coverTip = "通过的"
        }

        val state2 = item.state

        // The play icon shows only when state is exactly 1, the same case that hides the overlay.
        holder.setVisible(R.id.iv_grid_cj_tech_content_production_play, state2 != null && state2 == 1)   //播放按钮
            .setText(R.id.tv_grid_cj_tech_content_production_like_num, item.likeNum.toString())     //点赞数量
            .setText(R.id.tv_grid_cj_tech_content_production_cover_tip, coverTip)       //封面提示
    }
}
