package com.aliyun.player.source;

/** Stand-in for the Aliyun player's UrlSource (the Aliyun player SDK is not served by the registry; it decodes video with native code). */
public class UrlSource {
    private String uri;

    public String getUri() { return uri; }

    public void setUri(String uri) { this.uri = uri; }
}
