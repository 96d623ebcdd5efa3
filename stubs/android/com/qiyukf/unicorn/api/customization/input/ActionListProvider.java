package com.qiyukf.unicorn.api.customization.input;

import com.qiyukf.unicorn.api.customization.action.VideoAlbumAction;

import java.util.List;

/** Stand-in for Qiyu's ActionListProvider (Qiyu customer service is a remote chat service; its SDK is not served by the registry): the actions the chat input panel shows. */
public interface ActionListProvider {
    List<? extends VideoAlbumAction> getActionList();
}
