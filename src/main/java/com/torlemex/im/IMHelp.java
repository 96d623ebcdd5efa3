/*
 * Static helpers for the IM account. The logged-in account is read and written under the key
 * "account" in the "imCache" SPUtils store, and account names are built by putting a prefix before
 * a phone number. The class also holds a process-wide launching flag, reads the IM app key from
 * manifest meta-data, and builds a status-bar notification config.
 */
package com.torlemex.im;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.Utils;
import com.netease.nimlib.sdk.StatusBarNotificationConfig;

/**
 * 云信账号：技师端账号 tech+手机号，用户端账号 member+手机号；当前登录账号存在 SP("imCache")
 */
public final class IMHelp {
    private static final String TECH_PREFIX = "tech";
    private static final String MEMBER_PREFIX = "member";

    /**
     * Kept only in memory for the life of the process; it is not saved to the store.
     */
    private static boolean mainTaskLaunching;

    private IMHelp() {
    }

    public static String getAccount() {
        return SPUtils.getInstance("imCache").getString("account");
    }

    public static void setAccount(String account) {
        // A null account is stored as an empty string.
        SPUtils.getInstance("imCache").put("account", account == null ? "" : account);
    }

    public static boolean isMainTaskLaunching() {
        return mainTaskLaunching;
    }

    public static void setMainTaskLaunching(boolean launching) {
        mainTaskLaunching = launching;
    }

    public static String getTechAccount(String phone) {
        // Plain concatenation, for example phone 13812345678 gives tech13812345678; the same holds
        // for the member prefix below.
        return TECH_PREFIX + phone;
    }

    public static String getMemberAccount(String phone) {
        return MEMBER_PREFIX + phone;
    }

    /** manifest 中的 meta-data com.netease.nim.appKey */
    public static String getImAppKey() {
        try {
            // GET_META_DATA is what makes metaData get filled in. No meta-data, no such key, or a
            // failed package lookup all give null.
            ApplicationInfo info = Utils.getApp().getPackageManager()
                    .getApplicationInfo(Utils.getApp().getPackageName(), PackageManager.GET_META_DATA);
            Bundle meta = info.metaData;
            return meta == null ? null : meta.getString("com.netease.nim.appKey");
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /** 默认的通知栏提醒：响铃、震动，点击回到启动页 */
    public static StatusBarNotificationConfig getNotificationConfig() {
        StatusBarNotificationConfig config = new StatusBarNotificationConfig();
        config.ring = true;
        config.vibrate = true;
        config.showBadge = true;
        return config;
    }
}
