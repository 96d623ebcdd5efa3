/*
 * Every state change goes through setState, which reports it only when the state differs. load()
 * sets initalized at once and posts the rest, so prepared, rendering start and completion arrive
 * in later main-thread turns; release() drops any still queued. The posted part of start() checks
 * that the state is still started, so a pause or stop before it runs cancels it. moveToNext and
 * moveToPrev step through uids in insertion order, and re-adding a uid keeps its place.
 */
package com.aliyun.player;

import android.os.Handler;
import android.os.Looper;
import android.view.Surface;

import com.aliyun.player.bean.ErrorCode;
import com.aliyun.player.bean.ErrorInfo;
import com.aliyun.player.bean.InfoBean;
import com.aliyun.player.bean.InfoCode;
import com.aliyun.player.nativeclass.CacheConfig;
import com.aliyun.player.nativeclass.MediaInfo;
import com.aliyun.player.nativeclass.PlayerConfig;
import com.aliyun.player.nativeclass.TrackInfo;
import com.aliyun.player.source.StsInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the Aliyun list player (the Aliyun player SDK is not served by the registry; it decodes video with native code). It keeps the playlist (url per uid) and plays nothing: moving
 * to a uid loads it (loading begin/end) and reports prepared (and starts when auto-play is on);
 * start() reports the first frame once per source and position 0; the video has no length, so
 * without looping it completes at once. A uid not in the list, or an empty url, reports an error.
 * Listeners are called on the main thread.
 */
public class AliListPlayer implements IPlayer {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<String, String> urls = new LinkedHashMap<>();
    private PlayerConfig config = new PlayerConfig();
    private CacheConfig cacheConfig;
    private boolean loop;
    private boolean autoPlay;
    private String definition = "";
    private ScaleMode scaleMode = ScaleMode.SCALE_ASPECT_FIT;
    private int preloadCount;
    private String currentUid = "";
    private int state = idle;
    private boolean rendered;
    private OnInfoListener infoListener;
    private OnLoadingStatusListener loadingListener;
    private OnPreparedListener preparedListener;
    private OnRenderingStartListener renderingStartListener;
    private OnCompletionListener completionListener;
    private OnErrorListener errorListener;
    private OnStateChangedListener stateChangedListener;

    /**
     * Nothing is drawn to the surface in this stub, unlike the real player, which renders video
     * into it.
     */
    public void setSurface(Surface surface) {}

    public void redraw() {}

    public void setCacheConfig(CacheConfig config) { cacheConfig = config; }

    public PlayerConfig getConfig() { return config; }

    public void setConfig(PlayerConfig config) { if (config != null) this.config = config; }

    public void setLoop(boolean loop) { this.loop = loop; }

    public void setAutoPlay(boolean autoPlay) { this.autoPlay = autoPlay; }

    public void enableHardwareDecoder(boolean enable) {}

    public void setDefinition(String definition) { this.definition = definition == null ? "" : definition; }

    public void setScaleMode(ScaleMode mode) { scaleMode = mode; }

    public ScaleMode getScaleMode() { return scaleMode; }

    public void setPreloadCount(int count) { preloadCount = count; }

    public void setOnInfoListener(OnInfoListener l) { infoListener = l; }

    public void setOnLoadingStatusListener(OnLoadingStatusListener l) { loadingListener = l; }

    public void setOnPreparedListener(OnPreparedListener l) { preparedListener = l; }

    public void setOnRenderingStartListener(OnRenderingStartListener l) { renderingStartListener = l; }

    public void setOnCompletionListener(OnCompletionListener l) { completionListener = l; }

    public void setOnErrorListener(OnErrorListener l) { errorListener = l; }

    public void setOnStateChangedListener(OnStateChangedListener l) { stateChangedListener = l; }

    public void addUrl(String url, String uid) { urls.put(uid, url); }

    public void removeSource(String uid) { urls.remove(uid); }

    public void clear() { urls.clear(); }

    public String getCurrentUid() { return currentUid; }

    public int getState() { return state; }

    /**
     * This stub always returns 0, unlike the real player, which reports the loaded video's length.
     */
    public long getDuration() { return 0; }

    public MediaInfo getMediaInfo() {
        return new MediaInfo(state >= prepared && state != error
                ? Collections.singletonList(new TrackInfo(definition, 0, 0)) : new ArrayList<TrackInfo>());
    }

    public boolean moveTo(String uid) { return load(uid); }

    public boolean moveTo(String uid, StsInfo stsInfo) { return load(uid); }

    public boolean moveToNext() { return step(1); }

    public boolean moveToPrev() { return step(-1); }

    private boolean step(int by) {
        List<String> uids = new ArrayList<>(urls.keySet());
        int at = uids.indexOf(currentUid) + by;
        if (at < 0 || at >= uids.size()) return false;
        return load(uids.get(at));
    }

    private boolean load(final String uid) {
        currentUid = uid == null ? "" : uid;
        rendered = false;
        final String url = urls.get(currentUid);
        setState(initalized);
        handler.post(() -> {
            if (loadingListener != null) loadingListener.onLoadingBegin();
            if (loadingListener != null) loadingListener.onLoadingEnd();
            if (url == null || url.isEmpty()) {
                setState(error);
                if (errorListener != null) errorListener.onError(new ErrorInfo(ErrorCode.ERROR_DATASOURCE_EMPTYURL, "no url for uid " + uid, uid));
                return;
            }
            setState(prepared);
            if (preparedListener != null) preparedListener.onPrepared();
            if (autoPlay && state == prepared) start();
        });
        return url != null;
    }

    public void start() {
        if (state != prepared && state != paused && state != completion) return;
        setState(started);
        final boolean first = !rendered;
        rendered = true;
        handler.post(() -> {
            if (state != started) return;
            if (first && renderingStartListener != null) renderingStartListener.onRenderingStart();
            if (infoListener != null) infoListener.onInfo(new InfoBean(InfoCode.CurrentPosition, 0));
            if (loop) {
                if (infoListener != null) infoListener.onInfo(new InfoBean(InfoCode.LoopingStart, 0));
            } else {
                setState(completion);
                if (completionListener != null) completionListener.onCompletion();
            }
        });
    }

    public void pause() { if (state == started) setState(paused); }

    public void stop() { if (state != idle) setState(stopped); }

    public void release() {
        stop();
        handler.removeCallbacksAndMessages(null);
        urls.clear();
        infoListener = null; loadingListener = null; preparedListener = null; renderingStartListener = null;
        completionListener = null; errorListener = null; stateChangedListener = null;
    }

    private void setState(int newState) {
        if (state == newState) return;
        state = newState;
        if (stateChangedListener != null) stateChangedListener.onStateChanged(newState);
    }
}
