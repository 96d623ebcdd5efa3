/*
 * Presenter for activity switches: it asks whether the activity given by code is open, and whether
 * the subsidy and zone activities are on. It turns the server's flag fields into booleans for the
 * view, and neither call runs without a tech id.
 */
package com.torlemex.common.api.mvp.presenter

import com.torlemex.baselib.api.LoginResultHelp
import com.torlemex.baselib.ext.httpResult
import com.torlemex.baselib.mvp.BasePresenter
import com.torlemex.common.api.mvp.contract.GetActivityOpenContract
import com.torlemex.common.api.mvp.model.GetActivityOpenModel

/** 活动开启状态查询 */
class GetActivityOpenPresenter : BasePresenter<GetActivityOpenContract.View, GetActivityOpenModel>(),
    GetActivityOpenContract.Presenter {

    override fun createModel(): GetActivityOpenModel = GetActivityOpenModel()

    override fun httpGetActivityOpen(code: String, isShowLoading: Boolean) {
        if (techId == -1) return
        mModel?.getActivityOpen(techId, code)?.httpResult(mView, mModel, isShowLoading) {
            // The activity counts as open only when state is exactly 1, and null data gives false;
            // code is handed back with the result.
            mView?.onGetActivityOpenSuccess(it.data, it.data?.state == 1, code)
        }
    }

    override fun httpGetActivityPrefectureOrSubsidy() {
        if (techId == -1) return
        mModel?.getActivityPrefectureOrSubsidy(techId)?.httpResult(mView, mModel, false) {
            // The subsidy flag goes first and the zone flag second. A null field counts as 0, so
            // subsidyActivity 1 with zoneActivity null gives (true, false).
            mView?.onGetActivityPrefectureOrSubsidySuccess(
                (it.data?.subsidyActivity ?: 0) == 1,
                (it.data?.zoneActivity ?: 0) == 1
            )
        }
    }

    private val techId get() = LoginResultHelp.getTech()?.techId ?: -1

}
