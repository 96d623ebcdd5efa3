/*
 * Hosts a rich-text editor seeded from the launching intent's "title", "placeholder" and "content"
 * extras, and hands the edited HTML back as the "content" extra with RESULT_OK when save is
 * tapped. The toolbar buttons refocus the editor and then toggle bold, underline, bullets or
 * numbers, while the decoration listener swaps their icons to match the styles at the cursor.
 * Adding an image goes through a permission request, a single-image gallery pick with crop and
 * compression, and an upload through the presenter, and onUploadSuccess inserts the returned path.
 * The isLoadingImage flag is set before an upload and cleared on success or error, and saving is
 * refused while it is set. Tapping an image stores its URL in selectImageUrl so the bottom popup
 * can delete it.
 */
package com.torlemex.app.technician.rich

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import com.alibaba.android.arouter.facade.annotation.Route
import com.blankj.utilcode.util.LogUtils
import com.torlemex.app.technician.R
import com.torlemex.app.technician.rich.utils.RichUtils
import com.torlemex.app.technician.rich.view.popup.CommonPopupWindow
import com.torlemex.baselib.ext.showToast
import com.torlemex.baselib.ui.BaseMvpActivity
import com.torlemex.baselib.utils.FastClickUtil
import com.torlemex.baselib.utils.SoftKeyboardUtil
import com.torlemex.baselib.utils.StatusBarUtil
import com.torlemex.common.api.mvp.contract.UploadFileContract
import com.torlemex.common.api.mvp.presenter.UploadFilePresenter
import com.torlemex.common.picture.GlideEngine
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.listener.OnResultCallbackListener
import com.permissionx.guolindev.PermissionX
import com.permissionx.guolindev.callback.RequestCallback
import kotlinx.android.synthetic.main.activity_rich_input.*

@Route(path = "/app/activity/richInput")
class RichInputActivity : BaseMvpActivity<UploadFileContract.View, UploadFilePresenter>(), UploadFileContract.View {

    override fun createPresenter(): UploadFilePresenter = UploadFilePresenter()

    override fun setStatusBarColor() {
        StatusBarUtil.setTranslucentForImageView(this, 0, null)
        StatusBarUtil.setLightMode(this)
    }

    override fun createLater() {
        val title = intent.extras?.getString("title")
        // Only an empty title closes the screen; a missing title is null and passes, so the
        // toolbar gets a null title.
        if (title != null && title.isEmpty()) {
            LogUtils.e("title is empty")
            finish()
            return
        }
        setToolbarNavigationTitle(toolbar_rich_input,
            title = title,
            titleColor = ContextCompat.getColor(this, R.color.color_text_333333),
            backResId = R.mipmap.iv_back_black,
            bgColor = ContextCompat.getColor(this, R.color.color_EEEEEE)
        )
        initRichEditor()
        initImagePopup()
        initEvent()
        setupDefault()
    }

    // Clears the upload flag so saving works again. The scroll is posted 200 ms later rather than
    // run at once, giving the editor time to take in the new image first.
    override fun onUploadSuccess(isOver: Boolean, httpPath: String) {
        isLoadingImage = false
        hideLoading()
        re_rich_input.insertImage(httpPath, "dachshund")
        re_rich_input.postDelayed({
            re_rich_input.scrollToBottom()
        }, 200)
    }

    // Errors must also clear the flag, or clickSave would refuse to save from then on.
    // applyImagePermissions also calls this for the nine-image limit, which resets the flag and
    // hides loading as well.
    override fun showError(error: String) {
        super.showError(error)
        isLoadingImage = false
        hideLoading()
    }

