/*
 * A TikTokBufferBar that starts hidden and is driven by start and cancle, each pairing a
 * visibility change with starting or stopping the buffering animation.
 */
package com.torlemex.common.video;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

import com.torlemex.common.view.TikTokBufferBar;

/**
 * 视频缓冲中的加载条：一条从中间向两边展开的白线，start() 显示并循环，cancle() 停止并隐藏
 */
public class LoadingView extends TikTokBufferBar {

    public LoadingView(Context context) {
        this(context, null);
    }

    public LoadingView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs, 600);
        setVisibility(GONE);
    }

    public void start() {
        setVisibility(VISIBLE);
        startBuffering();
    }

    public void cancle() {
        stopBuffering();
        setVisibility(GONE);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stopping on detach ends the animation when the view leaves the window without cancle
        // having been called.
        cancle();
    }
}
