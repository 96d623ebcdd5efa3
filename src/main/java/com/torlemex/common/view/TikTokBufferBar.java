/*
 * Runs an endless animation only while the view is shown. onVisibilityChanged starts or stops it
 * as isShown changes, and detaching from the window stops it as well. Each frame stores the
 * animated fraction and invalidates the view. onDraw turns that fraction into a centered white bar
 * whose width grows from nothing to the full width while its alpha falls from 255 to 0.
 */
package com.torlemex.common.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import androidx.annotation.Nullable;

/**
 * 抖音样式的缓冲条：可见时一段亮条从中间向两边展开并淡出，不可见时停止
 */
public class TikTokBufferBar extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Non-null exactly while an animation runs; startBuffering and stopBuffering both test it, so
     * calling either one twice in a row does nothing the second time.
     */
    private ValueAnimator animator;
    private float fraction;
    private final long duration;

    public TikTokBufferBar(Context context) {
        this(context, null);
    }

    public TikTokBufferBar(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 800);
    }

    /** [duration]: ms of one expand-and-fade round */
    protected TikTokBufferBar(Context context, @Nullable AttributeSet attrs, long duration) {
        super(context, attrs);
        this.duration = duration;
        paint.setColor(Color.WHITE);
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // isShown also looks at the ancestors, and this callback also runs when an ancestor's
        // visibility changes, so hiding a parent stops the bar too.
        if (isShown()) startBuffering();
        else stopBuffering();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopBuffering();
    }

    protected void startBuffering() {
        if (animator != null) return;
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(duration);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(a -> {
            fraction = (float) a.getAnimatedValue();
            invalidate();
        });
        animator.start();
    }

    protected void stopBuffering() {
        if (animator == null) return;
        animator.cancel();
        // Clearing the field lets the next startBuffering build a new animator.
        animator = null;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Example: at fraction 0.5 on a 200 px wide view, half is 50, so the bar spans 50 to 150,
        // and alpha is (int) 127.5 = 127.
        float half = getWidth() / 2f * fraction;
        paint.setAlpha((int) (255 * (1 - fraction)));
        canvas.drawRect(getWidth() / 2f - half, 0, getWidth() / 2f + half, getHeight(), paint);
    }
}