    /**
     * 初始化 RichEditor
     */
    private fun initRichEditor() {
        re_rich_input.setEditorFontSize(16)
        re_rich_input.setEditorFontColor(ContextCompat.getColor(this, R.color.color_text_333333))
        re_rich_input.setEditorBackgroundColor(ContextCompat.getColor(this, android.R.color.white))
        re_rich_input.setPadding(15, 15, 15, 15)

        // If the extra is absent, the placeholder is an empty string.
        val placeholder = intent.extras?.getString("placeholder", "") ?: ""
        re_rich_input.setPlaceholder(placeholder)

        // Keeps the tapped image's URL for the delete button, then shows the popup anchored to the
        // root layout.
        re_rich_input.setImageClickListener{
            selectImageUrl = it
            imagePopupWindow?.showBottom(root_rich_input, 0.5f)
        }

        // Icons ending in an underscore mark an active style. The two list checks run in order, so
        // the unordered result wins. For example, with only ORDEREDLIST set, the ordered icon
        // turns active and the bullet icon ends up inactive.
        re_rich_input.setOnDecorationChangeListener { _, types ->
            val tempTypes = mutableListOf<String>()
            types?.forEach {
                tempTypes.add(it.name)
            }
            if (tempTypes.contains("BOLD")) {
                btn_rich_input_bold.setImageResource(R.mipmap.bold_)
            } else {
                btn_rich_input_bold.setImageResource(R.mipmap.bold)
            }
            if (tempTypes.contains("UNDERLINE")) {
                btn_rich_input_underline.setImageResource(R.mipmap.underline_)
            } else {
                btn_rich_input_underline.setImageResource(R.mipmap.underline)
            }
            if (tempTypes.contains("ORDEREDLIST")) {
                btn_rich_input_list_ul.setImageResource(R.mipmap.list_ul)
                btn_rich_input_list_ol.setImageResource(R.mipmap.list_ol_)
            } else {
                btn_rich_input_list_ol.setImageResource(R.mipmap.list_ol)
            }
            if (tempTypes.contains("UNORDEREDLIST")) {
                btn_rich_input_list_ol.setImageResource(R.mipmap.list_ol)
                btn_rich_input_list_ul.setImageResource(R.mipmap.list_ul_)
            } else {
                btn_rich_input_list_ul.setImageResource(R.mipmap.list_ul)
            }
        }

        re_rich_input.setOnTextChangeListener { text ->
            LogUtils.dTag("富文本文字变动", text)
        }
    }

