package com.aliyun.recorder.supply;

/** Stand-in for Aliyun short video's RecordCallback (Aliyun short-video SDK and its demo modules are not served by the registry; recording needs a camera and native code): only the callbacks the recorder screen uses, on the main thread. */
public interface RecordCallback {
    /** A part ended; its length in ms. */
    void onComplete(boolean validClip, long clipDuration);

    /** The parts were joined into outputPath. */
    void onFinish(String outputPath);

    /** Recorded length so far (all parts), in ms. */
    void onProgress(long duration);

    void onError(int errorCode);
}
