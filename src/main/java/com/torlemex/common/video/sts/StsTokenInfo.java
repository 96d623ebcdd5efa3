/*
 * Carries the StsInfo credentials plus an expiration, kept as the raw string it was given and not
 * parsed or checked here.
 */
package com.torlemex.common.video.sts;

import com.aliyun.player.source.StsInfo;

/**
 * 阿里云 STS 临时凭证（播放鉴权）：播放器 StsInfo 的三项，加上过期时间
 */
public class StsTokenInfo extends StsInfo {
    private String expiration;

    public String getExpiration() { return expiration; }

    public void setExpiration(String expiration) { this.expiration = expiration; }
}
