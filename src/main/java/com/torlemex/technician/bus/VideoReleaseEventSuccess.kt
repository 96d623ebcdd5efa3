package com.torlemex.technician.bus

/** 视频发布成功通知 */
class VideoReleaseEventSuccess
