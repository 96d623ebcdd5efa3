package com.aliyun.player.nativeclass;

import java.util.List;

/** Stand-in for the Aliyun player's MediaInfo (the Aliyun player SDK is not served by the registry; it decodes video with native code): the tracks of the prepared source. */
public class MediaInfo {
    private final List<TrackInfo> trackInfos;

    public MediaInfo(List<TrackInfo> trackInfos) { this.trackInfos = trackInfos; }

    public List<TrackInfo> getTrackInfos() { return trackInfos; }
}
