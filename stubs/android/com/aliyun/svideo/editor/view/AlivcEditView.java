package com.aliyun.svideo.editor.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aliyun.svideo.editor.bean.AlivcEditOutputParam;
import com.aliyun.svideo.music.music.OnMusicLoaderListener;
import com.aliyun.svideo.sdk.external.struct.common.AliyunVideoParam;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Stand-in for the Aliyun editor demo's AlivcEditView (Aliyun short-video SDK and its demo modules are not served by the registry; editing and composing run in native code). It shows no preview. Its "音乐" button asks
 * the app for music (first a refresh, then more pages) and then picks the next loaded track; its
 * "下一步" button writes a cover image (a plain frame of the output's aspect) beside the project
 * config and hands config, cover, video settings and chosen music to the finish listener.
 */
public class AlivcEditView extends FrameLayout {
    public interface OnFinishListener {
        void onComplete(AlivcEditOutputParam param);
    }

    private final LinearLayout buttons;
    private final TextView musicButton;
    private AliyunVideoParam videoParam;
    private Uri projectUri;
    private boolean replaceMusic, hasRecordMusic, mixRecord;
    private OnFinishListener finishListener;
    private OnMusicLoaderListener musicLoaderListener;
    private final List<LinkedHashMap<String, String>> music = new ArrayList<>();
    private int musicPage;
    private int chosenMusic = -1;

    public AlivcEditView(Context context) {
        this(context, null);
    }

    public AlivcEditView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
        buttons = new LinearLayout(context);
        musicButton = button(context, "音乐", v -> onMusic());
        buttons.addView(musicButton);
        buttons.addView(button(context, "下一步", v -> finishEdit()));
        addView(buttons, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
    }

    private static TextView button(Context context, String text, OnClickListener click) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextColor(Color.WHITE);
        view.setPadding(24, 24, 24, 24);
        view.setOnClickListener(click);
        return view;
    }

    /**
     * hasTailAnimation and hasWaterMark are ignored in this stub, so no tail animation or
     * watermark is added, unlike the demo's editor.
     */
    public void setParam(AliyunVideoParam param, Uri projectUri, boolean hasTailAnimation, boolean hasWaterMark) {
        this.videoParam = param != null ? param : new AliyunVideoParam();
        this.projectUri = projectUri;
    }

    public void setReplaceMusic(boolean replace) { replaceMusic = replace; musicButton.setVisibility(replace ? VISIBLE : GONE); }

    public void setHasRecordMusic(boolean has) { hasRecordMusic = has; }

    public void setIsMixRecord(boolean mix) { mixRecord = mix; }

    public void setOnFinishListener(OnFinishListener listener) { finishListener = listener; }

    public void setOnMusicLoaderListener(OnMusicLoaderListener listener) { musicLoaderListener = listener; }

    public void addMoreMusicData(List<LinkedHashMap<String, String>> data, int page) {
        if (page <= 1) music.clear();
        if (data != null) music.addAll(data);
        musicPage = page;
    }

    public void hiddenAllOperationView() { buttons.setVisibility(GONE); }

    /**
     * The lifecycle hooks and onActivityResult have empty bodies in this stub: with no preview
     * player there is no playback to pause, resume or release, unlike the demo's view.
     */
    public void onStart() {}

    public void onResume() {}

    public void onPause() {}

    public void onStop() {}

    public void onDestroy() {}

    public void onActivityResult(int requestCode, int resultCode, Intent data) {}

    /** Nothing of the editor's own to close: the activity handles back. */
    public boolean onBackPressed() { return false; }

    private void onMusic() {
        if (music.isEmpty() || chosenMusic == music.size() - 1) {
            if (musicLoaderListener != null) {
                if (musicPage == 0) musicLoaderListener.loadRefreshOnlineMusic();
                else musicLoaderListener.loadMoreOnlineMusic();
            }
            if (music.isEmpty()) return;
        }
        chosenMusic = (chosenMusic + 1) % music.size();
        String name = music.get(chosenMusic).get("name");
        musicButton.setText(name == null ? "音乐" : name);
    }

    private void finishEdit() {
        if (finishListener == null || projectUri == null || videoParam == null) return;
        String config = projectUri.getPath();
        File cover = new File(new File(config).getParentFile(), "thumbnail.jpg");
        // The cover is a dark grey fill at an eighth of the output size, never under 1 px, rather
        // than a frame taken from the video; for example, 720x1280 gives a 90x160 JPEG.
        int w = Math.max(1, videoParam.outputWidth / 8), h = Math.max(1, videoParam.outputHeight / 8);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.DKGRAY);
        try (FileOutputStream out = new FileOutputStream(cover)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (Exception e) {
            return;
        }
        String musicName = chosenMusic >= 0 ? music.get(chosenMusic).get("name") : "";
        finishListener.onComplete(new AlivcEditOutputParam(config, cover.getAbsolutePath(), videoParam, musicName == null ? "" : musicName));
    }
}
