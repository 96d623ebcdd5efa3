package com.torlemex.app.technician.mvp.contract

import com.torlemex.baselib.api.LoginResultBean
import com.torlemex.baselib.mvp.BaseContract
import com.torlemex.baselib.mvp.HttpResult
import io.reactivex.rxjava3.core.Observable

interface RegisteredContract {
    interface View: BaseContract.View{
        val registrationId: String
        val phone: String
        val captcha: String
        /**
         * The four WeChat fields are sent only when all are non-empty. Use empty strings, not
         * partial values, for a plain phone registration.
         */
        val wxName:String //微信用户名
        val wxOpenId:String //微信openId
        val wxUnionId:String //微信unionId
        val wxHeadImgUrl:String //头像

        fun onRegisteredSuccess()
    }

    interface Presenter: BaseContract.Presenter<View>{
        fun httpRegistered()
    }

    interface Model: BaseContract.Model{
        fun registered(phone: String, captcha: String, registrationId: String,
                       wxOpenId: String, wxName: String, wxUnionId: String, wxHeadImgUrl: String)
                : Observable<HttpResult<LoginResultBean>>?
    }
}
