/*
 * Logs in with an openId and registration id; the httpResult block saves the returned token into
 * preferences through the delegated mToken field, stores the returned tech through
 * LoginResultHelp, then notifies the view.
 */
package com.torlemex.common.api.mvp.presenter

import com.torlemex.baselib.api.LoginResultHelp
import com.torlemex.baselib.ext.httpResult
import com.torlemex.baselib.mvp.BasePresenter
import com.torlemex.baselib.utils.PreferenceUtils
import com.torlemex.common.api.mvp.contract.WxLoginContract
import com.torlemex.common.api.mvp.model.WxLoginModel

class WxLoginPresenter : BasePresenter<WxLoginContract.View,WxLoginModel>(),
    WxLoginContract.Presenter{

    override fun httpWxLogin(openId: String, registrationId: String) {
        mModel?.wxLogin(openId, registrationId)
            ?.httpResult(mView, mModel){
                // The token is written only when data is non-null, so otherwise the stored token
                // is left as it was.
                it.data?.let { data -> mToken = data.token }

                LoginResultHelp.saveResultTech(it.data?.tech)
                mView?.onWxLoginSuccess()
            }
    }

    override fun createModel(): WxLoginModel = WxLoginModel()

    //<editor-fold desc="SharedPreferences">
    private var mToken by PreferenceUtils("token", "")
    //</editor-fold>
}
