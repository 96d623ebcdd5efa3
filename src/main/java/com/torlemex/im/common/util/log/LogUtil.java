/*
 * Sets up the module's logging by passing a new LogBase, tag "NIM", the given directory, a size of
 * 8 * 1024 * 1024, a count of 1, and the level and debug switch to AbsNimLog's init.
 */
package com.torlemex.im.common.util.log;

import com.torlemex.im.common.util.log.sdk.LogBase;
import com.torlemex.im.common.util.log.sdk.wrapper.AbsNimLog;

/**
 * 云信模块日志，IMAppcation.initSdk 时 init
 */
public class LogUtil extends AbsNimLog {

    public static void init(String logDir, int level, boolean debug) {
        init(new LogBase(), null, "NIM", logDir, 8 * 1024 * 1024, 1, level, debug, null);
    }
}
