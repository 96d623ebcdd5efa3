/*
 * Chat input action that lets the user pick or record one video and sends it as a video message.
 * onClick requests microphone, camera and storage permissions through PermissionX, with an
 * explanation dialog shown first. Only a full grant lets onVideo open PictureSelector in
 * single-select video mode with preview and compression. The selector callback passes the picked
 * item to onPicked. onPicked resolves a usable file path and sends the file with its duration,
 * width, height and name for getAccount() through MessageService. Denial and cancellation end the
 * flow without feedback.
 */
package com.torlemex.im.ysf.action;

import android.Manifest;
import android.content.Intent;
import android.graphics.Color;
import android.widget.Toast;

import com.blankj.utilcode.util.LogUtils;
import com.torlemex.common.picture.GlideEngine;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.listener.OnResultCallbackListener;
import com.permissionx.guolindev.PermissionX;
import com.permissionx.guolindev.request.ExplainScope;
import com.qiyukf.unicorn.api.customization.action.VideoAlbumAction;
import com.qiyukf.unicorn.api.msg.MessageService;
import com.qiyukf.unicorn.api.msg.UnicornMessageBuilder;

import java.io.File;
import java.util.List;

public class YSFVideoAction extends VideoAlbumAction {
    public YSFVideoAction(int textResId, int iconResId) {
        super(textResId, iconResId);
    }

    public YSFVideoAction(String text, String iconUrl) {
        super(text, iconUrl);
    }

    public YSFVideoAction(int textResId, String iconUrl) {
        super(textResId, iconUrl);
    }

    @Override
    public int getActionFontColor() {
        return Color.parseColor("#333333");
    }

    @Override
    public void onClick() {
        // RECORD_AUDIO is requested in addition to the image action's permissions, as its dialog
        // text states recording needs it. All four must be granted before the picker opens.
        PermissionX.init(getFragment())
                .permissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .explainReasonBeforeRequest()
                .onExplainRequestReason((ExplainScope scope, List<String> deniedList) -> {
                    scope.showRequestReasonDialog(deniedList, "视频拍摄需要摄像头、录制与文件管理权限", "同意", "拒绝");
                })
                .request((allGranted, grantedList, deniedList) -> {
                    if (allGranted) {
                        onVideo();
                    }
                });
    }

    private void onVideo() {
        PictureSelector.create(getActivity())
                .openGallery(PictureMimeType.ofVideo())
                .imageEngine(GlideEngine.Companion.createGlideEngine())//图片加载器
                .isPageStrategy(true,20,true)
                .imageSpanCount(3)//gridLayout布局的item数
                .isCompress(true)//开启压缩
                .isCamera(true)//显示相机按钮
                .isPreviewVideo(true)
                .maxVideoSelectNum(30)
                .selectionMode(PictureConfig.SINGLE)//单选
                .isSingleDirectReturn(true)//用于单选模式下，单选完成或预览界面选择完成后直接返回
                .forResult(new OnResultCallbackListener<LocalMedia>() {
                    @Override
                    public void onResult(List<LocalMedia> result) {
                        // An empty result sends nothing. Otherwise the last entry is used, which
                        // in single mode is the only one.
                        if (result.isEmpty()) {
                            return;
                        }

                        LocalMedia media = result.get(result.size() - 1);
                        onPicked(media);
                    }

                    @Override
                    public void onCancel() {

                    }
                });
    }

    private void onPicked(LocalMedia media) {
        String path;

        // A null Android Q path is turned into "", so a single isEmpty check covers both null and
        // empty before falling back to the real path. Example: a null Q path and a real path of
        // "/sdcard/a.mp4" give path "/sdcard/a.mp4".
        String androidQToPath = media.getAndroidQToPath();
        if (androidQToPath == null) {
            androidQToPath = "";
        }
        if (!androidQToPath.isEmpty()) {
            path = androidQToPath;
        }else{
            path = media.getRealPath();
        }

        // Reached only when the Q path is absent and getRealPath() returns null.
        if (path == null) {
            Toast.makeText(getActivity(), "视频获取失败", Toast.LENGTH_SHORT).show();
            return;
        }
        // Duration, width and height come straight from the picker's LocalMedia, together with its
        // file name.
        MessageService.sendMessage(UnicornMessageBuilder.buildVideoMessage(
                getAccount(),
                new File(path),
                media.getDuration(),
                media.getWidth(),
                media.getHeight(),
                media.getFileName()));
    }

    @Override
    public void onActivityResult(int requestCode, final int resultCode, Intent data) {
        // super runs first so the base action still handles the result, and this override only
        // adds a debug log of the returned intent.
        super.onActivityResult(requestCode, resultCode, data);
        LogUtils.d("视频选择或拍摄后----" + data);
    }
}
