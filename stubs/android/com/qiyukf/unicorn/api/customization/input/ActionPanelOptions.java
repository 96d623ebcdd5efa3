package com.qiyukf.unicorn.api.customization.input;

/** Stand-in for Qiyu's ActionPanelOptions (Qiyu customer service is a remote chat service; its SDK is not served by the registry): where the panel's actions come from. */
public class ActionPanelOptions {
    public ActionListProvider actionListProvider;
}
