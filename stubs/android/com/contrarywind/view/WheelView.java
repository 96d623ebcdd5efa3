package com.contrarywind.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.contrarywind.adapter.WheelAdapter;
import com.contrarywind.listener.OnItemSelectedListener;

/**
 * Stand-in for PickerView's WheelView (contrarywind/bigkoo PickerView is not served by the registry): a minimal wheel. It draws the selected item in the centre
 * with its neighbours above and below; dragging by one row height moves the selection by one
 * (cyclic or held at the ends) and reports it when the finger lifts.
 */
public class WheelView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private WheelAdapter<?> adapter;
    private OnItemSelectedListener listener;
    private int currentItem;
    private boolean cyclic = true;
    private boolean centerLabel = true;
    private float textSize;
    private int textColorOut = 0xFFA8A8A8;
    private int textColorCenter = 0xFF2A2A2A;
    private int dividerColor = 0xFFD5D5D5;
    private int itemsVisible = 5;
    private float lineSpacing = 1.6f;
    private float downY;
    private int downItem;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 20, getResources().getDisplayMetrics());
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public WheelAdapter getAdapter() { return adapter; }

    public void setAdapter(WheelAdapter adapter) {
        this.adapter = adapter;
        currentItem = 0;
        invalidate();
    }

    public int getItemsCount() { return adapter == null ? 0 : adapter.getItemsCount(); }

    public int getCurrentItem() { return currentItem; }

    public void setCurrentItem(int item) {
        int n = getItemsCount();
        currentItem = n == 0 ? 0 : Math.max(0, Math.min(n - 1, item));
        invalidate();
    }

    public void setCyclic(boolean cyclic) { this.cyclic = cyclic; }

    public void setTextSize(float sizeSp) {
        textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sizeSp, getResources().getDisplayMetrics());
        invalidate();
    }

    public void setTextColorOut(int color) { textColorOut = color; invalidate(); }

    public void setTextColorCenter(int color) { textColorCenter = color; invalidate(); }

    public void setDividerColor(int color) { dividerColor = color; invalidate(); }

    /**
     * The flag is stored but never read, because this stub draws no labels, unlike the library's
     * wheel, where it decides whether a label shows beside the centre item only.
     */
    public void isCenterLabel(boolean centerLabel) { this.centerLabel = centerLabel; }

    public void setItemsVisibleCount(int count) { itemsVisible = Math.max(3, count | 1); requestLayout(); }

    public void setLineSpacingMultiplier(float multiplier) { lineSpacing = Math.max(1f, multiplier); requestLayout(); }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) { this.listener = listener; }

    /** The text of an item: its toString(). */
    public String getItemText(int index) {
        Object item = adapter == null || index < 0 || index >= getItemsCount() ? null : adapter.getItem(index);
        return item == null ? "" : item.toString();
    }

    /** Moves the selection by {@code rows} and reports it, as a drag does. */
    public void scrollBy(int rows) {
        int n = getItemsCount();
        if (n == 0 || rows == 0) return;
        int next = currentItem + rows;
        currentItem = cyclic ? ((next % n) + n) % n : Math.max(0, Math.min(n - 1, next));
        invalidate();
        if (listener != null) listener.onItemSelected(currentItem);
    }

    private float rowHeight() { return textSize * lineSpacing; }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = (int) Math.ceil(rowHeight() * itemsVisible);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int n = getItemsCount();
        float row = rowHeight(), centre = getHeight() / 2f;
        paint.setColor(dividerColor);
        canvas.drawLine(0, centre - row / 2, getWidth(), centre - row / 2, paint);
        canvas.drawLine(0, centre + row / 2, getWidth(), centre + row / 2, paint);
        paint.setTextSize(textSize);
        for (int i = -itemsVisible / 2; i <= itemsVisible / 2 && n > 0; i++) {
            int index = currentItem + i;
            if (cyclic) index = ((index % n) + n) % n;
            else if (index < 0 || index >= n) continue;
            paint.setColor(i == 0 ? textColorCenter : textColorOut);
            canvas.drawText(getItemText(index), getWidth() / 2f, centre + i * row + textSize / 3, paint);
        }
        paint.setColor(Color.TRANSPARENT);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                downItem = currentItem;
                return true;
            case MotionEvent.ACTION_UP:
                // Unlike the library's wheel, which scrolls with the finger and flings with
                // inertia before it settles, this stub ignores moves and jumps once on lift by the
                // drag distance rounded to whole rows, so a drag of 1.4 rows moves by one.
                int rows = Math.round((downY - event.getY()) / rowHeight());
                currentItem = downItem;
                scrollBy(rows);
                return true;
            default:
                return true;
        }
    }
}
