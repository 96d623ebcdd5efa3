/*
 * Two kinds of source: a URL source, or an item marked as not to be shown.
 */
package com.torlemex.common.video.videolist;

/**
 * 视频数据源类型：url 播放，或不展示（列表刷新时移除）
 */
public enum VideoSourceType {
    TYPE_URL,
    TYPE_ERROR_NOT_SHOW
}
