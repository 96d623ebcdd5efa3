package com.torlemex.im.common.activity;

import androidx.appcompat.app.AppCompatActivity;

/**
 * 云信相关界面的基类
 */
public abstract class UI extends AppCompatActivity {
}
