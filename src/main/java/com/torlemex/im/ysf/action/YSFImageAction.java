/*
 * Chat input action that lets the user pick or shoot one image and sends it as an image message.
 * onClick first requests camera and storage permissions through PermissionX, showing an
 * explanation dialog before the system prompt. Only when all are granted does onImage open
 * PictureSelector in single-select image mode with compression and cropping. The selector callback
 * hands the picked item to onPicked, which chooses a file path and sends the message for
 * getAccount() through MessageService. Denied permissions and a cancelled picker end the flow
 * without feedback.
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

public class YSFImageAction extends VideoAlbumAction {
    public YSFImageAction(int textResId, int iconResId) {
        super(textResId, iconResId);
    }

    public YSFImageAction(String text, String iconUrl) {
        super(text, iconUrl);
    }

    public YSFImageAction(int textResId, String iconUrl) {
        super(textResId, iconUrl);
    }

    /**
     * Dark grey label colour for this action's entry.
     */
    @Override
    public int getActionFontColor() {
        return Color.parseColor("#333333");
    }

    @Override
    public void onClick() {
        // All three permissions must be granted, so a partial grant leaves the picker closed and
        // sends nothing.
        PermissionX.init(getFragment())
                .permissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .explainReasonBeforeRequest()
                .onExplainRequestReason((ExplainScope scope, List<String> deniedList) -> {
                    scope.showRequestReasonDialog(deniedList, "照片需要文件管理与摄像头权限", "同意", "拒绝");
                })
                .request((allGranted, grantedList, deniedList) -> {
                    if (allGranted) {
                        onImage();
                    }
                });
    }

    private void onImage() {
        // Cropping is on, but its frame, grid and dragging are turned off.
        PictureSelector.create(getActivity())
                .openGallery(PictureMimeType.ofImage())
                .imageEngine(GlideEngine.Companion.createGlideEngine())//图片加载器
                .imageSpanCount(3)//gridLayout布局的item数
                .isCompress(true)//开启压缩
                .isCamera(true)//显示相机按钮
                .isZoomAnim(false)//相册点开动画
                .isEnableCrop(true)//开启裁剪
                .showCropFrame(false)
                .showCropGrid(false)
                .isDragFrame(false)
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
        // The compressed file is used when compression ran, and the cropped file otherwise. A
        // missing crop path leaves path null and shows the failure toast instead of sending.
        if (media.isCompressed()) {
            path = media.getCompressPath();
        } else {
            path = media.getCutPath();
        }
        if (path == null) {
            Toast.makeText(getActivity(), "照片获取失败", Toast.LENGTH_SHORT).show();
            return;
        }
        // The message goes to the account from getAccount(), with the media's file name passed
        // alongside the file.
        MessageService.sendMessage(UnicornMessageBuilder.buildImageMessage(getAccount(), new File(path), media.getFileName()));
    }

    @Override
    public void onActivityResult(int requestCode, final int resultCode, Intent data) {
        // super runs first so the base action still handles the result, and this override only
        // adds a debug log of the returned intent.
        super.onActivityResult(requestCode, resultCode, data);
        LogUtils.d("视频选择或拍摄后----" + data);
    }
}
