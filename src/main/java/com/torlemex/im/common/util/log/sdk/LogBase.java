/*
 * Forwards log calls to android.util.Log. Every v, d, i, w and e overload goes through write,
 * which applies the level threshold, the debug switch and the optional interceptor before
 * printing. init sets the tag prefix, the level, the debug switch and the interceptor. tryFlush
 * does nothing, and output goes only to logcat.
 */
package com.torlemex.im.common.util.log.sdk;

import android.util.Log;

/**
 * 日志输出：低于 level 的日志丢弃，非 debug 时不输出 VERBOSE/DEBUG；LogInterceptor 可以拦掉一条日志
 */
public class LogBase {
    private String tag;
    /**
     * Before init the level lets everything through, but debug starts false, so only INFO and
     * above print.
     */
    private int level = Log.VERBOSE;
    private boolean debug;
    private LogInterceptor interceptor;

    public interface LogInterceptor {
        /** 返回 false 时这条日志不输出 */
        boolean checkValidBeforeWrite(String log);
    }

    public void init(String tag, String dir, int fileMaxSize, int longFileMaxCount, int level, boolean debug, LogInterceptor interceptor) {
        this.tag = tag;
        this.level = level;
        this.debug = debug;
        this.interceptor = interceptor;
    }

    public void tryFlush() {
    }

    public void v(String tag, String msg) { write(Log.VERBOSE, tag, msg, null); }

    public void v(String tag, String msg, Throwable tr) { write(Log.VERBOSE, tag, msg, tr); }

    public void d(String tag, String msg) { write(Log.DEBUG, tag, msg, null); }

    public void d(String tag, String msg, Throwable tr) { write(Log.DEBUG, tag, msg, tr); }

    public void i(String tag, String msg) { write(Log.INFO, tag, msg, null); }

    public void i(String tag, String msg, Throwable tr) { write(Log.INFO, tag, msg, tr); }

    public void w(String tag, String msg) { write(Log.WARN, tag, msg, null); }

    public void w(String tag, String msg, Throwable tr) { write(Log.WARN, tag, msg, tr); }

    public void e(String tag, String msg) { write(Log.ERROR, tag, msg, null); }

    public void e(String tag, String msg, Throwable tr) { write(Log.ERROR, tag, msg, tr); }

    private void write(int priority, String tag, String msg, Throwable tr) {
        // Android priorities rise from VERBOSE (2) to ERROR (6). With level INFO, d is dropped;
        // with debug off, VERBOSE and DEBUG are dropped whatever the level.
        if (priority < level || (!debug && priority < Log.INFO)) return;
        // The interceptor sees only the message, before any stack trace is added.
        if (interceptor != null && !interceptor.checkValidBeforeWrite(msg)) return;
        String text = tr == null ? msg : msg + '\n' + Log.getStackTraceString(tr);
        // A tag set in init becomes a prefix, so tag "NIM" and call tag "Auth" print as
        // "NIM/Auth"; if no tag was set, the call's tag is used alone.
        Log.println(priority, this.tag == null ? tag : this.tag + "/" + tag, text);
    }
}
