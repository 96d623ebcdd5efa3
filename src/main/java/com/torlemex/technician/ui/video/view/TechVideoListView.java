/*
 * Full-screen, vertically paged video list in which a single player view, a TextureView inside an
 * inflated container, is moved from row to row, while one list player holds a source for each
 * URL-type item keyed by its UUID. The PagerLayoutManager callbacks drive playback: onInitComplete
 * and onPageSelected call startPlay, which attaches the container to the row and moves the player
 * to that source; onPageRelease calls stopPlay, which detaches the container and stops the player.
 * refreshData and addMoreData drop not-shown items and then feed the same items to both the
 * adapter and the player, so that positions and sources stay in step, and loadMoreIfNeeded asks
 * the OnRefreshDataListener for further pages. The isPause and isOnBackground flags decide whether
 * a prepared source starts. setAdapter has to be called before any data or page callback arrives,
 * because startPlay and loadMoreIfNeeded read the adapter and its list.
 */
package com.torlemex.technician.ui.video.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.SurfaceTexture;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.aliyun.player.AliListPlayer;
import com.aliyun.player.AliPlayerFactory;
import com.aliyun.player.IPlayer;
import com.aliyun.player.nativeclass.PlayerConfig;
import com.aliyun.player.source.StsInfo;
import com.aliyun.player.source.UrlSource;
import com.torlemex.common.R;
import com.torlemex.common.video.videolist.BaseHolder;
import com.torlemex.common.video.videolist.PagerLayoutManager;
import com.torlemex.common.video.videolist.RecyclerViewEmptySupport;
import com.torlemex.common.video.videolist.VideoQuality;
import com.torlemex.common.video.videolist.VideoSourceType;
import com.torlemex.technician.api.CJVideoListBean;
import com.torlemex.technician.ui.video.view.adapter.TechVideoListAdapter;

import java.util.Iterator;
import java.util.List;

/**
 * 技师作品的全屏竖向视频列表：一个共享的播放器 view 在各 item 间移动（ListPlayVideoListView 的作品版）。
 * closeRefreshOrMore(true) 关闭下拉刷新和加载更多（评论跳转只播一个视频）。
 */
public class TechVideoListView extends FrameLayout {

    private static final String TAG = "TechVideoListView";
    /**
     * Example: with 10 items, selecting position 6 leaves 4, which is below 5, so more are
     * requested.
     */
    private static final int DEFAULT_PRELOAD_NUMBER = 5;    // 剩余视频少于该数量时加载更多

    private final Context mContext;
    private TechVideoListAdapter adapter;
    private List<CJVideoListBean> list;
    private SwipeRefreshLayout refreshView;
    private PagerLayoutManager pagerLayoutManager;
    /**
     * One player shared by every row; the row at mCurrentPosition is the one that holds its view.
     */
    private AliListPlayer mListPlayer;
    private View mPlayerViewContainer;
    private RecyclerViewEmptySupport recycler;
    private OnRefreshDataListener onRefreshDataListener;
    /**
     * Set from outside; the player's own loading listener forwards to it and tolerates null.
     */
    private IPlayer.OnLoadingStatusListener mLoadingListener;
    private ImageView mPlayIcon;

    /**
     * Set by a tap or by going to the background, and cleared by startPlay, so every newly
     * selected page starts unpaused.
     */
    private boolean isPause = false;
    /**
     * Set when a load-more page comes back empty, and cleared only by refreshData; while set, no
     * more pages are requested.
     */
    private boolean isEnd;
    /**
     * Set before onRefresh or onLoadMore is called, and cleared by refreshData, addMoreData and
     * loadFailure, so only one request is outstanding at a time.
     */
    private boolean isLoadingData;
    private boolean isCloseRefreshOrMore;
    /**
     * Starts as true, so a prepared source does not start playing until setOnBackground(false) is
     * called.
     */
    private boolean isOnBackground = true;
    /**
     * Besides marking the playing row, this is the reference startPlay uses to choose between
     * moving to the next source, the previous one, or a source by UUID.
     */
    private int mCurrentPosition;
    /**
     * Position whose page was released while it was current, or -1; it lets onPageSelected play
     * the same position again.
     */
    private int mLastStopPosition = -1;

