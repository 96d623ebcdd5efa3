/*
 * Loads the activity list. It first checks that a technician id is available, where -1 marks none,
 * then requests page pn from the model and passes the data to the view.
 */
package com.torlemex.app.activity.ui.list.mvp

import com.torlemex.baselib.api.LoginResultHelp
import com.torlemex.baselib.ext.httpResult
import com.torlemex.baselib.mvp.BasePresenter

// 获取活动列表Presenter
class ActivityListPresenter : BasePresenter<ActivityListContract.View, ActivityListModel>(),
    ActivityListContract.Presenter {
    // 技师id
    private val techId: Int
        get() = LoginResultHelp.getTech()?.techId ?: -1

    override fun createModel(): ActivityListModel {
        return ActivityListModel()
    }

    override fun httpGetActivityList() {
        if (techId == -1) {
            mView?.showError("技师信息获取失败")
            return
        }

        // No request is made if the view is gone, and the techId getter is read again here.
        mModel?.getActivityList(techId, mView?.pn ?: return)?.let {
            it.httpResult(mView, mModel) {
                mView?.onGetActivityListSuccess(it.data)
            }
        }
    }
}
