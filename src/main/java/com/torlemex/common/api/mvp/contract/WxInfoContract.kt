/*
 * Declares two WeChat requests: looking up account info from a code, and binding that info to a
 * member. Each Presenter method has the same parameters as its Model method, and each success has
 * its own View callback. The binding reply carries no typed data.
 */
package com.torlemex.common.api.mvp.contract

import com.torlemex.baselib.api.WxInfoBean
import com.torlemex.baselib.mvp.BaseContract
import com.torlemex.baselib.mvp.HttpResult
import io.reactivex.rxjava3.core.Observable

/** 微信信息查询、绑定 */
interface WxInfoContract {
    interface View : BaseContract.View {
        fun onGetWxInfoSuccess(bean: WxInfoBean?)
        fun onWxBindingSuccess()
    }

    interface Model : BaseContract.Model {
        fun getWxInfo(code: String): Observable<HttpResult<WxInfoBean>>?
        fun wxBinding(memberId: Int, openId: String, wxName: String, unionId: String, headImgUrl: String): Observable<HttpResult<Any>>?
    }

    interface Presenter : BaseContract.Presenter<View> {
        fun httpGetWxInfo(code: String)
        fun httpWxBinding(memberId: Int, openId: String, wxName: String, unionId: String, headImgUrl: String)
    }
}
