/*
 * Shows the user's fingerprint login switch and keeps it in step with the server through
 * BiometricPresenter. After setup, a request for the saved state is posted, and its answer fills
 * the two state fields and the switch icon. A tap first writes the wanted value into
 * _fingerprintState and then asks the presenter to save it. Switching on must pass a device
 * biometric prompt first, and only a successful save flips the icon. The contract getters expose
 * the wanted values to the presenter.
 */
package com.torlemex.technician.ui.activity.mine

import android.content.Intent
import android.provider.Settings

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.core.content.ContextCompat

import com.alibaba.android.arouter.facade.annotation.Route
import com.torlemex.baselib.ext.loaderIcon
import com.torlemex.baselib.ui.BaseMvpActivity
import com.torlemex.baselib.utils.StatusBarUtil
import com.torlemex.common.dialogs.CommonDialog
import com.torlemex.common.utils.BiometricUtils
import com.torlemex.technician.R
import com.torlemex.technician.api.BiometricBean
import com.torlemex.technician.ui.activity.mine.mvp.contract.BiometricContract
import com.torlemex.technician.ui.activity.mine.mvp.presenter.BiometricPresenter

/**
 * 描述：生物识别<br>
 */
@Route(path = "/technician/activity/biometric")
class BiometricActivity : BaseMvpActivity<BiometricContract.View, BiometricPresenter>() ,BiometricContract.View{
    override fun createPresenter(): BiometricPresenter {
        return BiometricPresenter()
    }

    override fun setStatusBarColor() {
        StatusBarUtil.setTranslucentForImageView(this, 0, null)
        StatusBarUtil.setLightMode(this)
    }

    /**
     * Both stay -1 until the server state arrives; afterwards they hold the server's 1 or 0, or
     * the value a tap wants to save.
     */
    private var _fingerprintState: Int = -1//恢复默认值 指纹状态 1开启 0关闭
    private var _peopleFaceState: Int = -1//恢复默认值 人脸状态 1开启 0关闭


    override fun createLater() {
        setToolbarNavigationTitle(findViewById(R.id.toolbar_biometric),"生物识别",ContextCompat.getColor(this,R.color.color_text_333333), R.mipmap.iv_back_black)

        initEvent()
        setupDefault()

        // Posting to the root view holds the request until the view is attached, after the click
        // listener and the top image are set up.
        findViewById<LinearLayoutCompat>(R.id.root_biometric)?.post {
            mPresenter?.httpGetBiometricState()
        }
    }

    override fun afterLayoutRes(): Int {
        return R.layout.activity_biometric
    }

    override fun getFingerprintState(): Int {
        return _fingerprintState
    }

    override fun getPeopleFaceState(): Int {
        return _peopleFaceState
    }

    /**
     * Flips the icon and recomputes the state from it: for example, a selected icon becomes
     * unselected after a save of 0, and the field is set to 0 again.
     */
    override fun onUpdateBiometricStateSuccess() {
        findViewById<AppCompatImageView>(R.id.iv_fingerprint_state)?.run {
            isSelected = !isSelected
            _fingerprintState = if (isSelected) 1 else 0
        }
    }

    /**
     * A null answer keeps both fields at -1 and leaves the icon unchanged; the face state is
     * stored but drives no view here.
     */
    override fun onGetBiometricState(data: BiometricBean?) {
        data?.run {
            _fingerprintState = fingerprintState
            _peopleFaceState = peopleFaceState

            findViewById<AppCompatImageView>(R.id.iv_fingerprint_state)?.isSelected = _fingerprintState == 1
        }
    }

    private fun initEvent() {
        findViewById<AppCompatImageView>(R.id.iv_fingerprint_state)?.setOnClickListener {

            // A selected icon means fingerprint is on, so switching it off is saved without a
            // biometric prompt.
            if(it.isSelected) {
                _fingerprintState = 0
                mPresenter?.httpUpdateBiometricState()
            }else {
                BiometricUtils.apply {
                    // The prompt is shown only when the device both supports biometrics and has
                    // one enrolled; otherwise the settings dialog is offered.
                    verifyThatTheDeviceSupportsBiometrics(this@BiometricActivity) { isSupport, isSet ->
                        if (isSupport && isSet) {
                            showBiometric(this@BiometricActivity) { isSuccess, errorStr, _ ->

                                if(isSuccess) {
                                    _fingerprintState = 1
                                    mPresenter?.httpUpdateBiometricState()
                                }else {
                                    // An empty error text from the prompt falls back to a generic
                                    // failure message, and the field keeps its earlier value.
                                    if (errorStr.isNotEmpty())
                                        showError(errorStr)
                                    else
                                        showError("生物识别验证失败")
                                }
                            }
                        } else {
                            showNotSettingBiometric()
                        }
                    }
                }
            }
        }
    }

    private fun setupDefault() {
        findViewById<AppCompatImageView>(R.id.iv_biometric_top)?.run {
            loaderIcon(activity = this@BiometricActivity, res = R.string.iv_biometric_top)
        }
    }

    private fun showNotSettingBiometric() {
        CommonDialog.show(supportFragmentManager,object : CommonDialog.Companion.OnCommonDialogListener {
            override fun onClickLeft(dialog: CommonDialog) {
                dialog.dismiss()
            }

            override fun onClickRight(dialog: CommonDialog) {
                dialog.dismiss()
                jumpDeviceSetting()
            }
        },contentText = "检测到您还未设置生物密码，是否前往设置","取消","前往")
    }

    private fun jumpDeviceSetting() {
        startActivity(Intent(Settings.ACTION_SETTINGS))
    }
}