    private var imagePopupWindow: CommonPopupWindow? = null
    /**
     * 初始化图片弹窗
     */
    @SuppressLint("InflateParams")
    private fun initImagePopup() {
        val view = LayoutInflater.from(this)
            .inflate(R.layout.view_popup_rich_input_image, null)
        view.findViewById<View>(R.id.btn_popup_rich_input_image_cancel).setOnClickListener {
            imagePopupWindow?.dismiss()
        }
        view.findViewById<View>(R.id.btn_popup_rich_input_image_delete).setOnClickListener {
            // Rebuilds the image tag by hand. It must match the editor's HTML character for
            // character, including the alt text used in onUploadSuccess, or nothing is removed.
            // String.replace drops every copy of that same image.
            val newImageStr = "<img src=\"${selectImageUrl}\" alt=\"dachshund\" width=\"100%\"><br>"
            val html = re_rich_input.html.replace(newImageStr, "")
            selectImageUrl = ""
            re_rich_input.setHtml(html)
            // If RichUtils judges what is left to be empty, the editor is reset to an empty
            // string.
            if (RichUtils.isEmpty(re_rich_input.html)) {
                re_rich_input.setHtml("")
            }
            imagePopupWindow?.dismiss()
        }
        imagePopupWindow = CommonPopupWindow
            .Builder(this)
            .setView(view)
            .setWidthAndHeight(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            .setOutsideTouchable(true)
            .setAnimationStyle(R.style.dialog_bottom_animation)
            .create()
        // Each dismissal, whether by cancel, delete or an outside touch, turns editor input back
        // on.
        imagePopupWindow?.setOnDismissListener {
            re_rich_input.setInputEnabled(true)
        }
    }

    /**
     * 初始化事件
     */
    private fun initEvent() {
        // Safe calls leave the save button unset if the toolbar view is absent.
        toolbar_rich_input?.setBtnRightText("保存")
            ?.setBtnRightTextColor(ContextCompat.getColor(this, R.color.color_text_333333))
            ?.setBtnRightClickListener {
                clickSave()
            }

        btn_rich_input_image?.setOnClickListener {
            applyImagePermissions()
        }
        btn_rich_input_bold?.setOnClickListener {
            // Focuses the editor before each style command so the style applies at a live caret
            // with the keyboard showing.
            againEdit()
            re_rich_input.setBold()
        }
        btn_rich_input_underline?.setOnClickListener {
            againEdit()
            re_rich_input.setUnderline()
        }
        btn_rich_input_list_ul?.setOnClickListener {
            againEdit()
            re_rich_input.setBullets()
        }
        btn_rich_input_list_ol?.setOnClickListener {
            againEdit()
            re_rich_input.setNumbers()
        }
    }

    /**
     * 初始化默认数据
     */
    private fun setupDefault() {
        val content = intent.extras?.getString("content", "")?: ""
        re_rich_input.setHtml(content)
    }

    private fun againEdit() {
        re_rich_input.focusEditor()
        SoftKeyboardUtil.showSoftKeyboard(this, re_rich_input)
    }

    /**
     * 保存
     */
    private fun clickSave() {
        // Repeated taps are ignored, and the HTML is not returned while an upload is still
        // running.
        if (FastClickUtil.isFastClick()) return
        if (isLoadingImage) {
            showToast("正在上传图片，请稍后")
            return
        }
        // The HTML is read at the moment of saving, so it includes every image inserted by that
        // point.
        val html = re_rich_input.html
        val intent = Intent()
        intent.putExtra("content", html)
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    //标识是否正在加载图片
    private var isLoadingImage = false
    //选择的图片地址
    private var selectImageUrl = ""

    /**
     * 申请图片
     */
    private fun applyImagePermissions() {
        if (FastClickUtil.isFastClick()) return
        // The limit is checked only when there is existing HTML. With nine image URLs already
        // present, a tenth is refused before any permission request.
        val html = re_rich_input.html
        if (html.isNotEmpty()) {
            if (RichUtils.returnImageUrlsFromHtml(html).size >= 9) {
                showError("最多添加9张照片")
                return
            }
        }
        val permissions = listOf(
            Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
        )
        // The gallery opens only if all three permissions are granted; a partial grant just shows
        // the toast.
        PermissionX.init(this)
            .permissions(permissions)
            .explainReasonBeforeRequest()
            .request(RequestCallback { allGranted, _, _ ->
                if (allGranted) {
                    ofImage()
                } else {
                    showToast("缺少必要权限，请前往设置打开相应权限")
                }
            })
    }

    /**
     * 打开图片
     */
    private fun ofImage() {
        // Single selection with direct return means the result holds at most one image, cropped
        // freely and compressed.
        PictureSelector.create(this)
            .openGallery(PictureMimeType.ofImage())
            .imageEngine(GlideEngine.createGlideEngine())
            .imageSpanCount(3)
            .isCompress(true)
            .isCamera(true)
            .isZoomAnim(false)
            .isEnableCrop(true)
            .showCropFrame(true)
            .showCropGrid(true)
            .freeStyleCropEnabled(true)
            .selectionMode(PictureConfig.SINGLE)
            .isSingleDirectReturn(true)
            .forResult(object : OnResultCallbackListener<LocalMedia> {
                override fun onResult(result: List<LocalMedia>?) {
                    val localMedia = result?.firstOrNull() ?: return
                    // The compressed path is preferred; otherwise the cropped path is used. If
                    // both are empty, the pick is rejected.
                    val filePath: String? = when {
                        localMedia.isCompressed -> localMedia.compressPath
                        else -> localMedia.cutPath
                    }
                    if (filePath.isNullOrEmpty()) {
                        this@RichInputActivity.showToast("图片损坏，请重新选择")
                        return
                    }
                    // The loading view and the flag are set before the request so a save tapped
                    // meanwhile is blocked. The path is sent as a one-item list.
                    showHttpLoading()
                    isLoadingImage = true
                    mPresenter?.httpUpload(mutableListOf(filePath))
                }

                // Cancelling changes nothing, and the upload flag stays as it was.
                override fun onCancel() {
                }
            })
    }

    // Supplies the layout whose synthetic view references are used throughout.
    override fun afterLayoutRes(): Int = R.layout.activity_rich_input
}
