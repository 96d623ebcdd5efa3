/*
 * Defines the MVP pieces for picking an attended project: the view supplies activity id,
 * first-level catalog id and page number, the presenter starts the request, and the model returns
 * one page as an Observable.
 */
package com.torlemex.app.activity.ui.choose.mvp

import com.torlemex.app.activity.api.ChooseAttendedProjectBean
import com.torlemex.baselib.mvp.BaseContract
import com.torlemex.baselib.mvp.HttpPageResult

import io.reactivex.rxjava3.core.Observable

interface ChooseAttendedProjectContract {

  interface View : BaseContract.View {
    fun getActivityId(): Int
    fun getCatalogFirstId(): Int
    fun getPn(): Int

    /**
     * total comes from the page result; the presenter passes 0 when it is absent.
     */
    fun onGetAttendedProjectListSuccess(
      data: List<ChooseAttendedProjectBean>?,
      total: Int
    )
  }

  interface Presenter : BaseContract.Presenter<View> {
    fun httpGetAttendedProjectList()
  }

  interface Model : BaseContract.Model {
    fun getAttendedProjectList(
      techId: Int,
      activityId: Int,
      catalogFirstId: Int,
      pn: Int
    ): Observable<HttpPageResult<ChooseAttendedProjectBean>>?
  }
}
