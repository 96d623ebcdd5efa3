package com.aliyun.recorder.supply;

/** Stand-in for Aliyun short video's AliyunIRecorder (Aliyun short-video SDK and its demo modules are not served by the registry; recording needs a camera and native code). See AliyunRecorderCreator. */
public interface AliyunIRecorder {
    void setOutputPath(String outputPath);

    AliyunIClipManager getClipManager();

    void setRecordCallback(RecordCallback callback);

    /** Starts a part; 0 when started. */
    int startRecording();

    void stopRecording();

    /** Joins the parts into the output path (onFinish); 0 when started. */
    int finishRecording();

    void destroy();
}
