/*
 * Exports an edited project to an MP4 and reports progress, errors, completion and a cover bitmap
 * to a listener. startCompound reads the config path, thumbnail path and size from the activity's
 * intent, starts the compose engine with mCallback and, only if compose returns 0, starts a
 * background task that decodes and downscales the thumbnail. Engine callbacks and thumbnail
 * results are posted to the UI thread before reaching the listener. The host activity must call
 * startCompound before the other methods and forward resume, pause, destroy and back events.
 * mComposeCompleted is shared between the completion callback and back handling.
 */
package com.torlemex.technician.ui.video;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.MediaScannerConnection;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;

import com.aliyun.qupai.editor.AliyunIComposeCallBack;
import com.aliyun.qupai.editor.AliyunIVodCompose;
import com.aliyun.svideo.base.Constants;
import com.aliyun.svideo.base.utils.VideoInfoUtils;
import com.aliyun.svideo.common.utils.DateTimeUtils;
import com.aliyun.svideo.common.utils.ThreadUtils;
import com.aliyun.svideo.common.utils.ToastUtils;
import com.aliyun.svideo.common.utils.UriUtils;
import com.aliyun.svideo.editor.R;
import com.aliyun.svideo.editor.publish.ComposeFactory;
import com.aliyun.svideo.sdk.external.thumbnail.AliyunIThumbnailFetcher;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;

import org.jetbrains.annotations.NotNull;

public class VideoCompoundUtils {

    private static final String TAG = "VideoCompoundUtils";
    /**
     * These keys are the extra names the editor activity writes when it launches the next screen.
     */
    public static final String KEY_PARAM_CONFIG = "project_json_path";
    public static final String KEY_PARAM_THUMBNAIL = "svideo_thumbnail";
    public static final String KEY_PARAM_VIDEO_WIDTH = "key_param_video_width";
    public static final String KEY_PARAM_VIDEO_HEIGHT = "key_param_video_height";
    public static final String KEY_PARAM_VIDEO_RATIO = "key_param_video_ratio";

    /**
     * Set in startCompound; the callbacks, dialog and thumbnail task all use it, so startCompound
     * must come first.
     */
    private Activity mCurAct;
    /**
     * Cleared after release either on completion or in onDestroy; the null checks elsewhere stop a
     * second release or a call on a released engine.
     */
    private AliyunIVodCompose mCompose;
    private OnVideoCompoundListener compoundListener;

    /**
     * 合成视频保存路径
     */
    private String mOutputPath = "";
    /**
     * 合成视频MP4文件名
     */
    private String mOutputFileName = "";

    /**
     * The source image for the background thumbnail task and the file the frame callback writes
     * its JPEG to.
     */
    public String mThumbnailPath;
    private AsyncTask<String, Void, Bitmap> mAsyncTaskOnCreate;
    private AsyncTask<String, Void, Bitmap> mAsyncTaskResult;
    /**
     * Set when compose finishes; from then on onBackPressed no longer shows the cancel dialog.
     */
    private boolean mComposeCompleted;

    public void startCompound(@NotNull Activity curAct, @NotNull OnVideoCompoundListener listener) {
        mCurAct = curAct;
        compoundListener = listener;

        String projectJsonPath = curAct.getIntent().getStringExtra(KEY_PARAM_CONFIG);
        Log.e(TAG, "startCompound: config="+projectJsonPath );
        //编辑界面使用的缩略图
        mThumbnailPath = curAct.getIntent().getStringExtra(KEY_PARAM_THUMBNAIL);
        // Width and height default to 0 when the extras are absent.
        videoWidth = curAct.getIntent().getIntExtra(KEY_PARAM_VIDEO_WIDTH, 0);
        videoHeight = curAct.getIntent().getIntExtra(KEY_PARAM_VIDEO_HEIGHT, 0);
        mCompose = ComposeFactory.INSTANCE.getAliyunVodCompose();
        mCompose.init(curAct.getApplicationContext());
        // The output file is named from the current time plus "-compose.mp4" and placed in the
        // SDK's SD card directory for this activity.
        mOutputFileName = DateTimeUtils.getDateTimeFromMillisecond(System.currentTimeMillis()) + "-compose.mp4";
        mOutputPath = Constants.SDCardConstants.getDir(curAct).concat(mOutputFileName);

        // A non-zero result returns at once: no thumbnail task starts and neither onStart nor any
        // other listener method is called.
        int result = mCompose.compose(projectJsonPath, mOutputPath, mCallback);
        if (result != 0){
            return;
        }
        // The task holds this object only through a weak reference.
        mAsyncTaskOnCreate = new MyAsyncTask(VideoCompoundUtils.this).execute(mThumbnailPath);

        listener.onStart();
    }

