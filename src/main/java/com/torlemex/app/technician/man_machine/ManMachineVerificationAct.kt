package com.torlemex.app.technician.man_machine

import android.widget.SeekBar
import com.alibaba.android.arouter.facade.annotation.Route
import com.torlemex.app.technician.R
import com.torlemex.baselib.api.ApiPublicService
import com.torlemex.baselib.ext.httpResult
import com.torlemex.baselib.ext.showToast
import com.torlemex.baselib.http.RetrofitHelper
import com.torlemex.baselib.mvp.BaseContract
import com.torlemex.baselib.mvp.BaseModel
import com.torlemex.baselib.ui.BaseActivity
import com.torlemex.baselib.ui.ToolbarNavigationView
import com.torlemex.stub.captcha.SliderCaptcha

/**
 * 人机验证：滑块验证通过后，带着验证结果获取短信验证码（v3/sms/getCode），成功后返回 RESULT_OK
 * extras：parameter_phone 手机号，parameter_captcha_type 验证码类型
 */
@Route(path = "/app/activity/manMachineVerification")
class ManMachineVerificationAct : BaseActivity(), BaseContract.View {

    private val mModel = object : BaseModel() {}

    override fun afterLayoutRes() = R.layout.activity_man_machine_verification

    override fun afterLayout() {
        setToolbarNavigationTitle(findViewById<ToolbarNavigationView>(R.id.toolbar_man_machine_verification), "安全验证")
        val phone = intent.getStringExtra(parameter_phone) ?: ""
        val type = intent.getStringExtra(parameter_captcha_type) ?: "LOGIN"
        findViewById<SeekBar>(R.id.sb_man_machine_verification).setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {}

            override fun onStartTrackingTouch(seekBar: SeekBar) {}

            override fun onStopTrackingTouch(seekBar: SeekBar) {
                SliderCaptcha.verify(SCENE, seekBar.progress, seekBar.max, object : SliderCaptcha.Callback {
                    override fun onPass(sessionId: String, sig: String, token: String) {
                        RetrofitHelper.getPublicService(ApiPublicService::class.java)
                            .getCaptchaV3(phone, type, sessionId, sig, token, SCENE)
                            .httpResult(this@ManMachineVerificationAct, mModel) {
                                setResult(RESULT_OK)
                                finish()
                            }
                    }

                    override fun onFail(reason: String) {
                        seekBar.progress = 0
                        showError(reason)
                    }
                })
            }
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        mModel.onDetach()
    }

    override fun showError(error: String) = showMsg(error)

    override fun showMsg(msg: String) = showToast(msg)

    override fun showLoading() = showHttpLoading()

    override fun hideLoading() = dismissHttpLoading()

    override fun notNetwork() {}

    companion object {
        const val parameter_phone = "parameter_phone"
        const val parameter_captcha_type = "parameter_captcha_type"
        private const val SCENE = "nc_message_android"
    }
}
