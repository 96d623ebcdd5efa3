package com.aliyun.svideo.music.music;

/** Stand-in for the Aliyun demo's OnMusicLoaderListener (Aliyun short-video SDK and its demo modules are not served by the registry; editing and composing run in native code): the editor asks the app for music pages. */
public interface OnMusicLoaderListener {
    void loadRefreshOnlineMusic();

    void loadMoreOnlineMusic();
}
