package com.qiyukf.unicorn.api.customization.input;

/** Stand-in for Qiyu's InputPanelOptions (Qiyu customer service is a remote chat service; its SDK is not served by the registry): the chat input panel's options. */
public class InputPanelOptions {
    public ActionPanelOptions actionPanelOptions;
}
