/*
 * Drives a vertically paged video feed: a RecyclerView laid out by PagerLayoutManager, with one
 * AliListPlayer whose TextureView container is moved into whichever cell is selected. The host
 * supplies pages through refreshData and addMoreData. Each list first loses its
 * TYPE_ERROR_NOT_SHOW items, then every TYPE_URL item with a URL source is registered with the
 * player under its UUID, and the list is handed to the adapter. Page callbacks stop the released
 * cell and start the selected one, while isLoadingData and isEnd decide when onLoadMore is raised
 * through OnRefreshDataListener. setAdapter must run before any data or page callback, and
 * playback starts only after setOnBackground(false).
 */
package com.torlemex.technician.ui.video.all;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.SurfaceTexture;
import android.util.AttributeSet;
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
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.aliyun.player.AliListPlayer;
import com.aliyun.player.AliPlayerFactory;
import com.aliyun.player.IPlayer;
import com.aliyun.player.bean.InfoCode;
import com.aliyun.player.nativeclass.CacheConfig;
import com.aliyun.player.nativeclass.PlayerConfig;
import com.aliyun.player.nativeclass.TrackInfo;
import com.aliyun.player.source.StsInfo;
import com.aliyun.player.source.UrlSource;
import com.torlemex.baselib.api.LoginResultBean;
import com.torlemex.baselib.api.LoginResultHelp;
import com.torlemex.baselib.factory.RetrofitFactoryImp;
import com.torlemex.baselib.http.exception.ServiceErrorInterceptor;
import com.torlemex.baselib.http.function.RetryWhenTokenExpire;
import com.torlemex.baselib.http.function.RetryWithDelay;
import com.torlemex.baselib.manage.ActivityManage;
import com.torlemex.baselib.mvp.HttpResult;
import com.torlemex.baselib.push.RegistrationUtil;
import com.torlemex.baselib.rx.SchedulerUtils;
import com.torlemex.common.R;
import com.torlemex.common.video.videolist.BaseHolder;
import com.torlemex.common.video.videolist.PagerLayoutManager;
import com.torlemex.common.video.videolist.RecyclerViewEmptySupport;
import com.torlemex.common.video.videolist.VideoQuality;
import com.torlemex.common.video.videolist.VideoSourceType;
import com.torlemex.common.view.TikTokBufferBar;
import com.torlemex.technician.api.ApiTechService;
import com.torlemex.technician.api.ListPlayVideoChildBean;

