/*
 * Wraps a video list in a full-size FrameLayout with a thin loading bar drawn over it, and hands
 * the host's data, lifecycle and credential calls on to that list. The constructor builds the list
 * and its adapter first, then adds the bar, so the bar sits on top. The list's refresh and
 * load-more events go on to a host listener that can be set at any time. Player buffering start
 * and end show and hide the bar. Replacing, appending or failing data hides the bar after the list
 * is updated.
 */
package com.torlemex.technician.ui.video.all;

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
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.aliyun.common.utils.DensityUtil;
import com.aliyun.player.IPlayer;
import com.aliyun.player.source.StsInfo;
import com.torlemex.common.video.LoadingView;
import com.torlemex.common.video.sts.StsTokenInfo;
import com.torlemex.technician.api.ListPlayVideoChildBean;

import java.util.List;

public class ListPlayVideoPlayView extends FrameLayout {

    private static final String TAG = "AlivcVideoPlayView";
    /**
     * Used to build the child views during construction; onDestroy clears only this field, while
     * the view's own getContext() stays set.
     */
    private Context context;
    private ListPlayVideoListAdapter mVideoAdapter;
    private ListPlayVideoListView videoListView;
    private LoadingView mLoadingView;
    /**
     * May stay null; each relayed event checks it, so events that arrive before
     * setOnRefreshDataListener is called are dropped.
     */
    private ListPlayVideoListView.OnRefreshDataListener onRefreshDataListener;
    /**
     * When null, getFragmentManager falls back to the view's own context.
     */
    private FragmentActivity mActivity;


    public ListPlayVideoPlayView(@NonNull Context context) {
        this(context,null);

    }

    public ListPlayVideoPlayView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    /**
     * Order matters: the list is added before the loading view, and a FrameLayout draws later
     * children on top, so the bar shows over the video.
     */
    private void init() {
        initPlayListView();
        initLoadingView();
    }


    private void initPlayListView() {
        videoListView = new ListPlayVideoListView(context);
        mVideoAdapter = new ListPlayVideoListAdapter(context);
        videoListView.setAdapter(mVideoAdapter);
        videoListView.setVisibility(VISIBLE);
        videoListView.setPlayerCount(2);
        // The relay reads the field at event time rather than capturing a listener now, which is
        // why the host can register after construction.
        videoListView.setOnRefreshDataListener(new ListPlayVideoListView.OnRefreshDataListener() {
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
        // These callbacks use mLoadingView, which is created only after this method returns, so
        // they depend on no buffering event firing before init() finishes; progress updates are
        // ignored.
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
        // The bar fills the width, is 5 pixels tall, and has a 4 dp bottom margin converted to
        // pixels for the screen density.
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
    public void setOnItemClickListener(ListPlayVideoListAdapter.OnItemBtnClick itemBtnClick){
        // Returns without effect if the adapter is missing.
        if (mVideoAdapter == null){
            return;
        }
        mVideoAdapter.setItemBtnClick(itemBtnClick);
    }

    /**
     * Replaces the list contents, then hides the bar because the awaited data has arrived.
     */
    public void refreshVideoList(List<ListPlayVideoChildBean> data) {
        videoListView.refreshData(data);
        // 数据刷新结束，隐藏加载中
        mLoadingView.cancle();
    }

    /**
     * Same as the one-argument form, but curIndex is passed through to the list along with the
     * data.
     */
    public void refreshVideoList(List<ListPlayVideoChildBean> data,int curIndex) {
        videoListView.refreshData(data,curIndex);
        // 数据刷新结束，隐藏加载中
        mLoadingView.cancle();
    }

    public void updateAdapterCommentNum(int num){
        videoListView.updateAdapterCommentNum(num);
    }

    public void updateAdapterShareNum(int num){
        videoListView.updateAdapterShareNum(num);
    }

    public List<ListPlayVideoChildBean> getDataList() {
        return videoListView.getDataList();
    }

    /**
     * Appends rather than replaces, then hides the bar as the load-more request is over.
     */
    public void addMoreData(List<ListPlayVideoChildBean> data) {
        videoListView.addMoreData(data);
        // 数据刷新结束，隐藏加载中
        mLoadingView.cancle();
    }

    /**
     * Clears the background flag that onPause sets, so the list knows the host is visible again.
     */
    public void onResume() {
        videoListView.setOnBackground(false);
    }

    public void onStart() {

    }

    /**
     * Only hides the bar; playback state is left to onPause.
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
        // The bar is hidden first, then the list handles its own failure state.
        mLoadingView.cancle();
        videoListView.loadFailure();
    }

    public void setOnRefreshDataListener(ListPlayVideoListView.OnRefreshDataListener listener) {
        this.onRefreshDataListener = listener;
    }

    /**
     * Prefers mActivity; otherwise uses the view's context only if it is a FragmentActivity, and
     * returns null for any other context.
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
     * Does nothing unless the list exists, its current uid is neither null nor empty, and a token
     * is given; otherwise the three token fields are copied into a new StsInfo and passed to
     * moveTo with that uid.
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
     *  设置是否需要刷新
     */
    public void setRefreshViewRefreshing(Boolean isRefreshing){
        videoListView.setRefreshViewRefreshing(isRefreshing);
    }

    /**
     * 修改空布局图片
     */
    public void updateEmptyImageRes(boolean isMessage){
        videoListView.updateEmptyImageRes(isMessage);
    }

    /**
     * Passes the listener through to the list's empty-state refresh.
     */
    public void setRecyclerEmptyRefreshListener(SwipeRefreshLayout.OnRefreshListener onRefreshListener){
        videoListView.setRecyclerEmptyRefreshListener(onRefreshListener);
    }

    /**
     * Tells the list whether its empty-state refresh has finished.
     */
    public void isRecyclerEmptyRefreshComplete(boolean isRecyclerEmptyRefreshComplete){
        videoListView.isRecyclerEmptyRefreshComplete(isRecyclerEmptyRefreshComplete);
    }

}
