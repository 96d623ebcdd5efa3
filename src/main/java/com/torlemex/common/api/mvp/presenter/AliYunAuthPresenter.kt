/*
 * Presenter for Aliyun authentication: it requests an auth token and later syncs auth data, both
 * keyed by the logged-in tech's id, and passes each success to the view. Both requests are skipped
 * when no tech id is available.
 */
package com.torlemex.common.api.mvp.presenter

import com.torlemex.baselib.api.LoginResultHelp
import com.torlemex.baselib.ext.httpResult
import com.torlemex.baselib.mvp.BasePresenter
import com.torlemex.common.api.mvp.contract.AliYunAuthContract
import com.torlemex.common.api.mvp.model.AliYunAuthModel

/** 阿里云认证 */
class AliYunAuthPresenter : BasePresenter<AliYunAuthContract.View, AliYunAuthModel>(),
    AliYunAuthContract.Presenter {

    override fun createModel(): AliYunAuthModel = AliYunAuthModel()

    /**
     * Read again on every access; it is -1 when there is no tech or no techId.
     */
    private val techId get() = LoginResultHelp.getTech()?.techId ?: -1

    override fun httpGetAliYunAuthToken(bizType: String) {
        if (techId == -1) return
        mModel?.getAliYunAuthToken(techId, bizType)?.httpResult(mView, mModel) {
            mView?.onGetAliYunAuthTokenSuccess(it.data)
        }
    }

    override fun httpSynchronousAliYunAuthData(
        bizType: String,
        bizId: String,
        orderNo: String,
        type: Int
    ) {
        if (techId == -1) return
        // The view's success callback for the sync receives no data.
        mModel?.synchronousAliYunAuthData(techId, bizType, bizId, orderNo, type)?.httpResult(
            mView, mModel
        ) {
            mView?.onSynchronousAliYunAuthDataSuccess()
        }
    }

}
