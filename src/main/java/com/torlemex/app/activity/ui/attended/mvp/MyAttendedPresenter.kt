/*
 * Links the attended-activity view to MyAttendedModel. Each request first resolves the logged-in
 * technician's id and shows an error when it is missing. Otherwise it subscribes through
 * httpResult and forwards success to the view.
 */
package com.torlemex.app.activity.ui.attended.mvp

import com.torlemex.baselib.api.LoginResultHelp
import com.torlemex.baselib.ext.httpResult
import com.torlemex.baselib.mvp.BasePresenter

class MyAttendedPresenter: BasePresenter<MyAttendedContract.View, MyAttendedModel>(), MyAttendedContract.Presenter {
    override fun createModel(): MyAttendedModel {
        return MyAttendedModel()
    }
    override fun httpGetMyAttendedList() {
        // The techId getter re-reads LoginResultHelp on each access, so this check and the request
        // read it separately.
        if (techId == -1) {
            mView?.showError("技师信息获取失败")
            return
        }
        mView?.run {
            mModel?.getMyAttendedList(techId, getType(), getPn())
                ?.httpResult(this@MyAttendedPresenter.mView, mModel){
                    // A null total becomes 0, so the view always receives an Int.
                    this@MyAttendedPresenter.mView?.onGetMyAttendedListSuccess(it.data, it.total
                        ?: 0)
                }
        }
    }

    override fun httpExitActivity(activityId: Int, projectId:Int, reason: String) {
        if (techId == -1) {
            mView?.showError("技师信息获取失败")
            return
        }
        mModel?.exitActivity(techId, activityId, projectId, reason)
            ?.httpResult(mView, mModel){
                mView?.onExitActivitySuccess()
            }
    }

    // -1 when no technician info is available
    private val techId: Int get() {
        LoginResultHelp.getTech()?.let {
            return it.techId
        } ?: return -1
    }

}
