/*
 * Extension functions that start a Glide image request into the receiving ImageView, each with its
 * own crop, shape or blur step and shared default drawables for placeholder, error and fallback.
 * Every function takes four optional lifecycle owners and checks them in a fixed order. Each
 * non-null owner starts its own request into the same view. Glide cancels an earlier request on a
 * target when a new one begins, so the last non-null owner in that order decides what shows. When
 * all four are null, nothing is requested and the view is left as it was.
 */
package com.torlemex.baselib.ext

import android.app.Activity
import android.content.Context
import android.view.View
import android.widget.ImageView
import androidx.annotation.IntRange
import androidx.annotation.Px
import androidx.annotation.StringRes
import androidx.fragment.app.Fragment
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions
import com.torlemex.baselib.R
import com.torlemex.baselib.glide.GlideRoundTransform
import jp.wasabeef.glide.transformations.BlurTransformation

/**
 * Plain load with a cross-fade and no transformation, checked in the order context, activity,
 * view, fragment. Passing both an activity and a fragment therefore leaves the fragment-bound
 * request in the view. A null url is replaced by an empty string, so Glide never gets a null model
 * from this function.
 */
fun ImageView.glideLoader(
    context: Context? = null,
    activity: Activity? = null,
    fragment: Fragment? = null,
    view: View? = null,
    url: Any? = "",
    errorImg: Int = R.mipmap.iv_default_image_gray,
    placeholder: Int = R.mipmap.iv_default_image_gray,
    fallback: Int = R.mipmap.iv_default_image_gray
) {
    // The object given to Glide.with decides which lifecycle pauses and clears this request, so
    // pass the narrowest owner that holds the view.
    context?.let {
        Glide.with(it).load(url ?: "").transition(DrawableTransitionOptions.withCrossFade())
            .error(errorImg).placeholder(placeholder).fallback(fallback).into(this)

    }
    activity?.let {
        Glide.with(it).load(url ?: "").transition(DrawableTransitionOptions.withCrossFade())
            .error(errorImg).placeholder(placeholder).fallback(fallback).into(this)
    }
    view?.let {
        Glide.with(it).load(url ?: "").transition(DrawableTransitionOptions.withCrossFade())
            .error(errorImg).placeholder(placeholder).fallback(fallback).into(this)
    }
    fragment?.let {
        Glide.with(it).load(url ?: "").transition(DrawableTransitionOptions.withCrossFade())
            .error(errorImg).placeholder(placeholder).fallback(fallback).into(this)
    }
}

/**
 * Same order and null handling as glideLoader, plus centerCrop, which scales the image to fill the
 * view and cuts off what overflows.
 */
fun ImageView.glideLoaderCenterCrop(
    context: Context? = null,
    activity: Activity? = null,
    fragment: Fragment? = null,
    view: View? = null,
    url: Any? = "",
    errorImg: Int = R.mipmap.iv_default_image_gray,
    placeholder: Int = R.mipmap.iv_default_image_gray,
    fallback: Int = R.mipmap.iv_default_image_gray
) {
    context?.let {
        Glide.with(it).load(url ?: "").transition(DrawableTransitionOptions.withCrossFade())
            .centerCrop().error(errorImg).placeholder(placeholder).fallback(fallback).into(this)
    }
    activity?.let {
        Glide.with(it).load(url ?: "").transition(DrawableTransitionOptions.withCrossFade())
            .centerCrop().error(errorImg).placeholder(placeholder).fallback(fallback).into(this)
    }
    view?.let {
        Glide.with(it).load(url ?: "").transition(DrawableTransitionOptions.withCrossFade())
            .centerCrop().error(errorImg).placeholder(placeholder).fallback(fallback).into(this)
    }
    fragment?.let {
        Glide.with(it).load(url ?: "").transition(DrawableTransitionOptions.withCrossFade())
            .centerCrop().error(errorImg).placeholder(placeholder).fallback(fallback).into(this)
    }
}

/**
 * Decodes to a bitmap, center-crops it, then rounds its corners with GlideRoundTransform, checking
 * activity, fragment, context, view in turn. The default radius comes from getDimension, which
 * returns pixels as a float; toInt truncates it, so 10.5 px becomes 10. asBitmap makes this a
 * bitmap request, so the drawable cross-fade of the other loaders does not apply.
 */
