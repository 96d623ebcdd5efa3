package com.aliyun.player.bean;

/** Stand-in for the Aliyun player's InfoCode (the Aliyun player SDK is not served by the registry; it decodes video with native code). */
public enum InfoCode { Unknown, LoopingStart, BufferedPosition, CurrentPosition, AutoPlayStart }
