package com.shouzhong.scanner;

/** Stand-in for shouzhong Scanner's Callback (shouzhong Scanner is not served by the registry; it decodes camera frames with native code). */
public interface Callback {
    void result(Result result);
}