fun ImageView.glideRoundLoader(
    activity: Activity? = null,
    fragment: Fragment? = null,
    context: Context? = null,
    view: View? = null,
    url: Any? = "",
    @Px roundingRadius: Int = resources.getDimension(R.dimen.dp_4).toInt(),
    errorImg: Int = R.mipmap.iv_default_image_gray,
    placeholder: Int = R.mipmap.iv_default_image_gray,
    fallback: Int = R.mipmap.iv_default_image_gray
) {
    // transform() replaces the transformation set by centerCrop() just before, so the chain that
    // runs is CenterCrop then rounding, giving the rounding a bitmap already cut to the view's
    // shape.
    activity?.let {
        Glide.with(it)
            .asBitmap()
            .load(url ?: "")
            .centerCrop()
            .error(errorImg)
            .transform(
                CenterCrop(),
                GlideRoundTransform(roundingRadius)
            ).error(errorImg)
            .placeholder(placeholder).fallback(fallback)
            .into(this)
    }
    fragment?.let {
        Glide.with(it)
            .asBitmap()
            .load(url ?: "")
            .centerCrop()
            .error(errorImg)
            .transform(
                CenterCrop(),
                GlideRoundTransform(roundingRadius)
            ).error(errorImg)
            .placeholder(placeholder).fallback(fallback)
            .into(this)
    }
    context?.let {
        Glide.with(it)
            .asBitmap()
            .load(url ?: "")
            .centerCrop()
            .error(errorImg)
            .transform(
                CenterCrop(),
                GlideRoundTransform(roundingRadius)
            ).error(errorImg)
            .placeholder(placeholder).fallback(fallback)
            .into(this)
    }
    // This branch has no separate centerCrop(), but the CenterCrop inside transform() yields the
    // same crop as the branches above.
    view?.let {
        Glide.with(it)
            .asBitmap()
            .load(url ?: "")
            .error(errorImg)
            .transform(
                CenterCrop(),
                GlideRoundTransform(roundingRadius)
            ).error(errorImg)
            .placeholder(placeholder).fallback(fallback)
            .into(this)
    }
}

/**
 * Decodes to a bitmap and crops it to a circle, with head-image defaults for placeholder, error
 * and fallback, checking activity, fragment, context, view in turn. optionalCircleCrop skips the
 * crop for a resource type it cannot transform instead of failing the load.
 */
fun ImageView.glideCircleCropLoader(
    activity: Activity? = null,
    fragment: Fragment? = null,
    context: Context? = null,
    view: View? = null,
    url: Any? = "",
    errorImg: Int = R.mipmap.iv_default_head_image_gray,
    placeholder: Int = R.mipmap.iv_default_head_image_gray,
    fallback: Int = R.mipmap.iv_default_head_image_gray
) {
    activity?.let {
        Glide.with(it)
            .asBitmap()
            .load(url ?: "")
            .optionalCircleCrop()
            .error(errorImg)
            .error(errorImg)
            .placeholder(placeholder).fallback(fallback)
            .into(this)
    }
    fragment?.let {
        Glide.with(it)
            .asBitmap()
            .load(url ?: "")
            .optionalCircleCrop()
            .error(errorImg)
            .error(errorImg)
            .placeholder(placeholder).fallback(fallback)
            .into(this)
    }
    // Where error() sits relative to load() or optionalCircleCrop() does not change the result,
    // since each call sets its own option on the same builder.
    context?.let {
        Glide.with(it)
            .asBitmap()
            .load(url ?: "")
            .error(errorImg)
            .optionalCircleCrop()
            .error(errorImg)
            .placeholder(placeholder).fallback(fallback)
            .into(this)
    }
    view?.let {
        Glide.with(it)
            .asBitmap()
            .error(errorImg)
            .load(url ?: "")
            .optionalCircleCrop()
            .error(errorImg)
            .placeholder(placeholder).fallback(fallback)
            .into(this)
    }
}

/**
 * Same request chain and order (context, activity, view, fragment) as glideLoaderCenterCrop; what
 * gets shown for a given model depends on which Glide decoder handles it.
 */
