/*
 * Contract for loading one project's details. The View supplies a technician id and a project id,
 * the Model returns the detail as a nullable Observable of HttpResult, and the result goes back
 * through onGetProjectDetailSuccess.
 */
package com.torlemex.technician.mvp.contract

import com.torlemex.baselib.mvp.BaseContract
import com.torlemex.baselib.mvp.HttpResult
import com.torlemex.technician.api.ProjectDetailBean
import io.reactivex.rxjava3.core.Observable

interface ProjectDetailsContract {
    interface View : BaseContract.View {
        fun getTechId(): Int
        fun getProjectId(): Int
        fun onGetProjectDetailSuccess(bean: ProjectDetailBean?)
    }

    interface Model : BaseContract.Model {
        fun getProjectDetail(techId: Int, projectId: Int): Observable<HttpResult<ProjectDetailBean>>?
    }

    interface Presenter : BaseContract.Presenter<View> {
        fun getProjectDetail()

    }

}
