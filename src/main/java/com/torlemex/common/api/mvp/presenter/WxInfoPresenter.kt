/*
 * Wraps two WeChat requests: fetching user info for an auth code, and binding a member id to
 * account details; each forwards its result to the matching view callback from its httpResult
 * block.
 */
package com.torlemex.common.api.mvp.presenter

import com.torlemex.baselib.ext.httpResult
import com.torlemex.baselib.mvp.BasePresenter
import com.torlemex.common.api.mvp.contract.WxInfoContract
import com.torlemex.common.api.mvp.model.WxInfoModel

class WxInfoPresenter : BasePresenter<WxInfoContract.View, WxInfoModel>(),
    WxInfoContract.Presenter {

    override fun createModel(): WxInfoModel = WxInfoModel()

    override fun httpGetWxInfo(code: String) {
        mModel?.getWxInfo(code)
            ?.httpResult(mView, mModel){
                // The response's data is passed on as is, with no null check here.
                mView?.onGetWxInfoSuccess(it.data)
            }
    }

    override fun httpWxBinding(memberId: Int, openId: String, wxName: String, unionId: String, headImgUrl: String) {
        mModel?.wxBinding(memberId, openId, wxName, unionId, headImgUrl)
            ?.httpResult(mView, mModel){
                mView?.onWxBindingSuccess()
            }
    }
}
