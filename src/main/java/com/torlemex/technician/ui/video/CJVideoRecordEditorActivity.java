/*
 * Opens a video editor screen from intent extras and hands off to a release screen when editing
 * finishes. initData rebuilds the edit input parameters and chooses a mix or plain video
 * parameter. getProjectJsonPath feeds the media clips to the import SDK to get a project
 * configuration file. That file's Uri and the parameters go to the editing view, which also
 * receives every lifecycle, back and activity-result event. Online music pages are fetched through
 * the presenter and returned to the view as string maps.
 */
package com.torlemex.technician.ui.video;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import com.aliyun.qupai.import_core.AliyunIImport;
import com.aliyun.qupai.import_core.AliyunImportCreator;
import com.aliyun.svideo.editor.bean.AlivcEditInputParam;
import com.aliyun.svideo.editor.view.AlivcEditView;
import com.aliyun.svideo.media.MediaInfo;
import com.aliyun.svideo.music.music.OnMusicLoaderListener;
import com.aliyun.svideo.music.utils.NotchScreenUtil;
import com.aliyun.svideo.sdk.external.struct.common.AliyunImageClip;
import com.aliyun.svideo.sdk.external.struct.common.AliyunVideoClip;
import com.aliyun.svideo.sdk.external.struct.common.AliyunVideoParam;
import com.aliyun.svideo.sdk.external.struct.common.VideoDisplayMode;
import com.aliyun.svideo.sdk.external.struct.common.VideoQuality;
import com.aliyun.svideo.sdk.external.struct.encoder.VideoCodecs;
import com.torlemex.baselib.ui.BaseMvpActivity;
import com.torlemex.baselib.utils.StatusBarUtil;
import com.torlemex.technician.R;
import com.torlemex.technician.api.MusicListBean;
import com.torlemex.technician.ui.video.mvp.contract.GetMusicListContract;
import com.torlemex.technician.ui.video.mvp.presenter.GetMusicListPresenter;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CJVideoRecordEditorActivity extends BaseMvpActivity<GetMusicListContract.View, GetMusicListPresenter> implements GetMusicListContract.View {

    private static final String TAG = "CJVideoRecordEditorActivity";

    /**
     * Page number for online music requests; it starts at 1, is reset to 1 on refresh and is
     * incremented on each load-more before the request is sent.
     */
    private int httpMusicPage = 1;
    /**
     * The release screen is started by this class name in the finish listener rather than by a
     * class reference.
     */
    private static final String NEXT_ACTIVITY_CLASS_NAME="com.torlemex.technician.ui.video.CJVideoRecordReleaseActivity";
    /**
     * Assigned in initData from either generateMixVideoParam or generateVideoParam; both setParam
     * and getProjectJsonPath read it, so it must be set before either runs.
     */
    private AliyunVideoParam mVideoParam;
    private AlivcEditView editView;
    /**
     * Built in initData from the intent extras that startEdit writes.
     */
    private AlivcEditInputParam mInputParam;

    @Override

    protected void beforeLayout() {
        // requestWindowFeature must be called before the content view is set, which is why this
        // sits in the pre-layout hook.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The window goes full screen only when the notch check returns false; the keep-screen-on
        // flag below is added in both cases.
        if (!NotchScreenUtil.checkNotchScreen(this)) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

    }

    @Override
    protected int afterLayoutRes() {
        return R.layout.activity_cj_video_record_editor;
    }

    @Override
    public void setStatusBarColor() {
        StatusBarUtil.INSTANCE.setTranslucentForImageView(this, 0, null);
        StatusBarUtil.INSTANCE.setDarkMode(this);
    }

    @NotNull
    @Override
    protected GetMusicListPresenter createPresenter() {
        return new GetMusicListPresenter();
    }

    @Override
    protected void createLater() {
        // initData has to run first: it fills mInputParam and mVideoParam, which the following
        // lines and getProjectJsonPath dereference.
        initData();
        editView = findViewById(R.id.aev_cj_video_record_editor);
        boolean canReplaceMusic = mInputParam.isCanReplaceMusic();
        boolean isMix = mInputParam.isMixRecorder();

        ArrayList<MediaInfo> mediaInfos = mInputParam.getMediaInfos();
        // The media clips are turned into a project configuration file on disk, and its path is
        // wrapped as a file Uri for the editing view.
        String projectJsonPath = getProjectJsonPath(mediaInfos);
        Uri uri = Uri.fromFile(new File(projectJsonPath));

        editView.setParam(mVideoParam, uri, false, false);
        editView.setReplaceMusic(canReplaceMusic);
        // 是否已经录制了音乐
        editView.setHasRecordMusic(canReplaceMusic);
        editView.setIsMixRecord(isMix);
        // On finish, forwards the thumbnail path, config path, output width and height, and ratio
        // under the VideoCompoundUtils keys, which are the names VideoCompoundUtils.startCompound
        // reads from its activity's intent. This activity is not finished here, so it stays on the
        // back stack.
        editView.setOnFinishListener(editorParam -> {
            Intent intent = new Intent();
            intent.setClassName(CJVideoRecordEditorActivity.this,NEXT_ACTIVITY_CLASS_NAME);
            intent.putExtra(VideoCompoundUtils.KEY_PARAM_THUMBNAIL, editorParam.getThumbnailPath());
            intent.putExtra(VideoCompoundUtils.KEY_PARAM_CONFIG, editorParam.getConfigPath());
            intent.putExtra(VideoCompoundUtils.KEY_PARAM_VIDEO_WIDTH, editorParam.getOutputVideoWidth());
            intent.putExtra(VideoCompoundUtils.KEY_PARAM_VIDEO_HEIGHT, editorParam.getOutputVideoHeight());
            intent.putExtra(VideoCompoundUtils.KEY_PARAM_VIDEO_RATIO, editorParam.getVideoRatio());
            intent.putExtra("videoParam",editorParam.getVideoParam());
            intent.putExtra("selectMusicName",editorParam.getSelectMusicName());
            startActivity(intent);
        });

        editView.setOnMusicLoaderListener(new OnMusicLoaderListener() {
            @Override
            public void loadRefreshOnlineMusic() {
                httpMusicPage = 1;
                // The presenter null check only guards the request; the page has already been
                // reset either way.
                Log.d("", "loadRefreshOnlineMusic: page= " + httpMusicPage);
                if (getMPresenter()!=null){
                    getMPresenter().httpGetMusicList(httpMusicPage);
                }
            }

            @Override
            public void loadMoreOnlineMusic() {
                // Advancing first makes each load-more ask for the page after the last one
                // requested, e.g. 1 → 2 → 3.
                httpMusicPage++;
                if (getMPresenter()!=null){
                    getMPresenter().httpGetMusicList(httpMusicPage);
                }
            }
        });
    }

    @Override
    public void onGetMusicListSuccess(@Nullable List<MusicListBean> list, int page) {
        // A null list leaves the editing view untouched; an empty list still reaches
        // addMoreMusicData with its page.
        if (list == null) {
            return;
        }

        // Each bean becomes an insertion-ordered map with keys id, name, author, time and url.
        // Concatenating with "" turns every field into a string, so a null field becomes the text
        // "null".
        List<LinkedHashMap<String, String>> dataList = new ArrayList<>(list.size());
        for (int i=0;i<list.size();i++){
            MusicListBean musicListBean = list.get(i);
            LinkedHashMap<String, String> item = new LinkedHashMap<>();
            item.put("id", musicListBean.getId() + "");
            item.put("name", musicListBean.getName() + "");
            item.put("author", musicListBean.getAuthor() + "");
            item.put("time", musicListBean.getTime() + "");
            item.put("url", musicListBean.getUrl() + "");
            dataList.add(item);
        }
        // The page number comes from the presenter callback, not from httpMusicPage, so the view
        // receives the page the response belongs to.
        editView.addMoreMusicData(dataList, page);
    }

    private void initData() {
        Intent intent = getIntent();
        // Every extra has a fallback used when it is absent, e.g. 30 for mFrame and 23 for mCrf.
        // The three enum extras are read as Serializable and default to HD, H264_HARDWARE and FILL
        // when null.
        int mFrame = intent.getIntExtra("mFrame", 30);
        int mGop = intent.getIntExtra("mGop", 250);
        int mRatio = intent.getIntExtra("mRatioMode", 2);
        VideoQuality mVideoQuality = (VideoQuality) intent.getSerializableExtra("mVideoQuality");
        if (mVideoQuality == null) mVideoQuality = VideoQuality.HD;
        int mResolution = intent.getIntExtra("mResolutionMode", 3);
        VideoCodecs mVideoCodec = (VideoCodecs) intent.getSerializableExtra("mVideoCodec");
        if (mVideoCodec == null) mVideoCodec = VideoCodecs.H264_HARDWARE;

        int mCrf = intent.getIntExtra("mCrf", 23);
        float mScaleRate = intent.getFloatExtra("mScaleRate", 1.0f);
        VideoDisplayMode mScaleMode = (VideoDisplayMode) intent.getSerializableExtra("mScaleMode");
        if (mScaleMode == null) mScaleMode = VideoDisplayMode.FILL;
        boolean mHasTailAnimation = intent.getBooleanExtra("mHasTailAnimation", false);
        boolean canReplaceMusic = intent.getBooleanExtra("canReplaceMusic", true);
        // This list is null when the extra is missing; startEdit only launches with a non-empty
        // list.
        ArrayList<MediaInfo> list = intent.getParcelableArrayListExtra("mediaInfos");
        boolean hasWaterMark = intent.getBooleanExtra("hasWaterMark", false);
        boolean isMix = intent.getBooleanExtra("isMixRecord", false);


        mInputParam = new AlivcEditInputParam.Builder()
                .setFrameRate(mFrame)
                .setGop(mGop)
                .setRatio(mRatio)
                .setVideoQuality(mVideoQuality)
                .setResolutionMode(mResolution)
                .setVideoCodec(mVideoCodec)
                .setCrf(mCrf)
                .setScaleRate(mScaleRate)
                .setScaleMode(mScaleMode)
                .setHasTailAnimation(mHasTailAnimation)
                .setCanReplaceMusic(canReplaceMusic)
                .addMediaInfos(list)
                .setHasWaterMark(hasWaterMark)
                .setIsMixRecorder(isMix)
                .build();
        // The isMixRecord extra decides which generator produces the video parameter.
        if (isMix) {
            mVideoParam = mInputParam.generateMixVideoParam();
        } else {
            mVideoParam = mInputParam.generateVideoParam();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The lifecycle overrides forward only when editView is non-null, so events that arrive
        // before createLater assigns it are skipped.
        if (editView != null) {
            editView.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (editView != null) {
            editView.onPause();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (editView != null) {
            editView.onStop();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (editView != null) {
            editView.onDestroy();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (editView != null) {
            editView.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (editView != null) {
            editView.onStart();
        }
    }

    @Override
    public void onBackPressed() {
        // If the editing view returns true it has consumed the press. Otherwise the default back
        // handling runs and the activity is also finished explicitly.
        if (editView ==null || !editView.onBackPressed()) {
            super.onBackPressed();
            finish();
        }
    }

    /**
     * 获取录制视频的json路径
     *
     * @param list 片段
     * @return 工程配置文件路径
     */
    private String getProjectJsonPath(List<MediaInfo> list) {
        // Every media item becomes a clip on one import instance. A video mime type gives a clip
        // from startTime to startTime + duration (e.g. 2000 and 5000 give 7000). An image mime
        // type gives an image clip of that duration, and any other type is skipped. The list and
        // each mimeType must be non-null.
        AliyunIImport instance = AliyunImportCreator.getImportInstance(this);
        instance.setVideoParam(mVideoParam);

        int size = list.size();
        for (int i = 0; i < size; i++) {
            MediaInfo info = list.get(i);
            if (info.mimeType.startsWith("video")) {
                AliyunVideoClip clip = new AliyunVideoClip.Builder()
                        .source(info.filePath)
                        .startTime(info.startTime)
                        .endTime(info.startTime + info.duration)
                        .build();
                instance.addMediaClip(clip);
            } else if (info.mimeType.startsWith("image")) {
                AliyunImageClip clip = new AliyunImageClip.Builder()
                        .source(info.filePath)
                        .duration(info.duration).build();
                instance.addMediaClip(clip);
            }
        }
        // The configuration is generated before the instance is released, because the path must be
        // read while the instance is still live.
        String configPath = instance.generateProjectConfigure();
        instance.release();
        return configPath;
    }

    /**
     * 开始编辑
     *
     * @param context    上下文
     * @param inputParam 参数
     */
    public static void startEdit(Context context, AlivcEditInputParam inputParam) {
        // Returns silently for null parameters or an empty or null media list, so no editor is
        // opened.
        if (inputParam == null || inputParam.getMediaInfos() == null || inputParam.getMediaInfos().size() == 0) {
            return;
        }
        Intent intent = new Intent(context, CJVideoRecordEditorActivity.class);
        intent.putExtra("mFrame", inputParam.getFrameRate());
        intent.putExtra("mGop", inputParam.getGop());
        intent.putExtra("mRatioMode", inputParam.getRatio());
        intent.putExtra("mVideoQuality", inputParam.getVideoQuality());
        intent.putExtra("mResolutionMode", inputParam.getResolutionMode());
        intent.putExtra("mVideoCodec", inputParam.getVideoCodec());
        intent.putExtra("mCrf", inputParam.getCrf());
        intent.putExtra("mScaleRate", inputParam.getScaleRate());
        intent.putExtra("mScaleMode", inputParam.getScaleMode());
        intent.putExtra("mHasTailAnimation", inputParam.isHasTailAnimation());
        intent.putExtra("canReplaceMusic", inputParam.isCanReplaceMusic());
        intent.putExtra("hasWaterMark", inputParam.isHasWaterMark());
        intent.putExtra("mRatioMode", inputParam.getRatio());
        intent.putExtra("isMixRecord", inputParam.isMixRecorder());
        // Read back by initData under the same "mediaInfos" key.
        intent.putParcelableArrayListExtra("mediaInfos", inputParam.getMediaInfos());
        context.startActivity(intent);
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
    }

}
