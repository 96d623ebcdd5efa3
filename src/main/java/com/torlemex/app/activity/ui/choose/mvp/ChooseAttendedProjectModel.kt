/*
 * Fetches one page of attended projects through the activity API service obtained from the shared
 * Retrofit factory.
 */
package com.torlemex.app.activity.ui.choose.mvp

import com.torlemex.app.activity.api.ApiActivityService
import com.torlemex.app.activity.api.ChooseAttendedProjectBean
import com.torlemex.baselib.mvp.BaseModel
import com.torlemex.baselib.mvp.HttpPageResult

import io.reactivex.rxjava3.core.Observable

class ChooseAttendedProjectModel : BaseModel(),
  ChooseAttendedProjectContract.Model {

  override fun getAttendedProjectList(
    techId: Int,
    activityId: Int,
    catalogFirstId: Int,
    pn: Int
  ): Observable<HttpPageResult<ChooseAttendedProjectBean>>? {
    // Returns null when the factory or the service is null, so callers must treat a null
    // Observable as no request.
    return retrofitFactory
      ?.obtainRetrofitActivityService(ApiActivityService::class.java)
      ?.getAttendedProjectList(techId, activityId, catalogFirstId, pn)
  }
}
