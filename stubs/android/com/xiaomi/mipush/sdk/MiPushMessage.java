package com.xiaomi.mipush.sdk;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/** Stand-in for MiPush's MiPushMessage (Xiaomi MiPush is not served by the registry; it needs Xiaomi's push service on a Xiaomi device): a notification or pass-through message. */
public class MiPushMessage implements Serializable {
    private String title = "";
    private String description = "";
    private String content = "";
    private HashMap<String, String> extra = new HashMap<>();

    public String getTitle() { return title; }

    public void setTitle(String title) { this.title = title; }

    public String getDescription() { return description; }

    public void setDescription(String description) { this.description = description; }

    public String getContent() { return content; }

    public void setContent(String content) { this.content = content; }

    public Map<String, String> getExtra() { return extra; }

    public void setExtra(Map<String, String> extra) { this.extra = extra == null ? new HashMap<>() : new HashMap<>(extra); }

    @Override
    public String toString() { return "MiPushMessage{title=" + title + ", description=" + description + ", extra=" + extra + "}"; }
}