import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ListPlayVideoListView extends FrameLayout {

    /**
     * Log tag used by every message in this class.
     */
    private static String TAG = "ListPlayVideoListView";

    /**
     * The context given to the public constructor; it is used for the player, the gesture detector
     * and layout inflation.
     */
    private Context mContext;

    private ListPlayVideoListAdapter adapter;
    /**
     * Points at the adapter's own data list once setAdapter has run, so removals here change what
     * the adapter shows.
     */
    private List<ListPlayVideoChildBean> list;          // 用户获取当前position
    private GestureDetector gestureDetector;            // 手势识别
    private SwipeRefreshLayout refreshView;
    private PagerLayoutManager pagerLayoutManager;
    private AliListPlayer mListPlayer;
    /**
     * The single player view that is detached from one cell and added to another; it is never
     * duplicated across cells.
     */
    private View mPlayerViewContainer;
    private RecyclerViewEmptySupport recycler;
    /**
     * Pull-to-refresh wrapper shown by the recycler in place of the list when it has no items; it
     * has its own refresh listener.
     */
    private SwipeRefreshLayout recyclerEmptyView;

    private OnRefreshDataListener onRefreshDataListener;
    /**
     * Optional outside listener that receives the player's loading callbacks in addition to this
     * view's own buffer-bar handling.
     */
    private IPlayer.OnLoadingStatusListener mLoadingListener;
    /**
     * Pool created and owned here; it is cleared and dropped on detach.
     */
    private RecyclerView.RecycledViewPool mRecycledViewPool;

    private boolean isPause = false;                    // 是否暂停视频播放
    private boolean isEnd;                              // 加载更多数据是否结束
    private boolean isLoadingData;                      // 是否正在加载数据
    private boolean isOnBackground = true;              // 初始化时处于后台，不播放
    private int mCurrentPosition;                       // 当前访问 position
    /**
     * Compared with mCurrentPosition in onPageSelected, so that re-selecting a page that was
     * released restarts it instead of being ignored.
     */
    private int mLastStopPosition = -1;                 // 最近一次隐藏播放位置（先滚动到上一个隐藏，再滚动回来时自动开始播放）

    private static final int DEFAULT_PRELOAD_NUMBER = 5;            // 剩余视频少于该数量时加载更多

    /**
     * The player must exist before init() wires the pager callbacks, because those callbacks call
     * startPlay and stopPlay on it.
     */
    public ListPlayVideoListView(@NonNull Context context) {
        super(context);
        mContext = context;
        initPlayer();
        init();
    }

    /**
     * This constructor always throws, so the view can only be built in code through the
     * single-argument constructor.
     */
    private ListPlayVideoListView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        throw new IllegalArgumentException("this view isn't allow create by xml");
    }

    /**
     * 初始化播放器
     */
    private void initPlayer() {
        // Builds the shared player view, its touch and surface handling, and the AliListPlayer
        // with cache, buffering and listener setup. The listeners read mCurrentPosition, isPause
        // and isOnBackground at the moment they fire.
        Log.d(TAG, "new TechVideoListView");
        mPlayerViewContainer = View.inflate(getContext(), R.layout.layout_common_player_view, null);
        TextureView textureView = mPlayerViewContainer.findViewById(R.id.texture_view_video_common);

        // Single taps on the player toggle pause and resume, but only while this view is shown on
        // screen.
        gestureDetector = new GestureDetector(mContext, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (ListPlayVideoListView.this.isShown()) {
                    onPauseClick();
                }
                return true;
            }

            @Override
            public boolean onDown(MotionEvent e) {
                // Returning true from onDown keeps the detector receiving the rest of the gesture;
                // without it, onSingleTapConfirmed would never fire.
                return true;
            }
        });
        mPlayerViewContainer.setOnTouchListener(new OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Every touch on the player goes to the detector, and its result is returned as
                // the consumed flag.
                return gestureDetector.onTouchEvent(motionEvent);
            }
        });

        // SurfaceTexture
        textureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            // A Surface is made per SurfaceTexture and kept so it can be released when that
            // texture is destroyed.
            private Surface mSurface;

            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
                mSurface = new Surface(surfaceTexture);
                // If the texture appears after the player was created, the new surface is attached
                // and the current frame redrawn into it.
                if (mListPlayer != null) {
                    mListPlayer.setSurface(mSurface);
                    mListPlayer.redraw();
                }
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
                if (mListPlayer != null) mListPlayer.redraw();
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
                // The player is detached from the surface before the surface is released, so it
                // does not render into a released Surface. Returning true lets the TextureView
                // release the SurfaceTexture itself.
                if (mListPlayer != null) mListPlayer.setSurface(null);
                if (mSurface != null) {
                    mSurface.release();
                    mSurface = null;
                }
                return true;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {

            }
        });

        // 创建 AliListPlayer
        mListPlayer = AliPlayerFactory.createAliListPlayer(mContext);

        // 缓存设置
        CacheConfig cacheConfig = new CacheConfig();
        // Disk cache in the app cache directory, capped at 200 MB and at 100 seconds of duration
        // (the mMaxDurationS field).
        cacheConfig.mEnable = true;
        cacheConfig.mMaxDurationS = 100;
        cacheConfig.mDir = getContext().getCacheDir().getAbsolutePath();
        Log.d(TAG, "ListPlayer--createAliListPlayer 缓存路径 " + cacheConfig.mDir);
        cacheConfig.mMaxSizeMB = 200;
        mListPlayer.setCacheConfig(cacheConfig);

        // 播放器设置
        PlayerConfig mConfig = mListPlayer.getConfig();
        // 停止时自动清除最后一帧数据
        mConfig.mClearFrameWhenStop = true;
        // Timeouts and buffers are in milliseconds: a 5 s network timeout with 2 retries, playback
        // after 500 ms buffered, and a buffer of up to 10 s.
        mConfig.mNetworkTimeout = 5000;
        mConfig.mNetworkRetryCount = 2;
        mConfig.mMaxBufferDuration = 10000;
        mConfig.mHighBufferDuration = 10000;
        mConfig.mStartBufferDuration = 500;
        mListPlayer.setConfig(mConfig);

        mListPlayer.setLoop(true);              // 循环播放
        // Auto-play is off, so the prepared listener decides whether to start, based on the pause
        // and background flags.
        mListPlayer.setAutoPlay(false);
        mListPlayer.enableHardwareDecoder(true);
        mListPlayer.setDefinition(VideoQuality.PLAY.getValue());

        // Position reports drive the progress bar of the current cell. The long position is cast
        // to int for ProgressBar.
        mListPlayer.setOnInfoListener(info -> {
            if (info.getCode() == InfoCode.CurrentPosition) {
                long extraValue = info.getExtraValue();
                setVideoPlayProgress((int) extraValue);                 // 更新 progress
            }
        });
        // Buffering toggles between the buffer bar and the progress bar of the current cell, and
        // it is also forwarded to mLoadingListener when one is set.
        mListPlayer.setOnLoadingStatusListener(new IPlayer.OnLoadingStatusListener() {

            @Override
            public void onLoadingBegin() {
                if (mLoadingListener != null) mLoadingListener.onLoadingBegin();
                setVideoLoadingVisibility(true);
            }

            @Override
            public void onLoadingEnd() {
                if (mLoadingListener != null) mLoadingListener.onLoadingEnd();
                setVideoLoadingVisibility(false);
            }

            @Override
            public void onLoadingProgress(int loadingPercent, float loadSpeed) {
                if (mLoadingListener != null) mLoadingListener.onLoadingProgress(loadingPercent, loadSpeed);
            }
        });
        // On prepare, the scale mode is chosen from the first track whose definition matches
        // VideoQuality.PLAY. For width/height below 0.6 the video fills the view: 720x1280 gives
        // 0.5625, so fill. For 1280x720 it is 1.78, so fit. Only the first matching track is used.
        mListPlayer.setOnPreparedListener(() -> {
            Log.d(TAG, "ListPlayer--setOnPreparedListener");
            List<TrackInfo> trackInfos = mListPlayer.getMediaInfo().getTrackInfos();
            int size = trackInfos.size();
            Log.d(TAG, "ListPlayer--setOnPreparedListener--size=" + size);
            for (TrackInfo trackInfo : trackInfos) {
                if (!trackInfo.getVodDefinition().equals(VideoQuality.PLAY.getValue())) {
                    continue;
                }
                float rate = (float)trackInfo.getVideoWidth()/trackInfo.getVideoHeight();
                if (rate < 0.6F) {
                    mListPlayer.setScaleMode(IPlayer.ScaleMode.SCALE_ASPECT_FILL);
                } else {
                    mListPlayer.setScaleMode(IPlayer.ScaleMode.SCALE_ASPECT_FIT);
                }
                break;
            }
            Log.d(TAG, "initPlayer: setOnPreparedListener isPause=" + isPause + ", isOnBackground=" + isOnBackground);
            // Playback starts here only when the user has not paused and the view is in the
            // foreground. Otherwise the video stays prepared until resumePlay calls start().
            if (!isPause && !isOnBackground) {             // 不是暂停状态；播放视频
                Log.d(TAG, "initPlayer: setOnPreparedListener 开始播放");
                setVideoPlayProgress(0);
                mListPlayer.start();
            }
        });
        mListPlayer.setOnRenderingStartListener(() -> {
            Log.d(TAG, "initPlayer: setOnRenderingStartListener 隐藏封面");
            // 隐藏封面
            final BaseHolder holder = (BaseHolder) recycler.findViewHolderForLayoutPosition(mCurrentPosition);
            if (holder != null) {
                holder.getCoverView().setVisibility(View.GONE);
            }
            if (mLoadingListener != null) mLoadingListener.onLoadingEnd();
            setVideoPlayProgress(0);

            // 调用视频播放接口
            postHttpVideoPlay();
        });
        // Errors are only logged; playback state and the UI are not changed here.
        mListPlayer.setOnErrorListener(errorInfo -> {
            String error = "code=" + errorInfo.getCode() + ", msg=" + errorInfo.getMsg()
                    + ", Extra=" + errorInfo.getExtra();
            Log.e(TAG, "initPlayer: setOnErrorListener--" + error);
        });
        mListPlayer.setOnStateChangedListener(i -> {
            Log.d(TAG, "initPlayer: setOnStateChangedListener--" + i);
        });
    }

    /**
     * Looks up the empty-state refresh layout and gives it the same three spinner colours as the
     * main refresh view.
     */
    private void createEmptyView(View viewRoot) {
        recyclerEmptyView = viewRoot.findViewById(R.id.srl_video_list_empty);
        recyclerEmptyView.setColorSchemeColors(
            ContextCompat.getColor(viewRoot.getContext(), R.color.color_F14849),
            ContextCompat.getColor(viewRoot.getContext(), R.color.color_F3C2C3),
            ContextCompat.getColor(viewRoot.getContext(), R.color.color_FFD0D1)
        );
    }

    /**
     * Inflates the list layout into this view and wires pull-to-refresh, the recycler, the shared
     * pool and the pager callbacks that switch playback between pages.
     */
    private void init() {
        list = new ArrayList<>();
        View viewRoot = LayoutInflater.from(mContext).inflate(R.layout.layout_video_list, this, true);

        // RecyclerView
        recycler = viewRoot.findViewById(R.id.recycler);
        refreshView = viewRoot.findViewById(R.id.refresh_view);
        createEmptyView(viewRoot);
        refreshView.setColorSchemeColors(
                ContextCompat.getColor(viewRoot.getContext(), R.color.color_F14849),
                ContextCompat.getColor(viewRoot.getContext(), R.color.color_F3C2C3),
                ContextCompat.getColor(viewRoot.getContext(), R.color.color_FFD0D1)
        );

        refreshView.setOnRefreshListener(() -> {
            if (onRefreshDataListener != null) {
                // isLoadingData is raised before the host is asked to refresh, so no load-more
                // starts until refreshData clears it. With no listener set, a pull does nothing.
                isLoadingData = true;
                onRefreshDataListener.onRefresh();
            }
        });

        // 使用 LayoutManager 实现垂直滑动切换效果
        recycler.setHasFixedSize(true);

        // 共享 RecycledViewPool
        mRecycledViewPool = new RecyclerView.RecycledViewPool();
        // Up to 50 recycled holders of view type 0 are kept.
        mRecycledViewPool.setMaxRecycledViews(0, 50);

        recycler.setRecycledViewPool(mRecycledViewPool);
        pagerLayoutManager = new PagerLayoutManager(mContext);
        pagerLayoutManager.setItemPrefetchEnabled(true);          // 是不是想要预先加载下一项的布局

        recycler.setLayoutManager(pagerLayoutManager);
        recycler.setEmptyView(recyclerEmptyView);           // 空布局
        // The empty view starts with the no-network image and height until the host calls
        // updateEmptyImageRes(false).
        updateEmptyImageRes(true);
        pagerLayoutManager.setOnViewPagerListener(new PagerLayoutManager.OnViewPagerListener() {

            @Override
            public void onInitComplete() {
                // A result of -1 means no item is visible yet, so mCurrentPosition keeps its
                // earlier value, such as one set by refreshData(list, currentPage).
                int firstVisibleItemPosition = pagerLayoutManager.findFirstVisibleItemPosition();
                if (firstVisibleItemPosition != -1) {
                    mCurrentPosition = firstVisibleItemPosition;
                }

                // 加载更多数据
                int itemCount = adapter.getItemCount();
                // With 20 items and the first visible item at 16, 20 - 16 = 4 < 5, so more data is
                // requested. At 15 the remainder is 5, so nothing is requested.
                if ((itemCount - firstVisibleItemPosition) < DEFAULT_PRELOAD_NUMBER && !isLoadingData && !isEnd) {
                    isLoadingData = true;
                    loadMore();                                     // 当播放到倒数第5个的位置时，回调接口，进行加载更多
                }
                // view刚创建成功需要播放视频
                startPlay(mCurrentPosition);
                mLastStopPosition = -1;
            }

            /**
             * 释放触发的内容 - 即上一个播放 pause
             * @param isNext 卷曲模式：true 下一个| false 上一个
             * @param position 播放视频下标
             */
            @Override
            public void onPageRelease(boolean isNext, int position) {
                // Only the page that is actually playing is stopped. A release for any other
                // position leaves the player alone.
                if (mCurrentPosition == position) {
                    //记录原来的位置，在返回时候根据上一次位置进行继续播放
                    mLastStopPosition = position;
                    stopPlay();

                    // 显示封面
                    final BaseHolder holder = (BaseHolder) recycler.findViewHolderForLayoutPosition(position);
                    if (holder != null) {
                        // The cover is shown again so the stopped cell shows its still image, with
                        // the play icon hidden.
                        holder.getCoverView().setVisibility(View.VISIBLE);
                        if (holder.getPlayIcon() != null) {
                            holder.getPlayIcon().setVisibility(View.GONE);
                        }
                    }
                }
            }

            /**
             * view选中后的回调
             *
             * @param position 播放视频下标
             * @param isBottom 是否是最后一个
             */
            @Override
            public void onPageSelected(int position, boolean isBottom) {
                // 位置未变化且未被停止过时不处理
                if (mCurrentPosition == position && mLastStopPosition != position) {
                    // Skips a repeat selection of the playing page. Example: playing 3, page 3 is
                    // released (mLastStopPosition = 3), then 3 is selected again; the guard fails
                    // and playback restarts.
                    return;
                }

                // 加载更多数据
                int itemCount = adapter.getItemCount();
                // Same look-ahead rule as in onInitComplete; isLoadingData blocks a second request
                // until addMoreData or refreshData clears it.
                if ((itemCount - position) < DEFAULT_PRELOAD_NUMBER && !isLoadingData && !isEnd) {
                    isLoadingData = true;
                    loadMore();                                     // 当播放到倒数第5个的位置时，回调接口，进行加载更多
                }

                //到底了（最后一个）
                if (itemCount == position + 1 && isEnd) {
                    Toast.makeText(getContext(), "已经是最后一个视频了", Toast.LENGTH_SHORT).show();
                }

                // startPlay runs before mCurrentPosition is updated, so it can compare the new
                // position with the old one to choose a relative move.
                startPlay(position);                                // 开始播放
                mCurrentPosition = position;
            }
        });
    }

    /**
     * Detaches the player view from its cell, then stops the player and drops its surface. With no
     * parent the method returns early, so the player is stopped only while its view sits in a
     * cell.
     */
    private void stopPlay() {
        ViewParent parent = mPlayerViewContainer.getParent();
        if (parent == null) {
            return;
        }

        if (parent instanceof FrameLayout) {
            FrameLayout parent1 = (FrameLayout) parent;
            parent1.removeView(mPlayerViewContainer);
        }
        mListPlayer.stop();
        mListPlayer.setSurface(null);
    }

    /**
     * 播放
     *
     * @param position 视频list 下标
     */
    private void startPlay(int position) {
        // Out-of-range positions are ignored. A cell without a laid-out holder is also skipped,
        // and that check comes after isPause is cleared.
        if (position < 0 || position >= list.size()) {
            return;
        }
        ListPlayVideoChildBean bean = list.get(position);

        isPause = false;
        BaseHolder holder = (BaseHolder) recycler.findViewHolderForLayoutPosition(position);
        if (holder == null) {
            return;
        }

        // Remembers this cell's play icon so pausePlay and resumePlay toggle the icon of the cell
        // now playing.
        mPlayIcon = holder.getPlayIcon();
        mPlayIcon.setVisibility(View.GONE);

        // 将播放器放置到当前 item 的播放区域
        ViewParent parent = mPlayerViewContainer.getParent();
        // 从原来的 parent 中移除播放器
        if (parent instanceof FrameLayout) {
            ViewGroup parent1 = (ViewGroup) parent;
            parent1.removeView(mPlayerViewContainer);
        }

        Log.d(TAG, "startPlay: mPlayerViewContainer=" + mPlayerViewContainer);
        ViewGroup containerView = holder.getContainerView();
        // The player view is put at index 0 so the cell's other children are drawn above the
        // video.
        containerView.addView(mPlayerViewContainer, 0);

        // 相邻位置切换到下一个/上一个，否则按 uid 切换
        if (bean.getSourceType() == VideoSourceType.TYPE_URL) {
            if (bean.getUrlSource() != null) {
                Log.e(TAG, "startPlay TYPE_URL: 准备播放视频--" + bean.getUUID());
            }
            // A step of one page uses the player's next and previous moves. Any other jump, such
            // as 2 -> 7 or the 0 step from onInitComplete, moves by the item's UUID. Only TYPE_URL
            // items reach the player here.
            if ((position - mCurrentPosition) == 1) {// 下一个
                // 播放下一个视频
                mListPlayer.moveToNext();
            } else if ((position - mCurrentPosition) == -1) {// 上一个
                // 播放上一个视频
                mListPlayer.moveToPrev();
            } else {
                mListPlayer.moveTo(bean.getUUID());
            }
        }
    }

    /**
     * 加载更多
     */
    private void loadMore() {
        // Just forwards to the host; the caller has already set isLoadingData.
        if (onRefreshDataListener != null) {
            onRefreshDataListener.onLoadMore();
        }
    }

    /**
     * 视频播放接口
     */
    private void postHttpVideoPlay() {
        // Reports a play of the item at mCurrentPosition. It needs a valid index, a registration
        // helper instance and a logged-in technician, and it sends the technician id, push
        // registration and video id.
        if (mCurrentPosition < 0 || mCurrentPosition > getDataList().size() - 1) {
            System.out.println("postHttpVideoPlay: 播放视频下标越界");
            return;
        }
        RegistrationUtil instance = RegistrationUtil.Companion.instance();
        if (instance == null) {
            return;
        }
        LoginResultBean.Tech tech = LoginResultHelp.INSTANCE.getTech();
        if (tech == null) {
            return;
        }

        // 视频播放接口
        String videoId = getDataList().get(mCurrentPosition).getVideoId();
        int userId = tech.getTechId();
        String pushRegistration = instance.getPushRegistration(ActivityManage.Companion.getInstance().getCurActivity());
        // The request runs on IO with results on the main thread. Service errors are mapped
        // through ServiceErrorInterceptor, and token expiry and delayed retries are handled by the
        // two retryWhen operators. Every observer callback is empty, so the outcome does not
        // change this view.
        new RetrofitFactoryImp().obtainRetrofitTechnicianService(ApiTechService.class)
                .postVideoPlay(userId, pushRegistration, videoId)
                .compose(SchedulerUtils.INSTANCE.ioToMain())
                .map(new ServiceErrorInterceptor<>())
                .retryWhen(new RetryWhenTokenExpire())
                .retryWhen(new RetryWithDelay())
                .subscribe(new Observer<HttpResult<Object>>() {

                    @Override
                    public void onSubscribe(@io.reactivex.rxjava3.annotations.NonNull Disposable d) {

                    }

                    @Override
                    public void onNext(@io.reactivex.rxjava3.annotations.NonNull HttpResult<Object> objectHttpResult) {

                    }

                    @Override
                    public void onError(@io.reactivex.rxjava3.annotations.NonNull Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * 设置当前viewHolder loading visibility
     */
    private void setVideoLoadingVisibility(Boolean isLoading) {
        // Works on the cell at mCurrentPosition only, and skips when the index is out of range or
        // the holder is not laid out.
        if (mCurrentPosition < 0 || mCurrentPosition >= getDataList().size()) {
            return;
        }

        final BaseHolder holder = (BaseHolder) recycler.findViewHolderForLayoutPosition(mCurrentPosition);
        if (holder == null) {
            return;
        }
        ViewGroup holderView = holder.getContainerView();
        TikTokBufferBar listItemBottomProgress = holderView.findViewById(com.torlemex.technician.R.id.tik_tok_bar_list_item_list_play_video_child_bottom_progress);
        // Loading and playing are exclusive: the buffer bar is visible while loading and the
        // progress frame otherwise. INVISIBLE keeps their space in the layout.
        listItemBottomProgress.setVisibility(isLoading ? View.VISIBLE : View.INVISIBLE);

        FrameLayout listItemBottomProgressPlay = holderView.findViewById(com.torlemex.technician.R.id.fl_list_item_list_play_video_child_bottom_progress_play);
        listItemBottomProgressPlay.setVisibility(isLoading ? View.INVISIBLE : View.VISIBLE);
    }

    /**
     * 设置视频播放进度条
     * @param currentPosition 当前播放的位置
     */
    private void setVideoPlayProgress(int currentPosition) {
        // Used for both position reports and resets to 0. It always switches the cell to its
        // progress frame, since playback implies buffering has ended.
        if (mCurrentPosition < 0 || mCurrentPosition >= getDataList().size()) {
            return;
        }

        final BaseHolder holder = (BaseHolder) recycler.findViewHolderForLayoutPosition(mCurrentPosition);
        if (holder == null) {
            return;
        }
        ViewGroup holderView = holder.getContainerView();
        TikTokBufferBar listItemBottomProgress = holderView.findViewById(com.torlemex.technician.R.id.tik_tok_bar_list_item_list_play_video_child_bottom_progress);
        listItemBottomProgress.setVisibility(View.INVISIBLE);
        FrameLayout listItemBottomProgressPlay = holderView.findViewById(com.torlemex.technician.R.id.fl_list_item_list_play_video_child_bottom_progress_play);
        listItemBottomProgressPlay.setVisibility(View.VISIBLE);

        ProgressBar progressBar = holderView.findViewById(com.torlemex.technician.R.id.pb_list_item_list_play_video_child_bottom_progress_play);
        // The maximum is the player's duration, cast to int like the position, so both are in the
        // same unit.
        progressBar.setMax((int)mListPlayer.getDuration());
        progressBar.setProgress(currentPosition);
    }

    /**
     * Reads the adapter's list directly, so setAdapter must have run first.
     */
    public List<ListPlayVideoChildBean> getDataList() {
        return adapter.getDataList();
    }

    /**
     * 获取数据后展示RecyclerView
     * @param list 视频列表数据源
     */
    public void refreshData(List<ListPlayVideoChildBean> list) {
        // Removes hidden items from the caller's list in place, before either the player or the
        // adapter sees it.
        clearNotShowVideo(list);

        // 刷新
        if (refreshView != null && refreshView.isRefreshing()) {
            refreshView.setRefreshing(false);
        }

        if (mListPlayer != null) {
            // The player's source list is rebuilt to match the new data: items that are not
            // TYPE_URL, or that have no UrlSource, are left out, but they still go to the adapter.
            mListPlayer.clear();            // 清除原有列表
            for (ListPlayVideoChildBean bean: list) {
                if (bean.getSourceType() == VideoSourceType.TYPE_URL) {
                    UrlSource urlSource = bean.getUrlSource();
                    if (urlSource != null) {
                        String url = urlSource.getUri();
                        String uid = bean.getUUID();
                        mListPlayer.addUrl(url, uid);
                    }
                }
            }
        }
        // A full refresh reopens paging and ends any pending load, so a later look-ahead can
        // request more.
        isEnd = false;
        isLoadingData = false;
        adapter.refreshData(list);
        Log.e(TAG, "refreshData: ");
    }

    /**
     * 更新当前用户的评论数量信息
     * @param currentPage 当前访问视频下标
     */
    public void updateAdapterCommentNum(int currentPage) {
        // Only emptiness is checked; currentPage is expected to be a valid index in the data list.
        // Only a laid-out cell is updated.
        if (getDataList().isEmpty()) {
            return;
        }

        // The count is turned into text by string concatenation.
        String commentNum = getDataList().get(currentPage).getCommentNum() + "";
        final BaseHolder holder = (BaseHolder) recycler.findViewHolderForLayoutPosition(currentPage);
        if (holder == null) {
            return;
        }
        ViewGroup holderView = holder.getContainerView();
        AppCompatTextView textView = holderView.findViewById(com.torlemex.technician.R.id.tv_list_item_list_play_video_child_operation_comment_num);
        textView.setText(commentNum);
    }

    /**
     * 更新当前用户的分享数量信息
     * @param currentPage 当前访问视频下标
     */
    public void updateAdapterShareNum(int currentPage) {
        // Same rules as updateAdapterCommentNum, using the share count and share text view.
        if (getDataList().isEmpty()) {
            return;
        }

        String shareNum = getDataList().get(currentPage).getShareNum() + "";
        final BaseHolder holder = (BaseHolder) recycler.findViewHolderForLayoutPosition(currentPage);
        if (holder == null) {
            return;
        }
        ViewGroup holderView = holder.getContainerView();
        AppCompatTextView textView = holderView.findViewById(com.torlemex.technician.R.id.tv_list_item_list_play_video_child_operation_share_num);
        textView.setText(shareNum);
    }

    /**
     * 刷新数据
     *
     * @param list 视频列表数据源
     * @param currentPage 当前访问位置
     */
    public void refreshData(List<ListPlayVideoChildBean> list, int currentPage) {
        // Clamps the page and then shifts it past hidden items that come before it. Example: 6
        // items, currentPage 4, items 1 and 3 hidden gives move_position 2 and a page of 2, the
        // same item once the hidden ones are removed.
        if (currentPage < 0) {
            currentPage = 0;
        }
        if (list.size() <= currentPage) {
            currentPage = list.size() - 1;
        }
        int move_position = 0;
        for (int i = 0, j = list.size(); i < j; ++i) {
            if (i < currentPage) {
                if (list.get(i).getSourceType() == VideoSourceType.TYPE_ERROR_NOT_SHOW) {
                    ++move_position;
                }
            }
        }
        currentPage -= move_position;

        // mCurrentPosition is set before the refresh so the following onInitComplete and the
        // scroll start at the restored page.
        mCurrentPosition = currentPage;
        refreshData(list);
        recycler.scrollToPosition(currentPage);
    }

    /**
     * 清除列表视频资源数据 - 清除不展示状态
     * @param list 视频列表数据源
     */
    private void clearNotShowVideo(List<ListPlayVideoChildBean> list) {
        // Removes through the iterator, so the caller's list is changed in place without a
        // concurrent-modification error.
        Iterator<ListPlayVideoChildBean> iterator = list.iterator();
        while (iterator.hasNext()) {
            if (iterator.next().getSourceType() == VideoSourceType.TYPE_ERROR_NOT_SHOW) {
                iterator.remove();
            }
        }
    }

    /**
     * 加载更多数据
     * @param list 视频列表数据源
     */
    public void addMoreData(List<ListPlayVideoChildBean> list) {
        // A null page marks the end and returns without clearing isLoadingData or the refresh
        // spinner.
        if (list != null) {
            // 查看加载更多数据是否结束
            if (list.size() < 20) {
                // A page under 20 items (the page size) ends paging. The size is checked before hidden items are
                // removed, so 20 items with 2 hidden still count as a full page.
                isEnd = true;
            } else {
                isEnd = false;
            }
        } else {
            isEnd = true;
            return;
        }
        clearNotShowVideo(list);

        // Clearing the flag lets the next look-ahead in onPageSelected request another page.
        isLoadingData = false;
        if (adapter != null) {
            adapter.addMoreData(list);
            Log.e(TAG, "addMoreData: " + list);
        }

        if (mListPlayer != null) {
            // New sources are appended to the player's existing list, matching the order they are
            // added to the adapter, so moveToNext keeps lining up with the next cell.
            for (ListPlayVideoChildBean bean: list) {
                if (bean.getSourceType() == VideoSourceType.TYPE_URL) {
                    UrlSource urlSource = bean.getUrlSource();
                    String uid = bean.getUUID();
                    if (urlSource != null) {
                        String url = urlSource.getUri();
                        mListPlayer.addUrl(url, uid);
                    }
                }
            }
        }

        // 刷新
        if (refreshView.isRefreshing()) {
            setRefreshViewRefreshing(false);
        }
    }

    /**
     * Changes the spinner only when its state differs from the requested one.
     */
    public void setRefreshViewRefreshing(Boolean isLoading) {
        if (isLoading) {
            if (!refreshView.isRefreshing()) {
                refreshView.setRefreshing(true);
            }
        } else {
            if (refreshView.isRefreshing()) {
                refreshView.setRefreshing(false);
            }
        }
    }

    /**
     * 用户加载数据更新监听
     */
    public interface OnRefreshDataListener {
        /**
         * onRefresh is raised by pull-to-refresh, onLoadMore by the look-ahead; the host answers
         * with refreshData and addMoreData.
         */
        void onRefresh();
        void onLoadMore();
    }

    public void setLoadingListener(IPlayer.OnLoadingStatusListener listener) {
        mLoadingListener = listener;
    }

    public void setOnRefreshDataListener(OnRefreshDataListener onRefreshDataListener) {
        this.onRefreshDataListener = onRefreshDataListener;
    }

    /**
     * 页面销毁回调
     */
    @Override
    protected void onDetachedFromWindow() {
        // Releases the player and empties the pool when the view leaves the window. Nulling the
        // pool makes a second detach skip it.
        super.onDetachedFromWindow();
        if (mListPlayer != null) {
            mListPlayer.release();
        }

        if (mRecycledViewPool != null) {
            mRecycledViewPool.clear();
            mRecycledViewPool = null;
        }
    }

    /**
     * Play icon of the cell that startPlay last set up; it stays null until the first successful
     * startPlay.
     */
    private ImageView mPlayIcon;

    /**
     * 暂停播放
     */
    private void pausePlay() {
        // isPause is set before pausing so that a later prepared callback will not start playback.
        isPause = true;
        //暂停时显示播放按钮
        if (mPlayIcon != null) {
            mPlayIcon.setVisibility(View.VISIBLE);
        }
        mListPlayer.pause();
    }

    /**
     * 继续播放
     */
    private void resumePlay() {
        // Clears the pause flag and hides the icon before starting; it calls start() whatever the
        // prepare state of the player.
        isPause = false;
        if (mPlayIcon != null) {
            mPlayIcon.setVisibility(View.GONE);
        }
        mListPlayer.start();
    }

    /**
     * 设置是否处于后台：后台时暂停，回到前台时继续播放
     * @param onBackground true 处于后台
     */
    public void setOnBackground(boolean onBackground) {
        // The flag is stored first because the prepared listener reads it. Before the first call
        // it is true, so nothing plays.
        isOnBackground = onBackground;
        if (onBackground) {
            pausePlay();
        } else {
            resumePlay();
        }
    }

    /**
     * 暂停播放
     */
    public void onPauseClick() {
        // Toggles based on isPause; a tap on the player view calls this while the view is shown.
        if (isPause) {
            resumePlay();
        } else {
            pausePlay();
        }
    }

    public void setPlayerCount(int count) {
        // Sets the player's preload count, which the player reads when it moves between sources.
        mListPlayer.setPreloadCount(count);
    }

    /**
     * Attaches the adapter and aliases its data list into list, which removeCurrentPlayVideo and
     * startPlay use.
     */
    public void setAdapter(ListPlayVideoListAdapter adapter) {
        this.adapter = adapter;
        recycler.setAdapter(adapter);
        list = adapter.getDataList();
    }

    /**
     * 移除当前播放的视频
     */
    public void removeCurrentPlayVideo() {
        // Stops and detaches the current video first. When it is the last of two or more items,
        // the list scrolls back one page before the removal.
        stopPlay();
        int currentPosition = mCurrentPosition;
        if (currentPosition == list.size() - 1 && list.size() >= 2) {
            recycler.scrollToPosition(currentPosition - 1);
        }

        // mCurrentPosition must be a valid index. The player's url list drops the same source.
        mListPlayer.removeSource(list.get(currentPosition).getUUID());
        // The player's source and the list entry are removed by the same index; mCurrentPosition
        // itself is not changed here.
        list.remove(currentPosition);
        adapter.notifyDataSetChanged();
    }

    /**
     * 网络请求异常处理
     */
    public void loadFailure() {
        // Only stops the main spinner; isLoadingData keeps its value.
        if (refreshView.isRefreshing()) {
            refreshView.setRefreshing(false);
        }
    }

    public String getCurrentUid() {
        // Returns an empty string when there is no player.
        return mListPlayer != null ?  mListPlayer.getCurrentUid() : "";
    }

    /**
     * Jumps the player directly to a UUID with STS credentials; mCurrentPosition and the cell
     * holding the player view are not updated.
     */
    public void moveTo(String uid, StsInfo stsInfo) {
        if (mListPlayer != null) {
            mListPlayer.moveTo(uid, stsInfo);
        }
    }

    /**
     * 设置 recycler EmptyView 对应的资源下标
     * @param isNetWorkDisconnect true 网络未连接
     */
    public void updateEmptyImageRes(boolean isNetWorkDisconnect) {
        // Picks the empty image and its height: the no-network image at dp_124, or the plain empty
        // image at dp_115.
        int emptyViewRes;
        float treatmentLevelListImgHeight;
        if (isNetWorkDisconnect) {
            emptyViewRes = R.mipmap.iv_video_list_empty_not_network;
            treatmentLevelListImgHeight = getResources().getDimension(R.dimen.dp_124);
        } else {
            emptyViewRes = R.mipmap.iv_video_list_empty;
            treatmentLevelListImgHeight = getResources().getDimension(R.dimen.dp_115);
        }

        // 设置宽高
        AppCompatImageView view = recyclerEmptyView.findViewById(R.id.iv_layout_video_list_empty);
        // The cast assumes the image's parent in the empty layout is a LinearLayoutCompat.
        LinearLayoutCompat.LayoutParams lp = (LinearLayoutCompat.LayoutParams) view.getLayoutParams();
        lp.height = (int) (treatmentLevelListImgHeight);
        view.setLayoutParams(lp);
        view.setImageResource(emptyViewRes);
    }

    /**
     * 设置RecyclerView 没有数据时，下拉刷新器
     * @param listener OnRefreshListener
     */
    public void setRecyclerEmptyRefreshListener(SwipeRefreshLayout.OnRefreshListener listener) {
        // This listener is separate from the main list's refresh listener and is used while the
        // list is empty.
        recyclerEmptyView.setOnRefreshListener(listener);
    }

    /**
     * recyclerEmptyView 定位请求 刷新是否停止
     * @param stopLoading true: 停止动画
     */
    public void isRecyclerEmptyRefreshComplete(boolean stopLoading) {
        // The flag is inverted: true stops the spinner and false shows it.
        recyclerEmptyView.setRefreshing(!stopLoading);
    }
}
