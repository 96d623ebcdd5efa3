package com.shouzhong.scanner;

import android.graphics.Rect;

/** Stand-in for shouzhong Scanner's IViewFinder (shouzhong Scanner is not served by the registry; it decodes camera frames with native code): the frame decoding looks in. */
public interface IViewFinder {
    Rect getFramingRect();
}
