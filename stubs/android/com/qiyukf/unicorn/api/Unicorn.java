package com.qiyukf.unicorn.api;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.qiyukf.unicorn.api.customization.action.VideoAlbumAction;

import java.util.Collections;
import java.util.List;

/**
 * Stand-in for Qiyu's Unicorn (Qiyu customer service is a remote chat service; its SDK is not served by the registry). It keeps the init state, the options, the user info set (id and
 * fields; setUserInfo needs a user id, else it refuses and reports failure) and the unread count
 * (0: no service sends messages). newServiceFragment gives a plain fragment that shows the consult
 * title and the input panel actions of the options (each runs on it, for the user set).
 */
public final class Unicorn {
    private static boolean init;
    private static String appKey;
    private static YSFOptions options;
    private static YSFUserInfo userInfo;
    private static int unreadCount;

    private Unicorn() {}

    public static boolean init(Context context, String key, YSFOptions ysfOptions, UnicornImageLoader imageLoader) {
        if (context == null || TextUtils.isEmpty(key)) return false;
        appKey = key;
        options = ysfOptions != null ? ysfOptions : new YSFOptions();
        init = true;
        return true;
    }

    public static boolean isInit() { return init; }

    public static String getAppKey() { return appKey; }

    public static boolean updateOptions(YSFOptions ysfOptions) {
        if (!init || ysfOptions == null) return false;
        options = ysfOptions;
        return true;
    }

    public static YSFOptions getOptions() { return options; }

    public static boolean setUserInfo(YSFUserInfo info, final RequestCallback<Void> callback) {
        final boolean ok = init && info != null && !TextUtils.isEmpty(info.userId);
        if (ok) userInfo = info;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (callback == null) return;
            if (ok) callback.onSuccess(null);
            else callback.onFailed(400);
        });
        return ok;
    }

    public static YSFUserInfo getUserInfo() { return userInfo; }

    public static void logout() {
        userInfo = null;
        unreadCount = 0;
    }

    public static int getUnreadCount() { return unreadCount; }

    public static Fragment newServiceFragment(String title, ConsultSource source, ViewGroup titleBar) {
        ServiceFragment fragment = new ServiceFragment();
        Bundle args = new Bundle();
        args.putString("title", !TextUtils.isEmpty(title) ? title : source != null && source.title != null ? source.title : "");
        fragment.setArguments(args);
        return fragment;
    }

    /** The chat screen: the consult title and the input panel's actions, since no service answers. */
    public static class ServiceFragment extends Fragment {
        private List<? extends VideoAlbumAction> actions = Collections.emptyList();

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            LinearLayout root = new LinearLayout(inflater.getContext());
            root.setOrientation(LinearLayout.VERTICAL);
            root.setGravity(Gravity.CENTER_HORIZONTAL);
            TextView title = new TextView(inflater.getContext());
            title.setText(requireArguments().getString("title", ""));
            root.addView(title);
            if (options != null && options.inputPanelOptions != null && options.inputPanelOptions.actionPanelOptions != null
                    && options.inputPanelOptions.actionPanelOptions.actionListProvider != null) {
                actions = options.inputPanelOptions.actionPanelOptions.actionListProvider.getActionList();
            }
            for (final VideoAlbumAction action : actions) {
                action.setFragment(this, userInfo == null ? null : userInfo.userId);
                TextView button = new TextView(inflater.getContext());
                button.setText(action.getText() != null ? action.getText() : getString(action.getTextResId()));
                button.setPadding(24, 24, 24, 24);
                button.setOnClickListener(v -> action.onClick());
                root.addView(button);
            }
            return root;
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            for (VideoAlbumAction action : actions) action.onActivityResult(requestCode, resultCode, data);
        }
    }
}
