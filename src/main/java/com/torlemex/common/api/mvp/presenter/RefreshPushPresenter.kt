package com.torlemex.common.api.mvp.presenter

import com.blankj.utilcode.util.SPUtils
import com.torlemex.baselib.api.LoginResultHelp
import com.torlemex.baselib.ext.httpResult
import com.torlemex.baselib.mvp.BasePresenter
import com.torlemex.common.api.mvp.contract.RefreshPushContract
import com.torlemex.common.api.mvp.model.RefreshPushModel

class RefreshPushPresenter : BasePresenter<RefreshPushContract.View, RefreshPushModel>(),
    RefreshPushContract.Presenter{

    override fun httpRefreshPush(pushId: String) {
        val sp = SPUtils.getInstance("push")
        // The previous id is read from the "push" preferences file; once the server has the new
        // pushId, it is stored there as the next refresh's old id.
        val oldPushId = sp.getString("oldPushId")

        mModel?.refreshPush(techId, oldPushId,pushId)
            ?.httpResult(mView, mModel){
                sp.put("oldPushId", pushId)
                mView?.onRefreshPushSuccess()
            }
    }

    override fun createModel(): RefreshPushModel = RefreshPushModel()


    /**
     * -1 when no tech is saved. The refresh is still sent with it.
     */
    private val techId : Int
        get() = LoginResultHelp.getTech()?.techId ?: -1
}
