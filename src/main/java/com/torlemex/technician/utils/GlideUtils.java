/*
 * Singleton helper that loads images into ImageViews with Glide. It uses one placeholder that also
 * serves as the error image, with every cache strategy enabled on disk. Each show overload builds
 * fresh RequestOptions into the shared options field and starts a load only when its host is
 * usable. A usable host is a non-null Context, an Activity not yet destroyed, or a Fragment still
 * attached to an Activity. Otherwise it logs an error and leaves the view untouched. Overloads
 * differ by source (string or resource id), by host type, and by whether the caller supplies the
 * placeholder.
 */
package com.torlemex.technician.utils;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Build;
import android.util.Log;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.torlemex.common.R;

public class GlideUtils {
    /**
     * Overwritten by every show call and used immediately, so it carries nothing between calls.
     */
    RequestOptions options;
    private String TAG = "AAAA";

    /**
     * Holder idiom: INSTANCE is created on the first getInstance call, and JVM class
     * initialisation builds it exactly once even under concurrent first calls.
     */
    private static class GlideLoadUtilsHolder {
        public static final GlideUtils INSTANCE = new GlideUtils();
    }

    public static GlideUtils getInstance() {
        return GlideLoadUtilsHolder.INSTANCE;
    }


    /**
     * Uses the default grey image as both placeholder and error image; a null context only logs.
     */
    public void show(Context mContext, String str, ImageView imageView) {
        options = new RequestOptions()
                .placeholder(R.mipmap.iv_default_image_gray)//设置占位符
                .error(R.mipmap.iv_default_image_gray) //错误图片
                .diskCacheStrategy(DiskCacheStrategy.ALL);

        if (mContext != null) {
            Glide.with(mContext)
                    .load(str)
                    .apply(options)
                    .into(imageView);
        }else{
            Log.e(TAG, "Picture loading failed,context is null");
        }

    }


    /**
     * Resource-id variant with the default grey placeholder. DiskCacheStrategy.ALL is still
     * applied even though the source is a packaged resource.
     */
    public void show(Context mContext, int resId, ImageView imageView) {
        options = new RequestOptions()
                .placeholder(R.mipmap.iv_default_image_gray)//设置占位符
                .error(R.mipmap.iv_default_image_gray) //错误图片
                .diskCacheStrategy(DiskCacheStrategy.ALL);

        if (mContext != null) {
            Glide.with(mContext)
                    .load(resId)
                    .apply(options)
                    .into(imageView);
        }else{
            Log.e(TAG, "Picture loading failed,context is null");
        }
    }

    /**
     * The caller's placeholder id also serves as the error image.
     */
    public void show(Context mContext,int placeholderResId, int resId, ImageView imageView) {
        options = new RequestOptions()
                .placeholder(placeholderResId)//设置占位符
                .error(placeholderResId) //错误图片
                .diskCacheStrategy(DiskCacheStrategy.ALL);

        if (mContext != null) {
            Glide.with(mContext)
                    .load(resId)
                    .apply(options)
                    .into(imageView);
        }else{
            Log.e(TAG, "Picture loading failed,context is null");
        }
    }

    /**
     * Activity.isDestroyed needs API 17, hence the TargetApi annotation. This overload has no null
     * check, so mActivity must be non-null.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public void show(Activity mActivity, String str, ImageView imageView) {

        options = new RequestOptions()
                .placeholder(R.mipmap.iv_default_image_gray)//设置占位符
                .error(R.mipmap.iv_default_image_gray) //错误图片
                .diskCacheStrategy(DiskCacheStrategy.ALL);

        if (!mActivity.isDestroyed()) {
            Glide.with(mActivity)
                    .load(str)
                    .apply(options)
                    .into(imageView);
        }else {
            Log.e(TAG, "Picture loading failed,activity is Destroyed");
        }

    }

    /**
     * Parameter order is string, then placeholder id, then view; the placeholder also serves as
     * the error image.
     */
    public void show(Context mContext, String str,int placeholderResId, ImageView imageView) {

        options = new RequestOptions()
                .placeholder(placeholderResId)//设置占位符
                .error(placeholderResId) //错误图片
                .diskCacheStrategy(DiskCacheStrategy.ALL);


        if (mContext != null) {
            Glide.with(mContext)
                    .load(str)
                    .apply(options)
                    .into(imageView);
        }else{
            Log.e(TAG, "Picture loading failed,fragment is null");
        }
    }

    /**
     * Takes the framework android.app.Fragment. A null or detached fragment, one with no Activity,
     * is skipped, because Glide.with needs an attached fragment.
     */
    public void show(Fragment fragment, String str, ImageView imageView) {
        options = new RequestOptions()
                .placeholder(R.mipmap.iv_default_image_gray)//设置占位符
                .error(R.mipmap.iv_default_image_gray) //错误图片
                .diskCacheStrategy(DiskCacheStrategy.ALL);

        if (fragment != null && fragment.getActivity() != null) {
            Glide.with(fragment)
                    .load(str)
                    .apply(options)
                    .into(imageView);
        }else{
            Log.e(TAG, "Picture loading failed,android.app.Fragment is null");
        }
    }


}
