/*
 * Requests a captcha for the phone number and captcha type read from the attached view, then calls
 * the view's onGetCaptchaSuccess from the httpResult block.
 */
package com.torlemex.common.api.mvp.presenter

import com.torlemex.baselib.ext.httpResult
import com.torlemex.baselib.mvp.BasePresenter
import com.torlemex.common.api.mvp.contract.GetCaptchaContract
import com.torlemex.common.api.mvp.model.GetCaptchaModel

class GetCaptchaPresenter : BasePresenter<GetCaptchaContract.View, GetCaptchaModel>(),
    GetCaptchaContract.Presenter{

    override fun httpGetCaptcha() {
        // With no attached view there is no phone or type to send, so nothing is requested.
        val view = mView ?: return
        mModel?.getCaptcha(
            view.getPhone(),
            view.getCaptchaType())
            ?.httpResult(mView, mModel){
                mView?.onGetCaptchaSuccess()
            }
    }

    override fun createModel(): GetCaptchaModel = GetCaptchaModel()
}