    public TechVideoListView(@NonNull Context context) {
        super(context);
        mContext = context;
        // The player is created first, because the callbacks set up in init use mListPlayer.
        initPlayer();
        init();
    }

    private void initPlayer() {
        mPlayerViewContainer = View.inflate(getContext(), R.layout.layout_common_player_view, null);
        TextureView textureView = mPlayerViewContainer.findViewById(R.id.texture_view_video_common);
        // A single tap toggles pause only while this view is shown. onDown returns true, so
        // onTouch consumes ACTION_DOWN and the container keeps receiving the rest of the gesture,
        // which the detector needs in order to confirm a tap.
        GestureDetector gestureDetector = new GestureDetector(mContext, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (TechVideoListView.this.isShown()) onPauseClick();
                return true;
            }

            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }
        });
        mPlayerViewContainer.setOnTouchListener(new OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return gestureDetector.onTouchEvent(motionEvent);
            }
        });
        textureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
                if (mListPlayer != null) {
                    // A new Surface is wrapped around each newly available texture, and redraw
                    // repaints onto it.
                    mListPlayer.setSurface(new Surface(surfaceTexture));
                    mListPlayer.redraw();
                }
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
                if (mListPlayer != null) mListPlayer.redraw();
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
                if (mListPlayer != null) mListPlayer.setSurface(null);
                return false;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
            }
        });

        mListPlayer = AliPlayerFactory.createAliListPlayer(mContext);
        PlayerConfig mConfig = mListPlayer.getConfig();
        mConfig.mClearFrameWhenStop = true;
        mListPlayer.setConfig(mConfig);
        // Each video loops. Auto-play is off, so starting happens only in the prepared listener,
        // under the pause and background checks.
        mListPlayer.setLoop(true);
        mListPlayer.setAutoPlay(false);
        mListPlayer.setDefinition(VideoQuality.PLAY.getValue());
        mListPlayer.setOnLoadingStatusListener(new IPlayer.OnLoadingStatusListener() {
            @Override
            public void onLoadingBegin() {
                if (mLoadingListener != null) mLoadingListener.onLoadingBegin();
            }

            @Override
            public void onLoadingEnd() {
                if (mLoadingListener != null) mLoadingListener.onLoadingEnd();
            }

            @Override
            public void onLoadingProgress(int loadingPercent, float loadSpeed) {
                if (mLoadingListener != null) mLoadingListener.onLoadingProgress(loadingPercent, loadSpeed);
            }
        });
        mListPlayer.setOnPreparedListener(() -> {
            // Example: a moveTo while in the background only prepares the source; playback begins
            // later through resumePlay when setOnBackground(false) is called.
            if (!isPause && !isOnBackground) mListPlayer.start();
        });
        mListPlayer.setOnRenderingStartListener(() -> {
            // 隐藏封面
            BaseHolder holder = (BaseHolder) recycler.findViewHolderForLayoutPosition(mCurrentPosition);
            if (holder != null) holder.getCoverView().setVisibility(View.GONE);
            if (mLoadingListener != null) mLoadingListener.onLoadingEnd();
        });
        // Player errors are only logged; nothing changes on screen.
        mListPlayer.setOnErrorListener(errorInfo -> Log.e(TAG, "player error: code=" + errorInfo.getCode() + ", msg=" + errorInfo.getMsg()));
    }

    private void init() {
        View viewRoot = LayoutInflater.from(mContext).inflate(R.layout.layout_video_list, this, true);
        recycler = viewRoot.findViewById(R.id.recycler);
        refreshView = viewRoot.findViewById(R.id.refresh_view);
        refreshView.setColorSchemeColors(
                ContextCompat.getColor(mContext, R.color.color_F14849),
                ContextCompat.getColor(mContext, R.color.color_F3C2C3),
                ContextCompat.getColor(mContext, R.color.color_FFD0D1));
        refreshView.setOnRefreshListener(() -> {
            // With no listener set, or with refresh closed, the spinner is switched off at once
            // and nothing is requested.
            if (onRefreshDataListener != null && !isCloseRefreshOrMore) {
                isLoadingData = true;
                onRefreshDataListener.onRefresh();
            } else {
                refreshView.setRefreshing(false);
            }
        });
        recycler.setHasFixedSize(true);
        pagerLayoutManager = new PagerLayoutManager(mContext);
        pagerLayoutManager.setItemPrefetchEnabled(true);
        recycler.setLayoutManager(pagerLayoutManager);
        pagerLayoutManager.setOnViewPagerListener(new PagerLayoutManager.OnViewPagerListener() {
            @Override
            public void onInitComplete() {
                int first = pagerLayoutManager.findFirstVisibleItemPosition();
                // If nothing is laid out yet (-1), the position set earlier, for example by
                // refreshData(data, currentPage), is kept.
                if (first != -1) mCurrentPosition = first;
                loadMoreIfNeeded(mCurrentPosition);
                startPlay(mCurrentPosition);
                // Cleared so that a stop recorded before layout does not count against the page
                // that has just started.
                mLastStopPosition = -1;
            }

            @Override
            public void onPageRelease(boolean isNext, int position) {
                // Releasing any page other than the playing one leaves the player alone.
                if (mCurrentPosition == position) {
                    mLastStopPosition = position;
                    stopPlay();
                    BaseHolder holder = (BaseHolder) recycler.findViewHolderForLayoutPosition(position);
                    if (holder != null) {
                        // The cover is shown again and the play icon hidden, so the row looks
                        // unplayed when it is scrolled back into view.
                        holder.getCoverView().setVisibility(View.VISIBLE);
                        if (holder.getPlayIcon() != null) holder.getPlayIcon().setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onPageSelected(int position, boolean isBottom) {
                // Reselecting the page that is already playing is ignored unless it was released
                // in between. Example: current 3, page 3 released (last stop 3), page 3 selected
                // again, and it plays again.
                if (mCurrentPosition == position && mLastStopPosition != position) return;
                loadMoreIfNeeded(position);
                // Shown on the last item only once a load-more has returned an empty page.
                if (adapter.getItemCount() == position + 1 && isEnd) {
                    Toast.makeText(getContext(), "已经是最后一个视频了", Toast.LENGTH_SHORT).show();
                }
                // startPlay runs before mCurrentPosition is updated, because it compares the new
                // position with the old one.
                startPlay(position);
                mCurrentPosition = position;
            }
        });
    }

    /** 剩余不足 DEFAULT_PRELOAD_NUMBER 个时加载更多（关闭加载更多时不加载） */
    private void loadMoreIfNeeded(int position) {
        // Requested only when fewer than DEFAULT_PRELOAD_NUMBER items lie ahead, no request is
        // outstanding, the end has not been reached, load-more is not closed, and a listener is
        // set.
        if ((adapter.getItemCount() - position) < DEFAULT_PRELOAD_NUMBER && !isLoadingData && !isEnd && !isCloseRefreshOrMore
                && onRefreshDataListener != null) {
            isLoadingData = true;
            onRefreshDataListener.onLoadMore();
        }
    }

    private void stopPlay() {
        ViewParent parent = mPlayerViewContainer.getParent();
        // If the container is attached nowhere, nothing is playing, so the player is left
        // untouched.
        if (parent == null) return;
        if (parent instanceof FrameLayout) ((FrameLayout) parent).removeView(mPlayerViewContainer);
        mListPlayer.stop();
        mListPlayer.setSurface(null);
    }

    private void startPlay(int position) {
        // Positions outside the list are ignored.
        if (position < 0 || position >= list.size()) return;
        CJVideoListBean bean = list.get(position);
        isPause = false;
        BaseHolder holder = (BaseHolder) recycler.findViewHolderForLayoutPosition(position);
        // If the row is not laid out, nothing is attached or played.
        if (holder == null) return;
        mPlayIcon = holder.getPlayIcon();
        mPlayIcon.setVisibility(View.GONE);
        ViewParent parent = mPlayerViewContainer.getParent();
        // The container is detached from its previous row first, since adding a view that already
        // has a parent throws.
        if (parent instanceof FrameLayout) ((ViewGroup) parent).removeView(mPlayerViewContainer);
        // Index 0 places the video beneath the row's other children, such as the cover and the
        // icons.
        holder.getContainerView().addView(mPlayerViewContainer, 0);
        if (bean.getSourceType() == VideoSourceType.TYPE_URL) {
            // Example: going from 4 to 5 calls moveToNext, going from 5 to 4 calls moveToPrev, and
            // a jump such as 0 to 7, or replaying the same position (difference 0), calls moveTo
            // by UUID. Items that are not URL-type get the view attached but no source change.
            if ((position - mCurrentPosition) == 1) mListPlayer.moveToNext();
            else if ((position - mCurrentPosition) == -1) mListPlayer.moveToPrev();
            else mListPlayer.moveTo(bean.getUUID());
        }
    }

    public List<CJVideoListBean> getDataList() {
        return adapter.getDataList();
    }

    /**
     * Only URL-type items with a UrlSource are added, keyed by UUID, the same key that moveTo and
     * removeSource use.
     */
    private void addToPlayer(List<CJVideoListBean> data) {
        for (CJVideoListBean bean : data) {
            if (bean.getSourceType() != VideoSourceType.TYPE_URL) continue;
            UrlSource urlSource = bean.getUrlSource();
            if (urlSource != null) mListPlayer.addUrl(urlSource.getUri(), bean.getUUID());
        }
    }

    /**
     * Not-shown items are removed before either the player or the adapter sees the data, so both
     * receive the same sequence. The player's sources are cleared and rebuilt, and the end and
     * loading flags are reset.
     */
    public void refreshData(List<CJVideoListBean> data) {
        clearNotShowVideo(data);
        if (refreshView.isRefreshing()) refreshView.setRefreshing(false);
        mListPlayer.clear();
        addToPlayer(data);
        isEnd = false;
        isLoadingData = false;
        adapter.refreshData(data);
    }

    public void refreshData(List<CJVideoListBean> data, int currentPage) {
        // The page is clamped into range, then shifted back by the number of removed items before
        // it. Example: [A*, B, C*, D, E] with page 3 (D), where A and C are not shown, gives 3 - 2
        // = 1, which is D in [B, D, E]. Empty data gives -1, which Math.max raises to 0.
        if (currentPage < 0) currentPage = 0;
        if (data.size() <= currentPage) currentPage = data.size() - 1;
        int moved = 0;
        for (int i = 0; i < currentPage; ++i) {
            if (data.get(i).getSourceType() == VideoSourceType.TYPE_ERROR_NOT_SHOW) ++moved;
        }
        currentPage -= moved;
        mCurrentPosition = Math.max(currentPage, 0);
        refreshData(data);
        // The scroll happens after the adapter has the new data, so the target position exists.
        recycler.scrollToPosition(mCurrentPosition);
    }

    private void clearNotShowVideo(List<CJVideoListBean> data) {
        // Removes items from the caller's list in place.
        Iterator<CJVideoListBean> iterator = data.iterator();
        while (iterator.hasNext()) {
            if (iterator.next().getSourceType() == VideoSourceType.TYPE_ERROR_NOT_SHOW) iterator.remove();
        }
    }

    /** 加载更多：空页表示已经没有更多 */
    public void addMoreData(List<CJVideoListBean> data) {
        // Cleared first, so that even an empty page ends the loading state. A null or empty page
        // marks the end until the next refreshData.
        isLoadingData = false;
        if (data == null || data.isEmpty()) {
            isEnd = true;
            return;
        }
        clearNotShowVideo(data);
        // The adapter and the player both append the same filtered items, which keeps list
        // positions and player order aligned.
        adapter.addMoreData(data);
        addToPlayer(data);
        if (refreshView.isRefreshing()) refreshView.setRefreshing(false);
    }

    /** 更新该位置视频的评论数（videoDetailsBean.commentNum） */
    public void updateAdapterCommentNum(int currentPage) {
        // Only a row that is currently laid out is updated, and its text view is written directly.
        if (currentPage < 0 || currentPage >= getDataList().size()) return;
        CJVideoListBean bean = getDataList().get(currentPage);
        BaseHolder holder = (BaseHolder) recycler.findViewHolderForLayoutPosition(currentPage);
        if (holder == null || bean.getVideoDetailsBean() == null) return;
        AppCompatTextView textView = holder.itemView.findViewById(com.torlemex.technician.R.id.tv_cj_video_play_operation_comment_num);
        textView.setText(String.valueOf(bean.getVideoDetailsBean().getCommentNum()));
    }

    public void closeRefreshOrMore(Boolean isClose) {
        // Null counts as false. While the flag is set, the pull gesture is disabled and
        // loadMoreIfNeeded requests nothing.
        isCloseRefreshOrMore = isClose != null && isClose;
        refreshView.setEnabled(!isCloseRefreshOrMore);
    }

    public interface OnRefreshDataListener {
        void onRefresh();

        void onLoadMore();
    }

    public void setLoadingListener(IPlayer.OnLoadingStatusListener listener) {
        mLoadingListener = listener;
    }

    public void setOnRefreshDataListener(OnRefreshDataListener onRefreshDataListener) {
        this.onRefreshDataListener = onRefreshDataListener;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The shared player is released when this view leaves the window.
        if (mListPlayer != null) mListPlayer.release();
    }

    private void pausePlay() {
        isPause = true;
        // Shows the play icon of the row that was attached most recently.
        if (mPlayIcon != null) mPlayIcon.setVisibility(View.VISIBLE);
        mListPlayer.pause();
    }

    private void resumePlay() {
        isPause = false;
        if (mPlayIcon != null) mPlayIcon.setVisibility(View.GONE);
        mListPlayer.start();
    }

    public void setOnBackground(boolean onBackground) {
        // Records the flag and also pauses or resumes at once; the flag affects sources prepared
        // later.
        isOnBackground = onBackground;
        if (onBackground) pausePlay();
        else resumePlay();
    }

    public void onPauseClick() {
        if (isPause) resumePlay();
        else pausePlay();
    }

    public void setPlayerCount(int count) {
        // Passed straight to the list player's preload count.
        mListPlayer.setPreloadCount(count);
    }

    public void setAdapter(TechVideoListAdapter adapter) {
        this.adapter = adapter;
        recycler.setAdapter(adapter);
        // list is whatever the adapter's getDataList returns at this point; startPlay and
        // removeCurrentPlayVideo index into it.
        list = adapter.getDataList();
    }

    /** 移除当前播放的视频 */
    public void removeCurrentPlayVideo() {
        // Stops first so the container leaves the row that is about to disappear. On the last of
        // two or more items, the list scrolls one row up before the removal. The source is removed
        // from the player by UUID.
        stopPlay();
        int currentPosition = mCurrentPosition;
        if (currentPosition < 0 || currentPosition >= list.size()) return;
        if (currentPosition == list.size() - 1 && list.size() >= 2) recycler.scrollToPosition(currentPosition - 1);
        String uid = list.get(currentPosition).getUUID();
        list.remove(currentPosition);
        mListPlayer.removeSource(uid);
        adapter.notifyDataSetChanged();
        // Posted so that it runs after the RecyclerView has processed notifyDataSetChanged.
        // Example: 5 items, current 1, so item 1 is removed and the item that moves up into
        // position 1 is played by moveTo.
        recycler.post(() -> startPlay(mCurrentPosition));
    }

    public void loadFailure() {
        // Clears the loading flag, so the next page change can request again.
        isLoadingData = false;
        if (refreshView.isRefreshing()) refreshView.setRefreshing(false);
    }

    public String getCurrentUid() {
        // An empty string when there is no player.
        return mListPlayer != null ? mListPlayer.getCurrentUid() : "";
    }

    public void moveTo(String uid, StsInfo stsInfo) {
        if (mListPlayer != null) mListPlayer.moveTo(uid, stsInfo);
    }
}
