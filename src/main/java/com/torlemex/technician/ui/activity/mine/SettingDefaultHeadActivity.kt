/*
 * Shows one photo picked elsewhere and lets the technician make it the default head photo. start()
 * puts the photo id and path on the route, and the two lazy properties read them back with -1 and
 * "" as defaults. createLater checks both values, then sets the toolbar, loads the image and wires
 * the button, or else shows an error and closes. The button sends updatePhoto to the presenter,
 * and onUpdatePhotoSuccess broadcasts the new head photo over EventBus before finishing.
 */
package com.torlemex.technician.ui.activity.mine

import android.content.Context
import androidx.core.content.ContextCompat
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.torlemex.baselib.api.LoginResultHelp
import com.torlemex.baselib.ext.glideLoaderCenterCrop
import com.torlemex.baselib.ui.BaseMvpActivity
import com.torlemex.technician.R
import com.torlemex.technician.api.PhotoListBean
import com.torlemex.technician.bus.UpdateInfoSuccess
import com.torlemex.technician.mvp.contract.MyPhotoContract
import com.torlemex.technician.mvp.presenter.MyPhotoPresenter
import com.torlemex.baselib.utils.StatusBarUtil
import kotlinx.android.synthetic.main.activity_setting_default_head.*
import org.greenrobot.eventbus.EventBus

@Route(path = "/technician/activity/settingDefaultHead")
class SettingDefaultHeadActivity : BaseMvpActivity<MyPhotoContract.View, MyPhotoPresenter>(),MyPhotoContract.View {

    companion object {
        private const val parameter_photo_id = "parameter_photo_id"
        private const val parameter_photo_path = "parameter_photo_path"
        /**
         * Use this to open the screen so the extra keys match what the lazy properties read; a
         * null photoPath arrives as "" and fails the check in createLater.
         */
        fun start(context: Context,photoId: Int,photoPath:String?) {
            ARouter.getInstance().build("/technician/activity/settingDefaultHead")
                .withInt(parameter_photo_id, photoId)
                .withString(parameter_photo_path, photoPath)
                .navigation(context)
        }

    }
    /**
     * Falls back to -1 when there are no extras or the key is absent, which createLater treats as
     * invalid.
     */
    private val photoId by lazy { intent.extras?.getInt(parameter_photo_id,-1)?:-1 }
    private val photoPath by lazy { intent.extras?.getString(parameter_photo_path,"")?:"" }

    override fun setStatusBarColor() {
        StatusBarUtil.setColor(this, ContextCompat.getColor(this, R.color.bg_app_color_F9F9F9), 0)
        StatusBarUtil.setLightMode(this)
    }

    override fun createPresenter(): MyPhotoPresenter {
        return MyPhotoPresenter()
    }

    override fun createLater() {
        // Both values must be usable. For example, start(ctx, 5, null) gives photoPath "", so the
        // error branch runs and the screen closes.
        if (photoId != -1 && photoPath.isNotEmpty()){
            setToolbarNavigationTitle(toolbar_setting_default_head,"本人照片",ContextCompat.getColor(this, R.color.color_text_333333), R.mipmap.iv_back_black,true,false,ContextCompat.getColor(this, R.color.bg_app_color_F9F9F9),false,ContextCompat.getColor(this, R.color.color_E1E1E1))
            initEvent()
            iv_setting_default_head_photo.glideLoaderCenterCrop(null, this, null, null, photoPath)
        }else{
            showError("照片数据错误")
            finish()
        }
    }

    override fun afterLayoutRes(): Int {
        return R.layout.activity_setting_default_head
    }

    override fun getTechId(): Int {
        // Returns -1 when no technician is logged in.
        return LoginResultHelp.getTech()?.techId?:-1
    }

    override fun onUpdatePhotoSuccess(code: Int?) {
        // Listeners get the new head photo (set with type 1 in updatePhoto), and the screen then
        // closes.
        EventBus.getDefault().post(UpdateInfoSuccess(headPhoto = photoPath))
        finish()
    }

    private fun initEvent(){
        // Sends the shown photo's path and id with type 1.
        btn_setting_default_head.setOnClickListener {
            mPresenter?.updatePhoto(photoPath,photoId,1)
        }
    }

    /**
     * Left empty because updatePhoto is the only request this screen sends, so this callback and
     * the two below have nothing to do.
     */
    override fun onAddPhotoSuccess(code: Int?) {

    }

    override fun onDeletePhotoSuccess() {

    }

    override fun onGetPhotoListSuccess(list: ArrayList<PhotoListBean>?) {

    }

}
