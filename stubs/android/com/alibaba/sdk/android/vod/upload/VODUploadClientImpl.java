/*
 * start() copies the file list, so files added later wait for the next start(). The worker checks
 * stopped before each file and each 8 KB chunk, and a stop in mid-file returns with no callback.
 * Any exception, including a missing file or a non-2xx response, ends in onUploadFailed with code
 * "UploadFailed". An expired token ends only in onUploadTokenExpired.
 */
package com.alibaba.sdk.android.vod.upload;

import android.content.Context;
import android.util.Base64;

import com.alibaba.sdk.android.vod.upload.model.UploadFileInfo;
import com.alibaba.sdk.android.vod.upload.model.VodInfo;

import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Aliyun VOD upload SDK (not served by the registry; it uploads to Aliyun OSS). start() uploads the listed files one by one on a worker thread: onUploadStarted (where the
 * caller sets the auth and address), then an HTTP PUT of the file to the address's
 * Endpoint + "/" + FileName (the address is Base64 JSON, as the server's upload credentials give
 * it), with progress; an auth whose Expiration (epoch seconds) has passed reports token expired.
 */
public class VODUploadClientImpl {
    private final List<UploadFileInfo> files = new ArrayList<>();
    private VODUploadCallback callback;
    private volatile boolean stopped;

    public VODUploadClientImpl(Context context) {}

    public void init(VODUploadCallback callback) { this.callback = callback; }

    public void addFile(String filePath, VodInfo vodInfo) { files.add(new UploadFileInfo(filePath, vodInfo)); }

    public void setUploadAuthAndAddress(UploadFileInfo info, String uploadAuth, String uploadAddress) {
        info.setAuthAndAddress(uploadAuth, uploadAddress);
    }

    public List<UploadFileInfo> listFiles() { return new ArrayList<>(files); }

    public void clearFiles() { files.clear(); }

    public void stop() { stopped = true; }

    public void start() {
        stopped = false;
        final List<UploadFileInfo> todo = new ArrayList<>(files);
        new Thread(() -> {
            for (UploadFileInfo info : todo) {
                if (stopped) return;
                upload(info);
            }
        }, "vod-upload").start();
    }

    private void upload(UploadFileInfo info) {
        if (callback != null) callback.onUploadStarted(info);
        try {
            JSONObject auth = new JSONObject(decode(info.getUploadAuth()));
            long expiration = auth.optLong("Expiration", Long.MAX_VALUE);
            if (expiration < System.currentTimeMillis() / 1000) {
                if (callback != null) callback.onUploadTokenExpired();
                return;
            }
            JSONObject address = new JSONObject(decode(info.getUploadAddress()));
            File file = new File(info.getFilePath());
            if (!file.isFile()) throw new IllegalStateException("file not found: " + info.getFilePath());
            URL url = new URL(address.getString("Endpoint") + "/" + address.getString("FileName"));
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod("PUT");
            conn.setDoOutput(true);
            conn.setFixedLengthStreamingMode(file.length());
            long total = file.length();
            long done = 0;
            try (InputStream in = new FileInputStream(file); OutputStream out = conn.getOutputStream()) {
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) > 0) {
                    if (stopped) return;
                    out.write(buf, 0, n);
                    done += n;
                    if (callback != null) callback.onUploadProgress(info, done, total);
                }
            }
            int code = conn.getResponseCode();
            conn.disconnect();
            if (code / 100 != 2) throw new IllegalStateException("HTTP " + code);
            if (callback != null) callback.onUploadSucceed(info);
        } catch (Exception e) {
            if (callback != null) callback.onUploadFailed(info, "UploadFailed", String.valueOf(e.getMessage()));
        }
    }

    private static String decode(String base64) {
        if (base64 == null) throw new IllegalStateException("no upload auth or address");
        return new String(Base64.decode(base64, Base64.DEFAULT), StandardCharsets.UTF_8);
    }
}
