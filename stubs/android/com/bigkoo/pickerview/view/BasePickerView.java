package com.bigkoo.pickerview.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.configure.PickerOptions;
import com.contrarywind.view.WheelView;

/**
 * Stand-in for PickerView's BasePickerView (contrarywind/bigkoo PickerView is not served by the registry): a panel at the bottom of the decor view (or a
 * dialog) with cancel, title and confirm over a row of wheels. Confirm reports the choice through
 * returnData() and closes; cancel or a tap outside (when cancelable) closes.
 */
public abstract class BasePickerView {
    protected final PickerOptions options;
    protected final LinearLayout wheels;
    private final FrameLayout root;
    private final LinearLayout content;
    private final TextView title;
    protected final TextView submit;
    private Dialog dialog;
    private ViewGroup shownIn;

    protected BasePickerView(PickerOptions options) {
        this.options = options;
        Context context = options.context;
        root = new FrameLayout(context);
        root.setBackgroundColor(0x60000000);
        root.setOnClickListener(v -> { if (options.cancelable) dismiss(); });
        content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setBackgroundColor(Color.WHITE);
        content.setClickable(true);
        LinearLayout bar = new LinearLayout(context);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        TextView cancel = text(context, options.textContentCancel, options.textColorCancel, options.textSizeSubmitCancel);
        cancel.setOnClickListener(v -> dismiss());
        title = text(context, options.textContentTitle, options.textColorTitle, options.textSizeTitle);
        title.setGravity(Gravity.CENTER);
        submit = text(context, options.textContentConfirm, options.textColorConfirm, options.textSizeSubmitCancel);
        submit.setOnClickListener(v -> { returnData(); dismiss(); });
        bar.addView(cancel);
        bar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(submit);
        content.addView(bar);
        wheels = new LinearLayout(context);
        content.addView(wheels, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    private static TextView text(Context context, String s, int color, int sizeSp) {
        TextView view = new TextView(context);
        view.setText(s);
        view.setTextColor(color);
        view.setTextSize(sizeSp);
        view.setPadding(24, 24, 24, 24);
        return view;
    }

    protected WheelView addWheel() {
        WheelView wheel = new WheelView(options.context);
        wheel.setCyclic(options.cyclic);
        wheel.setTextSize(options.textSizeContent);
        wheel.setLineSpacingMultiplier(options.lineSpacingMultiplier);
        wheel.setItemsVisibleCount(options.itemsVisibleCount);
        wheels.addView(wheel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        return wheel;
    }

    public void setTitleText(String text) {
        title.setText(text);
    }

    /** Hands the current choice to the listener the builder was given. */
    public abstract void returnData();

    public void show() {
        show(true);
    }

    /**
     * withAnim is ignored: the panel is added or removed at once, without the library's slide-in
     * and slide-out animation.
     */
    public void show(boolean withAnim) {
        if (isShowing()) return;
        if (options.isDialog) {
            dialog = new Dialog(options.context);
            dialog.setContentView(content);
            dialog.setCancelable(options.cancelable);
            dialog.show();
            return;
        }
        ViewGroup parent = options.decorView;
        if (parent == null) {
            Activity activity = activity(options.context);
            if (activity == null) throw new IllegalStateException("a picker needs an Activity or a decor view");
            parent = activity.findViewById(android.R.id.content);
        }
        if (content.getParent() == null) {
            root.addView(content, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        }
        parent.addView(root, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        shownIn = parent;
    }

    public boolean isShowing() {
        return dialog != null ? dialog.isShowing() : shownIn != null;
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
        if (shownIn != null) {
            shownIn.removeView(root);
            shownIn = null;
        }
    }

    private static Activity activity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) return (Activity) context;
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
