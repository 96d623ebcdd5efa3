package com.qiyukf.unicorn.api;

/** Stand-in for Qiyu's UICustomization (Qiyu customer service is a remote chat service; its SDK is not served by the registry): the avatars and title bar of the chat screen. */
public class UICustomization {
    public String leftAvatar;
    public String rightAvatar;
    public int titleBackgroundColor;
    public boolean titleCenter;
}
