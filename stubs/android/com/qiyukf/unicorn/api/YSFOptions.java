package com.qiyukf.unicorn.api;

/** Stand-in for Qiyu's YSFOptions (Qiyu customer service is a remote chat service; its SDK is not served by the registry): the chat screen's look and its input panel. */
public class YSFOptions {
    public UICustomization uiCustomization;
    public boolean isPullMessageFromServer;
    public com.qiyukf.unicorn.api.customization.input.InputPanelOptions inputPanelOptions;
}
