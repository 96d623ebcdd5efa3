/*
 * Implements PictureSelector's image engine with Glide, and createGlideEngine hands out one shared
 * instance. Plain and grid loads go straight into the ImageView. The preview load decodes a Bitmap
 * itself so it can measure it, picks the long-image view or the ImageView, and reports loading
 * start and end to the optional callback. Folder covers are decoded small and drawn with rounded
 * corners.
 */
package com.torlemex.common.picture

import android.content.Context
import android.graphics.Bitmap
import android.graphics.PointF
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.BitmapImageViewTarget
import com.bumptech.glide.request.target.ImageViewTarget
import com.luck.picture.lib.listener.OnImageCompleteCallback
import com.luck.picture.lib.tools.MediaUtils
import com.luck.picture.lib.widget.longimage.ImageSource
import com.luck.picture.lib.widget.longimage.ImageViewState
import com.luck.picture.lib.widget.longimage.SubsamplingScaleImageView
import com.luck.picture.lib.R
import com.luck.picture.lib.engine.ImageEngine

/**
 * PictureSelector 图片加载引擎（Glide 实现）
 */
class GlideEngine private constructor() : ImageEngine {

    /** 加载图片 */
    override fun loadImage(context: Context, url: String, imageView: ImageView) {
        Glide.with(context)
            .load(url)
            .into(imageView)
    }

    /**
     * 加载网络图片适配长图方案（预览页）
     *
     * A long image (MediaUtils.isLongImg) is shown in the zoomable [longImageView] and [imageView]
     * is hidden; any other image goes into [imageView].
     */
    override fun loadImage(
        context: Context,
        url: String,
        imageView: ImageView,
        longImageView: SubsamplingScaleImageView?,
        callback: OnImageCompleteCallback?
    ) {
        // asBitmap is needed because the bitmap's width and height decide which view will show it.
        Glide.with(context)
            .asBitmap()
            .load(url)
            .into(object : ImageViewTarget<Bitmap>(imageView) {
                override fun onLoadStarted(placeholder: Drawable?) {
                    super.onLoadStarted(placeholder)
                    callback?.onShowLoading()
                }

                override fun onLoadFailed(errorDrawable: Drawable?) {
                    super.onLoadFailed(errorDrawable)
                    callback?.onHideLoading()
                }

                override fun setResource(resource: Bitmap?) {
                    // Loading is hidden before the null check, so a null bitmap still ends the
                    // loading state but leaves both views as they are.
                    callback?.onHideLoading()
                    resource ?: return
                    val isLongImg = MediaUtils.isLongImg(resource.width, resource.height)
                    if (isLongImg && longImageView != null) {
                        longImageView.visibility = View.VISIBLE
                        // Only one of the two views is visible at a time, and the else branch
                        // reverses this pair, so a reused preview page can switch back to the
                        // ImageView.
                        imageView.visibility = View.GONE
                        longImageView.setQuickScaleEnabled(true)
                        longImageView.setZoomEnabled(true)
                        longImageView.setDoubleTapZoomDuration(100)
                        longImageView.setMinimumScaleType(SubsamplingScaleImageView.SCALE_TYPE_CENTER_CROP)
                        longImageView.setDoubleTapZoomStyle(SubsamplingScaleImageView.ZOOM_FOCUS_CENTER)
                        // The bitmap Glide already decoded is passed on as a cached bitmap instead
                        // of being loaded again. A fixed starting state of scale 0, centre (0, 0)
                        // and orientation 0 is given in place of the view's default.
                        longImageView.setImage(
                            ImageSource.cachedBitmap(resource),
                            ImageViewState(0f, PointF(0f, 0f), 0)
                        )
                    } else {
                        // longImageView may be null, and in that case even a long image goes into
                        // the ImageView.
                        longImageView?.visibility = View.GONE
                        imageView.visibility = View.VISIBLE
                        imageView.setImageBitmap(resource)
                    }
                }
            })
    }

    /** 加载相册目录封面（圆角缩略图） */
    override fun loadFolderImage(context: Context, url: String, imageView: ImageView) {
        // The 180 by 180 override times the 0.5 size multiplier decodes the cover at about 90 by
        // 90 pixels, centre-cropped to a square.
        Glide.with(context)
            .asBitmap()
            .load(url)
            .override(180, 180)
            .centerCrop()
            .sizeMultiplier(0.5f)
            .placeholder(R.drawable.picture_image_placeholder)
            .into(object : BitmapImageViewTarget(imageView) {
                override fun setResource(resource: Bitmap?) {
                    val drawable = RoundedBitmapDrawableFactory.create(context.resources, resource)
                    // The radius is 8 dp in pixels, e.g. 8 times a density of 3.0 gives 24 px.
                    drawable.cornerRadius = 8 * context.resources.displayMetrics.density
                    imageView.setImageDrawable(drawable)
                }
            })
    }

    /** 加载图片列表（选择页网格） */
    override fun loadGridImage(context: Context, url: String, imageView: ImageView) {
        Glide.with(context)
            .load(url)
            .override(200, 200)
            .centerCrop()
            .placeholder(R.drawable.picture_image_placeholder)
            .into(imageView)
    }

    companion object {
        private var instance: GlideEngine? = null

        fun createGlideEngine(): GlideEngine {
            // The instance is checked once without the lock and again inside it, so concurrent
            // first calls still end up sharing one instance.
            return instance ?: synchronized(GlideEngine::class.java) {
                instance ?: GlideEngine().also { instance = it }
            }
        }
    }
}
