/*
 * Declares, through three abstract accessors, an item's cover, player container and play icon, so
 * list code can reach them without knowing the layout; BaseVideoListAdapter reads the cover on
 * every bind.
 */
package com.torlemex.common.video.videolist;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 列表播放 item：封面、播放器容器（共享播放器 view 加在其中）、暂停图标
 */
public abstract class BaseHolder extends RecyclerView.ViewHolder {

    public BaseHolder(@NonNull View itemView) {
        super(itemView);
    }

    public abstract ImageView getCoverView();

    public abstract ViewGroup getContainerView();

    public abstract ImageView getPlayIcon();
}
