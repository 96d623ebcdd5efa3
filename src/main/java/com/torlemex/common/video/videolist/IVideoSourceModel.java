/*
 * One list item's playback data: getSourceType tells which source applies, and getFirstFrame feeds
 * the cover image.
 */
package com.torlemex.common.video.videolist;

import com.aliyun.player.source.UrlSource;
import com.aliyun.player.source.VidSts;

/**
 * 列表播放的视频数据源：uid、首帧图、类型，及 url 或 sts 播放源
 */
public interface IVideoSourceModel {

    VideoSourceType getSourceType();

    String getUUID();

    String getFirstFrame();

    UrlSource getUrlSource();

    VidSts getVidStsSource();
}
