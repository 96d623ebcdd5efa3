/*
 * Holds a video list and a thin loading bar in one full-size FrameLayout and forwards the host's
 * calls to the list. Construction adds the list with its adapter, then the bar, so the bar is
 * drawn above the video. Refresh and load-more events from the list reach whatever listener the
 * host has set by then, and player buffering toggles the bar. Data replacement, appending and load
 * failure each end by hiding the bar.
 */
package com.torlemex.technician.ui.video.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.aliyun.common.utils.DensityUtil;
import com.aliyun.player.IPlayer;
import com.aliyun.player.source.StsInfo;
import com.torlemex.common.video.LoadingView;
import com.torlemex.common.video.sts.StsTokenInfo;
import com.torlemex.technician.api.CJVideoListBean;
import com.torlemex.technician.ui.video.view.adapter.TechVideoListAdapter;

import java.util.List;

public class TechVideoPlayView extends FrameLayout {

    private static final String TAG = "AlivcVideoPlayView";
    /**
     * Builds the child views in the constructor; onDestroy nulls only this field, not the view's
     * getContext().
     */
    private Context context;
    private TechVideoListAdapter mVideoAdapter;
    private TechVideoListView videoListView;
    private LoadingView mLoadingView;
    /**
     * Checked for null on every relayed event, so events before registration are dropped.
     */
    private TechVideoListView.OnRefreshDataListener onRefreshDataListener;
    /**
     * If unset, getFragmentManager falls back to the view's context.
     */
    private FragmentActivity mActivity;


    public TechVideoPlayView(@NonNull Context context) {
        this(context,null);

    }

    public TechVideoPlayView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    /**
     * The list goes in first and the loading view second, so the FrameLayout paints the bar on top
     * of the list.
     */
    private void init() {
        initPlayListView();
        initLoadingView();
    }


    private void initPlayListView() {
        videoListView = new TechVideoListView(context);
        mVideoAdapter = new TechVideoListAdapter(context);
        videoListView.setAdapter(mVideoAdapter);
        videoListView.setVisibility(VISIBLE);
        videoListView.setPlayerCount(2);
        // Looks up onRefreshDataListener when each event fires, so the host may register it after
        // the view is built.
        videoListView.setOnRefreshDataListener(new TechVideoListView.OnRefreshDataListener() {
            @Override
            public void onRefresh() {
                if (onRefreshDataListener != null) {
                    onRefreshDataListener.onRefresh();
                }
            }

            @Override
            public void onLoadMore() {
                if (onRefreshDataListener != null) {
                    onRefreshDataListener.onLoadMore();
                }
            }

        });
        // Buffering start shows the bar and end hides it; both rely on mLoadingView, which is
        // created right after this method, so no event may arrive before init() completes.
        videoListView.setLoadingListener(new IPlayer.OnLoadingStatusListener() {
            @Override
            public void onLoadingBegin() {
                mLoadingView.start();
            }

            @Override
            public void onLoadingProgress(int percent, float kbps) {

            }

            @Override
            public void onLoadingEnd() {
                mLoadingView.cancle();
            }
        });
        addSubView(videoListView);
    }

    private void initLoadingView() {
        mLoadingView = new LoadingView(context);
        // Full width, 5 pixels high, with a 4 dp bottom margin scaled to pixels for the device
        // density.
        LayoutParams mLoadingLP = new LayoutParams(LayoutParams.MATCH_PARENT, 5);
        mLoadingLP.setMargins(0, 0, 0, DensityUtil.dip2px(getContext(), 4));
        mLoadingLP.gravity = Gravity.CENTER;
        addView(mLoadingView, mLoadingLP);
    }

    private void addSubView(View view) {
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }
    /**
     * 添加增加按钮的点击事件
     */
    public void setOnItemClickListener(TechVideoListAdapter.OnItemBtnClick itemBtnClick){
        // No effect if the adapter is missing.
        if (mVideoAdapter == null){
            return;
        }
        mVideoAdapter.setItemBtnClick(itemBtnClick);
    }

    /**
     * After the list takes the new data the bar is hidden, since loading is over.
     */
    public void refreshVideoList(List<CJVideoListBean> data) {
        videoListView.refreshData(data);
        // 数据刷新结束，隐藏加载中
        mLoadingView.cancle();
    }

    /**
     * Like the one-argument form, with curIndex handed through to the list.
     */
    public void refreshVideoList(List<CJVideoListBean> data,int curIndex) {
        videoListView.refreshData(data,curIndex);
        // 数据刷新结束，隐藏加载中
        mLoadingView.cancle();
    }

    public void updateAdapterCommentNum(int num){
        videoListView.updateAdapterCommentNum(num);
    }

    public List<CJVideoListBean> getDataList() {
        return videoListView.getDataList();
    }

    /**
     * Adds to the end of the current data instead of replacing it, then hides the bar.
     */
    public void addMoreData(List<CJVideoListBean> data) {
        videoListView.addMoreData(data);
        // 数据刷新结束，隐藏加载中
        mLoadingView.cancle();
    }

    /**
     * Undoes the background flag set in onPause.
     */
    public void onResume() {
        videoListView.setOnBackground(false);
    }

    public void onStart() {

    }

    /**
     * Hides the bar only.
     */
    public void onStop() {
        mLoadingView.cancle();
    }

    public void onPause() {
        videoListView.setOnBackground(true);
    }

    public void onDestroy() {
        context = null;
    }


    /**
     * 视频列表接口返回错误
     */
    public void loadFailure() {
        // Hides the bar before the list shows its failure state.
        mLoadingView.cancle();
        videoListView.loadFailure();
    }

    public void setOnRefreshDataListener(TechVideoListView.OnRefreshDataListener listener) {
        this.onRefreshDataListener = listener;
    }

    /**
     * Uses mActivity if set, else the context when it is a FragmentActivity, else returns null.
     */
    private FragmentManager getFragmentManager(){
        FragmentManager fragmentManager = null;
        if (mActivity != null) {
            fragmentManager = mActivity.getSupportFragmentManager();
        } else {
            Context context = getContext();
            if (context instanceof FragmentActivity) {
                FragmentActivity fa = (FragmentActivity) context;
                fragmentManager = fa.getSupportFragmentManager();
            }
        }
        return fragmentManager;
    }

    /**
     * Skips all work if the list is null, the current uid is null or empty, or the token is null;
     * otherwise copies key id, secret and security token into a new StsInfo and calls moveTo for
     * that uid.
     */
    public void refreshStsInfo(StsTokenInfo stsTokenInfo){
        if(videoListView != null){
            String VideoId = videoListView.getCurrentUid();
            if(!TextUtils.isEmpty(VideoId)){
                if(null != stsTokenInfo){
                    StsInfo mStsInfo = new StsInfo();
                    mStsInfo.setAccessKeyId(stsTokenInfo.getAccessKeyId());
                    mStsInfo.setAccessKeySecret(stsTokenInfo.getAccessKeySecret());
                    mStsInfo.setSecurityToken(stsTokenInfo.getSecurityToken());
                    videoListView.moveTo(VideoId,mStsInfo);
                }
            }
        }
    }

    /**
     * 从播放列表中移除当前播放
     */
    public void removeCurrentPlayVideo() {
        videoListView.removeCurrentPlayVideo();
    }

    /**
     * Passes the flag straight to the list.
     */
    public void closeRefreshOrMore(Boolean isClose) {
        videoListView.closeRefreshOrMore(isClose);
    }
}
