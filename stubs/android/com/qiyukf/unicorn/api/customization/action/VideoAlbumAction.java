package com.qiyukf.unicorn.api.customization.action;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.Fragment;

/**
 * Stand-in for Qiyu's VideoAlbumAction (Qiyu customer service is a remote chat service; its SDK is not served by the registry): an action of the chat input panel (text, icon) that
 * runs on a fragment of the chat screen for one account.
 */
public abstract class VideoAlbumAction {
    private final int textResId;
    private final String text;
    private final int iconResId;
    private final String iconUrl;
    private Fragment fragment;
    private String account;

    public VideoAlbumAction(int textResId, int iconResId) {
        this(textResId, null, iconResId, null);
    }

    public VideoAlbumAction(String text, String iconUrl) {
        this(0, text, 0, iconUrl);
    }

    public VideoAlbumAction(int textResId, String iconUrl) {
        this(textResId, null, 0, iconUrl);
    }

    private VideoAlbumAction(int textResId, String text, int iconResId, String iconUrl) {
        this.textResId = textResId;
        this.text = text;
        this.iconResId = iconResId;
        this.iconUrl = iconUrl;
    }

    public int getActionFontColor() { return 0; }

    public abstract void onClick();

    public void onActivityResult(int requestCode, int resultCode, Intent data) {}

    /** The chat screen this action is shown on, and the account it sends for. */
    public void setFragment(Fragment fragment, String account) {
        this.fragment = fragment;
        this.account = account;
    }

    public Fragment getFragment() { return fragment; }

    public Activity getActivity() { return fragment == null ? null : fragment.getActivity(); }

    public String getAccount() { return account; }

    public int getTextResId() { return textResId; }

    public String getText() { return text; }

    public int getIconResId() { return iconResId; }

    public String getIconUrl() { return iconUrl; }
}
