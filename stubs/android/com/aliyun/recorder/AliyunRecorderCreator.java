package com.aliyun.recorder;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.aliyun.recorder.supply.AliyunIClipManager;
import com.aliyun.recorder.supply.AliyunIRecorder;
import com.aliyun.recorder.supply.RecordCallback;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Aliyun short video's AliyunRecorderCreator (Aliyun short-video SDK and its demo modules are not served by the
 * registry; recording needs a camera and native code). There is no camera: a part lasts from startRecording to
 * stopRecording by the main looper's clock (progress every 100 ms, stopped at the clip manager's maximum).
 * finishRecording (parts of at least the minimum) writes the clip to the output path: a copy of the file named by the
 * system property stub.camera.video (what the camera films), else a placeholder clip naming its parts and length.
 */
public final class AliyunRecorderCreator {
    public static final int ERROR_NO_PART = -1;
    public static final int ERROR_WRITE = -2;
    public static final int ERROR_TOO_SHORT = -3;

    private AliyunRecorderCreator() {}

    /**
     * The context is ignored in this stub, where the SDK's recorder uses it for the camera; each
     * call gives a new, independent recorder.
     */
    public static AliyunIRecorder getRecorderInstance(Context context) {
        return new Recorder();
    }

    private static final class Recorder implements AliyunIRecorder, AliyunIClipManager {
        private final Handler handler = new Handler(Looper.getMainLooper());
        private final List<Long> parts = new ArrayList<>();
        private String outputPath;
        private RecordCallback callback;
        private int maxDuration = 15000, minDuration = 2000;
        private long partStart = -1;

        private final Runnable tick = new Runnable() {
            @Override public void run() {
                if (partStart < 0) return;
                long done = recorded() + SystemClock.uptimeMillis() - partStart;
                if (done >= maxDuration) {
                    stopRecording();
                    return;
                }
                if (callback != null) callback.onProgress(done);
                handler.postDelayed(this, Math.min(100, maxDuration - done));
            }
        };

        private long recorded() {
            long sum = 0;
            for (long p : parts) sum += p;
            return sum;
        }

        @Override public void setOutputPath(String path) { outputPath = path; }

        @Override public AliyunIClipManager getClipManager() { return this; }

        @Override public void setRecordCallback(RecordCallback c) { callback = c; }

        @Override public int startRecording() {
            if (partStart >= 0 || recorded() >= maxDuration) return -1;
            partStart = SystemClock.uptimeMillis();
            handler.postDelayed(tick, 100);
            return 0;
        }

        @Override public void stopRecording() {
            if (partStart < 0) return;
            long part = Math.min(SystemClock.uptimeMillis() - partStart, maxDuration - recorded());
            partStart = -1;
            handler.removeCallbacks(tick);
            parts.add(part);
            if (callback != null) callback.onComplete(part > 0, part);
        }

        @Override public int finishRecording() {
            stopRecording();
            if (parts.isEmpty() || outputPath == null) {
                if (callback != null) callback.onError(ERROR_NO_PART);
                return ERROR_NO_PART;
            }
            if (recorded() < minDuration) {
                if (callback != null) callback.onError(ERROR_TOO_SHORT);
                return ERROR_TOO_SHORT;
            }
            File out = new File(outputPath);
            if (out.getParentFile() != null) out.getParentFile().mkdirs();
            String camera = System.getProperty("stub.camera.video", "");
            try (OutputStream o = new FileOutputStream(out)) {
                if (!camera.isEmpty()) {
                    try (InputStream in = new FileInputStream(camera)) {
                        byte[] buf = new byte[8192];
                        for (int n; (n = in.read(buf)) > 0; ) o.write(buf, 0, n);
                    }
                } else {
                    // When no camera file is set, the output is this line of UTF-8 text rather
                    // than the joined video the SDK writes, so anything that tries to play or
                    // decode it gets no video.
                    o.write(("stand-in clip: " + parts.size() + " parts, " + recorded() + " ms").getBytes(StandardCharsets.UTF_8));
                }
            } catch (Exception e) {
                if (callback != null) callback.onError(ERROR_WRITE);
                return ERROR_WRITE;
            }
            if (callback != null) callback.onFinish(outputPath);
            return 0;
        }

        @Override public void destroy() {
            handler.removeCallbacks(tick);
            partStart = -1;
            callback = null;
        }

        @Override public void setMaxDuration(int ms) { maxDuration = ms; }

        @Override public void setMinDuration(int ms) { minDuration = ms; }

        @Override public int getDuration() { return (int) recorded(); }

        @Override public void deleteAllPart() { parts.clear(); }
    }
}
