package com.qiyukf.unicorn.api;

import android.content.Context;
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

/**
 * Stand-in for Qiyu's Unicorn (Qiyu customer service is a remote chat service; its SDK is not served by the registry). It keeps the init state, the options, the user info set (id and
 * fields; setUserInfo needs a user id, else it refuses and reports failure) and the unread count
 * (0: no service sends messages). newServiceFragment gives a plain fragment that shows the consult
 * title.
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

    /** The chat screen: only the consult title, since no service answers. */
    public static class ServiceFragment extends Fragment {
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            LinearLayout root = new LinearLayout(inflater.getContext());
            root.setOrientation(LinearLayout.VERTICAL);
            root.setGravity(Gravity.CENTER_HORIZONTAL);
            TextView title = new TextView(inflater.getContext());
            title.setText(requireArguments().getString("title", ""));
            root.addView(title);
            return root;
        }
    }
}
