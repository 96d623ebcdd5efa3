package com.aliyun.svideo.sdk.external.struct.common;

/** Stand-in for Aliyun short video's VideoDisplayMode (Aliyun short-video SDK and its demo modules are not served by the registry; editing and composing run in native code). */
public enum VideoDisplayMode { SCALE, FILL }
