/*
 * Runs registration: pulls phone, code, registration id and WeChat fields from the view, asks the
 * model for the request, and in the httpResult block stores the token, saves technician data and
 * calls onRegisteredSuccess.
 */
package com.torlemex.app.technician.mvp.presenter

import com.torlemex.app.technician.mvp.contract.RegisteredContract
import com.torlemex.app.technician.mvp.model.RegisteredModel
import com.torlemex.baselib.api.LoginResultHelp
import com.torlemex.baselib.ext.httpResult
import com.torlemex.baselib.mvp.BasePresenter
import com.torlemex.baselib.utils.PreferenceUtils

class RegisteredPresenter: BasePresenter<RegisteredContract.View,RegisteredModel>(),
    RegisteredContract.Presenter{

    private var mToken: String by PreferenceUtils("token", "")

    override fun createModel(): RegisteredModel = RegisteredModel()

    override fun httpRegistered() {
        if(mView == null || mModel == null){
            return
        }

        // Arguments follow the model's order, with openId before name, not the view's getter
        // order.
        val observable = mModel!!.registered(
            mView!!.getPhone(), mView!!.getCaptcha(), mView!!.getRegistrationId(), mView!!.getWxOpenId(),
            mView!!.getWxName(), mView!!.getWxUnionId(), mView!!.getWxHeadImgUrl()
        )
        observable?.apply {
            httpResult(mView,mModel){
                // As in login, a null data keeps the old token, and saveResultTech and
                // onRegisteredSuccess still run.
                it.data?.let { data -> mToken = data.token }
                LoginResultHelp.saveResultTech(it.data?.tech)
                mView?.onRegisteredSuccess()
            }
        }
    }
}
