package com.netease.nim.uikit;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Stand-in for NetEase IM UI kit's one-to-one chat screen (the IM service and its UI kit can't be
 * had here): a plain screen naming the contact. Messages can't be sent from it.
 */
public class P2PSessionActivity extends AppCompatActivity {
    public static final String EXTRA_ACCOUNT = "account";
    public static final String EXTRA_ANCHOR = "anchor";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String account = getIntent().getStringExtra(EXTRA_ACCOUNT);
        setTitle(account);
        TextView view = new TextView(this);
        view.setText("会话：" + account);
        setContentView(view);
    }
}
