/*
 * Requests the maximum screen-recording duration for the logged-in technician and stores it in a
 * shared singleton before telling the view, so the view reads the value from there rather than
 * from the callback.
 */
package com.torlemex.technician.mvp.presenter

import com.torlemex.baselib.api.LoginResultHelp
import com.torlemex.baselib.ext.httpResult
import com.torlemex.baselib.mvp.BasePresenter
import com.torlemex.common.singleton.GetVideoRecordMaxTimeSingleton
import com.torlemex.technician.mvp.contract.GetVideoRecordMaxTimeContract
import com.torlemex.technician.mvp.model.GetVideoRecordMaxTimeModel

/**
 * @description:获取录屏最大时长
 **/
class GetVideoRecordMaxTimePresenter :
    BasePresenter<GetVideoRecordMaxTimeContract.View, GetVideoRecordMaxTimeModel>(),
    GetVideoRecordMaxTimeContract.Presenter {
    override fun createModel(): GetVideoRecordMaxTimeModel {
        return GetVideoRecordMaxTimeModel()
    }

    override fun httpGetVideoRecordMaxTime(isLoading: Boolean) {
        // No logged-in technician maps to -1, which skips the request entirely, so the view gets
        // no callback.
        if (getTechId()==-1)return
        mModel?.getVideoRecordMaxTime(getTechId())?.httpResult(mView, mModel,isLoading) {
            // A null data field is stored as 0.
            GetVideoRecordMaxTimeSingleton.createSingleton()?.videoRecordMaxTime = it.data ?: 0
           mView?.onGetVideoRecordMaxTimeSuccess()
        }
    }

    private fun getTechId(): Int {
        return LoginResultHelp.getTech()?.techId ?: -1
    }
}
