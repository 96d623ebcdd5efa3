package com.aliyun.svideo.editor.publish;

import android.content.Context;

import com.aliyun.qupai.editor.AliyunIComposeCallBack;
import com.aliyun.qupai.editor.AliyunIVodCompose;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Scanner;

/**
 * Stand-in for the Aliyun editor demo's ComposeFactory (Aliyun short-video SDK and its demo modules are not served by the registry; editing and composing run in native code). Its compose reads the project's
 * config.json (see AliyunImportCreator) and copies the first video clip's file to the output path
 * on a worker thread: progress 100, then completed; error -1 when the project has no readable video.
 * compose() answers 0 when started, -1 for a missing config.
 */
public final class ComposeFactory {
    public static final ComposeFactory INSTANCE = new ComposeFactory();

    private ComposeFactory() {}

    public AliyunIVodCompose getAliyunVodCompose() {
        return new AliyunIVodCompose() {
            private volatile boolean cancelled;

            @Override public int init(Context context) { return 0; }

            @Override
            public int compose(String configPath, final String outputPath, final AliyunIComposeCallBack callback) {
                final File config = configPath == null ? null : new File(configPath);
                if (config == null || !config.isFile() || outputPath == null) return -1;
                cancelled = false;
                new Thread(() -> {
                    try (Scanner scanner = new Scanner(config, "UTF-8")) {
                        JSONArray clips = new JSONObject(scanner.useDelimiter("\\A").next()).getJSONArray("clips");
                        File source = null;
                        for (int i = 0; i < clips.length() && source == null; i++) {
                            JSONObject clip = clips.getJSONObject(i);
                            if ("video".equals(clip.optString("kind"))) source = new File(clip.getString("file"));
                        }
                        if (source == null) throw new IllegalStateException("no video clip");
                        File out = new File(outputPath);
                        File parent = out.getParentFile();
                        if (parent != null) parent.mkdirs();
                        try (InputStream in = new FileInputStream(source); OutputStream os = new FileOutputStream(out)) {
                            byte[] buf = new byte[8192];
                            for (int n; (n = in.read(buf)) > 0; ) {
                                if (cancelled) return;
                                os.write(buf, 0, n);
                            }
                        }
                        if (cancelled) return;
                        callback.onComposeProgress(100);
                        callback.onComposeCompleted();
                    } catch (Exception e) {
                        if (!cancelled) callback.onComposeError(-1);
                    }
                }, "compose").start();
                return 0;
            }

            @Override public int pauseCompose() { return 0; }

            @Override public int resumeCompose() { return 0; }

            @Override public int cancelCompose() { cancelled = true; return 0; }

            @Override public void release() { cancelled = true; }
        };
    }
}
