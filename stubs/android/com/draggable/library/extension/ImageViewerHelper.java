package com.draggable.library.extension;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the draggable ImageViewerHelper (com.draggable.library is not served by the
 * registry): a full-screen dialog showing the chosen image (loaded by Glide) with "n/m" over it;
 * a tap shows the next one, back closes. The download button is not offered.
 */
public final class ImageViewerHelper {
    private static Dialog last;
    private static List<String> lastImages = new ArrayList<>();
    private static int lastIndex = -1;

    private ImageViewerHelper() {}

    public static void showImages(Context context, List<String> images, int index, boolean showDownLoadBtn) {
        if (context == null || images == null || images.isEmpty()) return;
        final List<String> list = new ArrayList<>(images);
        final int[] at = {Math.max(0, Math.min(list.size() - 1, index))};
        Dialog dialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        FrameLayout root = new FrameLayout(context);
        root.setBackgroundColor(Color.BLACK);
        final ImageView image = new ImageView(context);
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        root.addView(image, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        final TextView counter = new TextView(context);
        counter.setTextColor(Color.WHITE);
        root.addView(counter, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.CENTER_HORIZONTAL));
        Runnable show = () -> {
            counter.setText((at[0] + 1) + "/" + list.size());
            Glide.with(image).load(list.get(at[0])).into(image);
            lastIndex = at[0];
        };
        root.setOnClickListener(v -> { at[0] = (at[0] + 1) % list.size(); show.run(); });
        dialog.setContentView(root);
        show.run();
        dialog.show();
        last = dialog;
        lastImages = list;
    }

    /** The viewer shown last (for checks), its images and the one on screen. */
    public static Dialog lastDialog() { return last; }

    public static List<String> lastImages() { return lastImages; }

    public static int lastIndex() { return lastIndex; }
}
