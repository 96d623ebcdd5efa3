/*
 * Keeps the items in one mutable list that subclasses reach through list or getDataList, and
 * leaves creating holders to subclasses. Each bind makes the cover visible again and loads the
 * item's first frame into it.
 */
package com.torlemex.common.video.videolist;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表播放 adapter 基类：持有数据列表，绑定时加载首帧封面
 */
public abstract class BaseVideoListAdapter<VH extends BaseHolder, T extends IVideoSourceModel> extends RecyclerView.Adapter<VH> {

    protected Context context;
    protected List<T> list = new ArrayList<>();

    public BaseVideoListAdapter(Context context) {
        this.context = context;
    }

    @Override
    public void onBindViewHolder(@NonNull VH holder, int position) {
        holder.getCoverView().setVisibility(android.view.View.VISIBLE);
        // Glide.with(itemView) ties the load to the view, and loading into the reused cover view
        // replaces the request a recycled holder still had.
        Glide.with(holder.itemView).load(list.get(position).getFirstFrame()).into(holder.getCoverView());
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public List<T> getDataList() {
        return list;
    }

    /** Replaces the items (the list given is copied, so the caller may keep changing its own). */
    public void refreshData(List<T> data) {
        // The copy matters when data is the adapter's own list, e.g. refreshData(getDataList()):
        // clearing first would empty data too and leave no items.
        List<T> copy = new ArrayList<>(data);
        list.clear();
        list.addAll(copy);
        notifyDataSetChanged();
    }

    public void addMoreData(List<T> data) {
        int start = list.size();
        list.addAll(data);
        // Only the appended range is announced, starting at the old size; e.g. 10 items plus 5
        // reports positions 10 to 14.
        notifyItemRangeInserted(start, data.size());
    }
}
