/*
 * Shows each PhotoListBean as a rounded banner page with an optional default-head badge. Images
 * are loaded according to the photo path. onCreateHolder builds one kind of holder, and onBindView
 * passes each non-null bean to it. ImageViewHolder.setValue picks the loader from the path: the
 * "banner is empty" marker gets the empty placeholder, PNG/JPG and other paths go through
 * glideLoaderCenterCrop, and GIF paths go through Glide's GIF pipeline.
 */
package com.torlemex.technician.ui.activity.mine.adapter

import android.content.Context
import android.os.Build
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.torlemex.baselib.ext.glideLoaderCenterCrop
import com.torlemex.technician.R
import com.torlemex.technician.api.PhotoListBean
import com.youth.banner.adapter.BannerAdapter
import com.youth.banner.util.BannerUtils

class AddMyPhotoBannerAdapter(val context: Context?, dataList: List<PhotoListBean>) :
    BannerAdapter<PhotoListBean, RecyclerView.ViewHolder>(dataList) {

    override fun onCreateHolder(parent: ViewGroup?, viewType: Int): RecyclerView.ViewHolder {
        // The corner radius comes from the dp_15 dimension in pixels; when context is null, the
        // raw value 15f is used instead.
        val radiusPx = context?.resources?.getDimension(R.dimen.dp_15) ?: 15f

        // A null parent cannot go to BannerUtils.getView, so the layout is inflated from the
        // adapter's context without attaching it.
        return if (parent == null) {
            val view =
                LayoutInflater.from(context).inflate(R.layout.banner_add_my_photo, parent, false)

            //圆角设置，只针对 5.0（API 21）或以上设置圆角
            if (Build.VERSION.SDK_INT >= 21) {
                BannerUtils.setBannerRound(view, radiusPx)
            }
            ImageViewHolder(view)
        } else {
            val view = BannerUtils.getView(parent, R.layout.banner_add_my_photo)

            if (Build.VERSION.SDK_INT >= 21) {
                BannerUtils.setBannerRound(view, radiusPx)
            }
            ImageViewHolder(view)
        }

    }

    override fun onBindView(
        holder: RecyclerView.ViewHolder?,
        data: PhotoListBean?,
        position: Int,
        size: Int
    ) {
        if (holder != null && data != null) {
            // This cast holds because onCreateHolder only ever returns ImageViewHolder instances.
            val imageHolder = holder as ImageViewHolder
            imageHolder.setValue(data)
        }
    }

    private class ImageViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        fun setValue(bean: PhotoListBean) {
            //相册主图
            val ivBannerAddMyPhoto =
                itemView.findViewById<AppCompatImageView>(R.id.iv_banner_add_my_photo)
            // This is the badge overlay. INVISIBLE rather than GONE keeps its space in the layout
            // when it is hidden.
            val ivMainHeadDefault =
                itemView.findViewById<AppCompatImageView>(R.id.iv_banner_add_my_photo_default_head)

            //是否显示默认图 1 显示，其余隐藏
            ivMainHeadDefault.visibility = if (bean.isHead == 1) View.VISIBLE else View.INVISIBLE

            //相册主图路径
            bean.photoPath.let { path ->

                val mPath = path ?: ""
                // The "banner is empty" marker shows the empty placeholder. The when below skips
                // the marker, so it adds no second load.
                if (mPath == "banner is empty") {
                    // Every image slot of the loader gets the empty-photo resource, so the marker
                    // and any failure show the same picture.
                    ivBannerAddMyPhoto.glideLoaderCenterCrop(
                        null,
                        null,
                        null,
                        itemView,
                        R.mipmap.iv_my_photo_empty,
                        R.mipmap.iv_my_photo_empty,
                        R.mipmap.iv_my_photo_empty,
                        R.mipmap.iv_my_photo_empty
                    )
                }

                when {
                    //加载图片
                    mPath.contains(".png", true) || mPath.contains(
                        ".jpg",
                        true
                    ) -> ivBannerAddMyPhoto.glideLoaderCenterCrop(
                        null, null, null, itemView, mPath,
                        R.mipmap.iv_my_photo_empty,
                        R.mipmap.iv_my_photo_empty,
                        R.mipmap.iv_my_photo_empty
                    )
                    //加载 GIF
                    mPath.contains(".gif", true) ->
                        Glide.with(itemView).asGif().load(mPath)
                            .transition(DrawableTransitionOptions.withCrossFade())
                            .centerCrop()
                            .error(R.mipmap.iv_my_photo_empty)
                            .placeholder(R.mipmap.iv_my_photo_empty)
                            .fallback(R.mipmap.iv_my_photo_empty)
                            .into(ivBannerAddMyPhoto)
                    // This catches paths with no png, jpg or gif substring, such as "a/b.webp",
                    // and also a null photoPath turned into "". The extension checks are
                    // case-insensitive substring checks, so "IMG.JPG" takes the first branch, and
                    // "x.png.gif" does too because png is tested first.
                    mPath != "banner is empty" -> ivBannerAddMyPhoto.glideLoaderCenterCrop(
                        null, null, null, itemView, mPath,
                        R.mipmap.iv_my_photo_empty,
                        R.mipmap.iv_my_photo_empty,
                        R.mipmap.iv_my_photo_empty
                    )
                    else -> {}
                }

            }

        }
    }
}
