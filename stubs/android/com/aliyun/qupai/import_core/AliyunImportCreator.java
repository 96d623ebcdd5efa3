package com.aliyun.qupai.import_core;

import android.content.Context;

import com.aliyun.svideo.sdk.external.struct.common.AliyunClip;
import com.aliyun.svideo.sdk.external.struct.common.AliyunVideoParam;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Aliyun short video's AliyunImportCreator (Aliyun short-video SDK and its demo modules are not served by the registry; editing and composing run in native code). The import copies each clip's file into
 * a new project folder (files/svideo/project-<time>/) and writes config.json there: the output size
 * and, per clip, its kind, copied file and time span. generateProjectConfigure returns that path
 * ("" when a clip's file can't be read).
 */
public final class AliyunImportCreator {
    private AliyunImportCreator() {}

    public static AliyunIImport getImportInstance(final Context context) {
        return new AliyunIImport() {
            private final List<AliyunClip> clips = new ArrayList<>();
            private AliyunVideoParam param = new AliyunVideoParam();

            @Override public void setVideoParam(AliyunVideoParam p) { if (p != null) param = p; }

            @Override public int addMediaClip(AliyunClip clip) { clips.add(clip); return clips.size() - 1; }

            @Override
            public String generateProjectConfigure() {
                File dir = new File(context.getFilesDir(), "svideo/project-" + System.nanoTime());
                try {
                    if (!dir.mkdirs()) return "";
                    JSONArray list = new JSONArray();
                    for (int i = 0; i < clips.size(); i++) {
                        AliyunClip clip = clips.get(i);
                        File src = new File(clip.source);
                        File copy = new File(dir, i + "-" + src.getName());
                        try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(copy)) {
                            byte[] buf = new byte[8192];
                            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
                        }
                        list.put(new JSONObject().put("kind", clip.kind()).put("file", copy.getAbsolutePath())
                                .put("start", clip.startTime).put("end", clip.endTime));
                    }
                    JSONObject json = new JSONObject().put("width", param.outputWidth).put("height", param.outputHeight).put("clips", list);
                    File config = new File(dir, "config.json");
                    try (OutputStream out = new FileOutputStream(config)) {
                        out.write(json.toString().getBytes("UTF-8"));
                    }
                    return config.getAbsolutePath();
                } catch (Exception e) {
                    return "";
                }
            }

            @Override public void release() { clips.clear(); }
        };
    }
}
