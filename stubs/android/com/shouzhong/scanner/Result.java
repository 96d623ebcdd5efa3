package com.shouzhong.scanner;

/** Stand-in for shouzhong Scanner's Result (shouzhong Scanner is not served by the registry; it decodes camera frames with native code): what was decoded and of which kind. */
public class Result {
    public static final int TYPE_CODE = 0;
    public static final int TYPE_BANK_CARD = 1;

    public int type;
    public String data;
    public String path;

    @Override
    public String toString() { return "Result{type=" + type + ", data=" + data + "}"; }
}
