/*
 * Loads one page of attended projects for the logged-in technician, using the view's activity,
 * catalog and page, and hands the data and total back to the view.
 */
package com.torlemex.app.activity.ui.choose.mvp

import com.torlemex.baselib.api.LoginResultHelp
import com.torlemex.baselib.ext.httpResult
import com.torlemex.baselib.mvp.BasePresenter

class ChooseAttendedProjectPresenter : BasePresenter<ChooseAttendedProjectContract.View, ChooseAttendedProjectModel>(),
  ChooseAttendedProjectContract.Presenter {

  override fun createModel(): ChooseAttendedProjectModel {
    return ChooseAttendedProjectModel()
  }

  override fun httpGetAttendedProjectList() {
    // techId is read fresh from the login helper on each access, so the check and the request each
    // query it separately.
    if (techId == -1) {
      mView?.showError("技师信息获取失败")
      return
    }
    mView?.let {
      mModel?.getAttendedProjectList(techId, it.getActivityId(), it.getCatalogFirstId(), it.getPn())
        ?.httpResult(mView, mModel) { result ->
          mView?.onGetAttendedProjectListSuccess(result.data, result.total ?: 0)
        }
    }
  }

  // -1 when no technician is logged in
  private val techId: Int
    get() = LoginResultHelp.getTech()?.techId ?: -1
}
