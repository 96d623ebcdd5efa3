package com.torlemex.baselib.ui;

import androidx.appcompat.app.AppCompatActivity;

/**
 * 所有界面的 AppCompatActivity 基类
 */
public class BaseJavaActivity extends AppCompatActivity {
}
