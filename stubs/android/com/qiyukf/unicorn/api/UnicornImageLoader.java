package com.qiyukf.unicorn.api;

import android.graphics.Bitmap;

/** Stand-in for Qiyu's UnicornImageLoader (Qiyu customer service is a remote chat service; its SDK is not served by the registry): the image loader Unicorn.init is given. */
public interface UnicornImageLoader {
    Bitmap loadImageSync(String uri, int width, int height);

    void loadImage(String uri, int width, int height, ImageLoaderListener listener);
}
