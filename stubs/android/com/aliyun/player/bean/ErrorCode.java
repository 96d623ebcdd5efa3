package com.aliyun.player.bean;

/** Stand-in for the Aliyun player's ErrorCode (the Aliyun player SDK is not served by the registry; it decodes video with native code). */
public enum ErrorCode { ERROR_UNKNOWN, ERROR_SERVER_POP_UNKNOWN, ERROR_DATASOURCE_EMPTYURL }
