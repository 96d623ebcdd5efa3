package com.netease.nimlib.sdk;

import android.app.Activity;

import java.io.Serializable;

/** Stand-in for NetEase IM's StatusBarNotificationConfig (NetEase IM is a sign-in and messaging service that can't be had here; the registry serves only a 2015 build without this API): how new-message notifications look. */
public class StatusBarNotificationConfig implements Serializable {
    public boolean ring = true;
    public String notificationSound;
    public boolean vibrate = true;
    public int ledARGB = -1;
    public int ledOnMs = -1;
    public int ledOffMs = -1;
    public boolean hideContent;
    public boolean titleOnlyShowAppName;
    public int notificationSmallIconId;
    public boolean showBadge = true;
    public Class<? extends Activity> notificationEntrance;
}