fun ImageView.glideVideoThumbnail(
    activity: Activity? = null,
    fragment: Fragment? = null,
    context: Context? = null,
    view: View? = null,
    url: Any? = "",
    errorImg: Int = R.mipmap.iv_default_image_gray,
    placeholder: Int = R.mipmap.iv_default_image_gray,
    fallback: Int = R.mipmap.iv_default_image_gray
) {
    context?.let {
        Glide.with(it).load(url ?: "").transition(DrawableTransitionOptions.withCrossFade())
            .centerCrop().error(errorImg).placeholder(placeholder).fallback(fallback).into(this)
    }
    activity?.let {
        Glide.with(it).load(url ?: "").transition(DrawableTransitionOptions.withCrossFade())
            .centerCrop().error(errorImg).placeholder(placeholder).fallback(fallback).into(this)
    }
    view?.let {
        Glide.with(it).load(url ?: "").transition(DrawableTransitionOptions.withCrossFade())
            .centerCrop().error(errorImg).placeholder(placeholder).fallback(fallback).into(this)
    }
    fragment?.let {
        Glide.with(it).load(url ?: "").transition(DrawableTransitionOptions.withCrossFade())
            .centerCrop().error(errorImg).placeholder(placeholder).fallback(fallback).into(this)
    }
}


/**
 * Blurs the loaded image with BlurTransformation, checking activity, fragment, context, view in
 * turn. url has no default and skips the empty-string swap, so a null url reaches Glide and shows
 * the fallback drawable. The 1..25 limit on radius is a lint check only. sampling shrinks the
 * bitmap before blurring: sampling 4 turns 400 x 300 into 100 x 75, which costs less and softens
 * the result further.
 */
fun ImageView.glideGaussianBlur(
    activity: Activity? = null,
    fragment: Fragment? = null,
    context: Context? = null,
    view: View? = null,
    url: Any?,
    @IntRange(from = 1, to = 25) radius: Int,
    sampling: Int,
    errorImg: Int = R.mipmap.iv_default_image_gray,
    placeholder: Int = R.mipmap.iv_default_image_gray,
    fallback: Int = R.mipmap.iv_default_image_gray
) {
    // apply() with bitmapTransform adds the blur as the transformation and keeps the error,
    // placeholder and fallback ids already set on the builder.
    activity?.let {
        Glide.with(it).load(url)
            .transition(DrawableTransitionOptions.withCrossFade())
            .error(errorImg).placeholder(placeholder).fallback(fallback)
            .apply(
                RequestOptions.bitmapTransform(
                    BlurTransformation(
                        radius,
                        sampling
                    )
                )
            )
            .into(this)
    }
    fragment?.let {
        Glide.with(it).load(url)
            .transition(DrawableTransitionOptions.withCrossFade())
            .error(errorImg).placeholder(placeholder).fallback(fallback)
            .apply(
                RequestOptions.bitmapTransform(
                    BlurTransformation(
                        radius,
                        sampling
                    )
                )
            )
            .into(this)
    }
    context?.let {
        Glide.with(it).load(url)
            .transition(DrawableTransitionOptions.withCrossFade())
            .error(errorImg).placeholder(placeholder).fallback(fallback).apply(
                RequestOptions.bitmapTransform(
                    BlurTransformation(
                        radius,
                        sampling
                    )
                )
            )
            .into(this)
    }
    view?.let {
        Glide.with(it).load(url)
            .transition(DrawableTransitionOptions.withCrossFade())
            .error(errorImg).placeholder(placeholder).fallback(fallback)
            .apply(
                RequestOptions.bitmapTransform(
                    BlurTransformation(
                        radius,
                        sampling
                    )
                )
            ).into(this)
    }
}

/**
 * Loads an icon from a fixed remote folder, checking context, activity, view, fragment in turn. No
 * placeholder, error or fallback is set, so none of the shared default images appear for this
 * load.
 */
fun ImageView.loaderIcon(
    context: Context? = null,
    activity: Activity? = null,
    fragment: Fragment? = null,
    view: View? = null,
    @StringRes res: Int
) {
    // The string resource holds the icon's file name under the remote icon folder
    val url = "https://assets.example/app/android/" + this.resources.getString(res)
    // url always starts with the constant prefix, so it is never null here and Glide's fallback
    // path cannot be reached.
    context?.let {
        Glide.with(it).load(url).transition(DrawableTransitionOptions.withCrossFade()).into(this)
    }
    activity?.let {
        Glide.with(it).load(url).transition(DrawableTransitionOptions.withCrossFade()).into(this)
    }
    view?.let {
        Glide.with(it).load(url).transition(DrawableTransitionOptions.withCrossFade()).into(this)
    }
    fragment?.let {
        Glide.with(it).load(url).transition(DrawableTransitionOptions.withCrossFade()).into(this)
    }
}