    /**
     * Returns true once compose has completed. Otherwise it shows a dialog and returns false
     * straight away, since the dialog answer comes later. "Go back" cancels an unfinished compose
     * and finishes the activity, and "continue" just dismisses it.
     */
    public Boolean onBackPressed() {
        if (mComposeCompleted) {
            //合成页面返回不处理
            return true;
        }
        new AlertDialog.Builder(mCurAct)
                .setTitle(R.string.alivc_editor_publish_dialog_cancel_content_tip)
                .setNegativeButton(R.string.alivc_editor_publish_goback, (dialog, which) -> {
                    if (!mComposeCompleted && mCompose != null) {
                        mCompose.cancelCompose();
                    }
                    mCurAct.finish();
                })
                .setPositiveButton(R.string.alivc_editor_publish_continue, null)
                .create().show();
        return false;
    }

    public void onResume() {
        if (mCompose != null) {
            mCompose.resumeCompose();
        }
    }

    public void onPause() {
        if (mCompose != null) {
            mCompose.pauseCompose();
        }
    }

    /**
     * Releases the engine and cancels both thumbnail tasks, nulling each so that a repeated call
     * does nothing.
     */
    public void onDestroy() {
        if (mCompose != null) {
            mCompose.release();
            mCompose = null;
        }

        if (mAsyncTaskOnCreate != null) {
            mAsyncTaskOnCreate.cancel(true);
            mAsyncTaskOnCreate = null;
        }

        if (mAsyncTaskResult != null) {
            mAsyncTaskResult.cancel(true);
            mAsyncTaskResult = null;
        }
    }

