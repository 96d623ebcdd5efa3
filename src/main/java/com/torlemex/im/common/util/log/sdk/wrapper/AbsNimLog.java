/*
 * Static logging facade that forwards every level call to one shared LogBase, prefixing the tag
 * with the process name. init stores the LogBase and process name in static fields and then
 * initialises that LogBase. It must run before any v, d, i, w, e, ui, core or test call, because
 * these dereference the field without a check. Subclasses reach the shared instance through
 * getLog.
 */
package com.torlemex.im.common.util.log.sdk.wrapper;

import android.text.TextUtils;

import com.torlemex.im.common.util.log.sdk.LogBase;

public abstract class AbsNimLog {
    /**
     * Shared by every logging call; each init call replaces it.
     */
    private static LogBase log;
    /**
     * A null or empty value leaves tags without a prefix.
     */
    private static String process;

    public AbsNimLog() {
    }

    /**
     * The fields are assigned before log.init runs, since that call reads the static field just
     * set. The remaining arguments pass through unchanged to LogBase.init.
     */
    protected static void init(LogBase log, String process, String tag, String dir, int fileMaxSize, int longFileMaxCount, int level, boolean debug, LogBase.LogInterceptor logInterceptor) {
        AbsNimLog.log = log;
        AbsNimLog.process = process;
        AbsNimLog.log.init(tag, dir, fileMaxSize, longFileMaxCount, level, debug, logInterceptor);
    }

    /**
     * The null check lets this be called before init, unlike the level methods.
     */
    public static void tryFlush() {
        if (log != null) {
            log.tryFlush();
        }

    }

    protected static LogBase getLog() {
        return log;
    }

    public static void v(String tag, String msg) {
        log.v(buildTag(tag), buildMessage(msg));
    }

    public static void v(String tag, String msg, Throwable tr) {
        log.v(buildTag(tag), buildMessage(msg), tr);
    }

    public static void d(String tag, String msg) {
        log.d(buildTag(tag), buildMessage(msg));
    }

    public static void d(String tag, String msg, Throwable tr) {
        log.d(buildTag(tag), buildMessage(msg), tr);
    }

    public static void i(String tag, String msg) {
        log.i(buildTag(tag), buildMessage(msg));
    }

    public static void i(String tag, String msg, Throwable tr) {
        log.i(buildTag(tag), buildMessage(msg), tr);
    }

    public static void w(String tag, String msg) {
        log.w(buildTag(tag), buildMessage(msg));
    }

    public static void w(String tag, String msg, Throwable tr) {
        log.w(buildTag(tag), buildMessage(msg), tr);
    }

    /**
     * Logs only the throwable, with an empty message passed through buildMessage.
     */
    public static void w(String tag, Throwable tr) {
        log.w(buildTag(tag), buildMessage(""), tr);
    }

    public static void e(String tag, String msg) {
        log.e(buildTag(tag), buildMessage(msg));
    }

    public static void e(String tag, String msg, Throwable tr) {
        log.e(buildTag(tag), buildMessage(msg), tr);
    }

    /**
     * Fixed-tag shortcuts: ui and core log at info and test at debug, and each tag still gets the
     * process prefix.
     */
    public static void ui(String msg) {
        log.i(buildTag("ui"), buildMessage(msg));
    }

    public static void core(String msg) {
        log.i(buildTag("core"), buildMessage(msg));
    }

    public static void test(String msg) {
        log.d(buildTag("test"), buildMessage(msg));
    }

    /**
     * Example: process "push" and tag "Net" give "[push]Net". A null or empty process returns the
     * tag as is.
     */
    protected static String buildTag(String tag) {
        return !TextUtils.isEmpty(process) ? "[" + process + "]" + tag : tag;
    }

    /**
     * Returns the message unchanged, so the output holds exactly the caller's text.
     */
    protected static String buildMessage(String message) {
        return message;
    }
}