    /**
     * Each listener call is wrapped in runOnUiThread, so the listener runs on the UI thread
     * whichever thread the engine calls back on.
     */
    private final AliyunIComposeCallBack mCallback = new AliyunIComposeCallBack() {
        @Override
        public void onComposeError(int errorCode) {
            mCurAct.runOnUiThread(() -> compoundListener.onError());
        }

        @Override
        public void onComposeProgress(int progress) {
            mCurAct.runOnUiThread(() -> compoundListener.onProgress(progress));
        }

        @Override
        public void onComposeCompleted() {
            // On Android 10 and later the file is copied into MediaStore on a worker thread. Below
            // that version the file is only scanned.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                //Android 10 及以上保存到 MediaStore
                ThreadUtils.runOnSubThread(() -> {
                    UriUtils.saveVideoToMediaStore(mCurAct, mOutputPath);
                });
            } else {
                MediaScannerConnection.scanFile(mCurAct.getApplicationContext(),
                        new String[]{mOutputPath}, new String[]{"video/mp4"}, null);
            }
            // Setting the flag before posting the release means a back press from now on is passed
            // through without the dialog.
            mComposeCompleted = true;
            // The engine is released on the UI thread before onCompleted receives the output name
            // and path.
            mCurAct.runOnUiThread(() -> {
                if (mCompose != null) {
                    mCompose.release();
                    mCompose = null;
                }
                compoundListener.onCompleted(mOutputFileName, mOutputPath);
            });
            VideoInfoUtils.printVideoInfo(mOutputPath);
        }
    };

    private int videoWidth;
    private int videoHeight;

    /**
     * 缩放bitmap
     */
    private Bitmap scaleBitmap(Bitmap decodeFile, float sampleSize) {
        // Scales both axes by 1 / sampleSize, e.g. 2.0 turns 1440×1080 into 720×540. The input
        // bitmap is recycled, so callers must use only the returned one.
        Matrix m = new Matrix();
        m.setScale(1 / sampleSize, 1 / sampleSize);
        Bitmap newBitmap = Bitmap.createBitmap(decodeFile, 0, 0, decodeFile.getWidth(), decodeFile.getHeight(), m,
                false);
        decodeFile.recycle();
        return newBitmap;
    }

    private void requestThumbnailImage(int index) {
        Log.e("frameBitmap", "requestThumbnailImage" + index);

    }

    /**
     * 缩略图获取回调
     */
    private final AliyunIThumbnailFetcher.OnThumbnailCompletion mThumbnailCallback = new AliyunIThumbnailFetcher.OnThumbnailCompletion() {
        /**
         * 获取视频封面时的帧号
         */
        private int vecIndex = 1;

        /**
         * 获取不到bitmap时帧号增加的间隔
         */
        private int mInterval = 100;

        @Override
        public void onThumbnailReady(Bitmap frameBitmap, long time) {
            if (frameBitmap != null && !frameBitmap.isRecycled()) {
                Log.e("frameBitmap", "isRecycled");
                FileOutputStream out = null;
                try {
                    // The stream is closed in finally, so the file handle is released even if
                    // compress throws.
                    out = new FileOutputStream(mThumbnailPath);
                    frameBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    try {
                        if (out != null) {
                            out.close();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                initThumbnail(frameBitmap);
            } else {
                vecIndex = vecIndex + mInterval;
                requestThumbnailImage(vecIndex);
            }
        }

        @Override
        public void onError(int errorCode) {
            Log.d(TAG, "fetcher onError " + errorCode);
            // A fetch error only logs and shows a toast; the listener gets no onThumbnail call.
            ToastUtils.show(mCurAct, R.string.alivc_editor_cover_fetch_cover_error);
        }
    };

    /**
     * Delivery is posted to the UI thread and skipped when no listener is set.
     */
    private void initThumbnail(Bitmap frameBitmap) {
        mCurAct.runOnUiThread(() -> {
            if (compoundListener != null) {
                compoundListener.onThumbnail(frameBitmap, mThumbnailPath);
            }
        });
    }

    /**
     * A static nested class holds no implicit reference to the outer object, and the weak
     * reference lets the owner be collected while decoding runs.
     */
    static class MyAsyncTask extends AsyncTask<String, Void, Bitmap> {
        private WeakReference<VideoCompoundUtils> ref;
        private float maxWidth;

        MyAsyncTask(VideoCompoundUtils act) {
            ref = new WeakReference<>(act);
            //缩略图最大边长 240dp
            maxWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 240
                    , act.mCurAct.getResources().getDisplayMetrics());
        }

        @Override
        protected Bitmap doInBackground(String... strings) {
            // A missing owner, an empty path or a nonexistent file all give null, and
            // onPostExecute ignores a null result.
            if (ref == null) {
                return null;
            }
            VideoCompoundUtils act = ref.get();
            if (act == null) {
                return null;
            }
            String path = strings[0];
            if (TextUtils.isEmpty(path)) {
                return null;
            }
            if (!new File(path).exists()) {
                return null;
            }
            //1.计算缩放比例
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The bounds-only pass reads the image dimensions without allocating pixels.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            float imageWidth = options.outWidth;
            float imageHeight = options.outHeight;
            // The ratio is the longer side over maxWidth, e.g. 1440×1080 with maxWidth 720 gives
            // 2.0. An exact match of 1 skips scaling, and smaller images give a ratio below 1, so
            // scaleBitmap enlarges them.
            float sampleSize = imageWidth > imageHeight ? imageWidth / maxWidth : imageHeight / maxWidth;
            boolean scale = sampleSize != 1;

            //2.解码并缩放
            options.inJustDecodeBounds = false;
            // inSampleSize is never set, so the full-resolution image is decoded and then scaled
            // with a matrix.
            Bitmap decodeFile = BitmapFactory.decodeFile(path, options);
            if (decodeFile != null && scale) {
                decodeFile = act.scaleBitmap(decodeFile, sampleSize);
            }
            return decodeFile;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);
            // Delivered only when decoding produced a bitmap and the owner is still reachable.
            if (bitmap != null && ref != null && ref.get() != null) {
                ref.get().initThumbnail(bitmap);
            }
        }
    }

    /**
     * onStart follows a successful compose start. onProgress, onError and onCompleted come from
     * the compose callback, and onThumbnail comes from the decode task or the frame callback,
     * always on the UI thread.
     */
    public interface OnVideoCompoundListener {

        /**
         * 开始
         */
        void onStart();

        /**
         * 错误
         */
        void onError();

        /**
         * 完成
         */
        void onCompleted(String fileName, String filePath);

        /**
         * 进度
         *
         * @param progress 进度
         */
        void onProgress(int progress);

        /**
         * 获取视频封面回调
         *
         * @param frameBitmap   封面bitmap
         * @param mThumbnailPath 封面路径
         */
        void onThumbnail(Bitmap frameBitmap, String mThumbnailPath);
    }
}
