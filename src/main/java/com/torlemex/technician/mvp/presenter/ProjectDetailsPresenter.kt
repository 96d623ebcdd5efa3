/*
 * Loads one service project's details for a technician. The view supplies both the technician id
 * and the project id, the model sends the request, and the response data goes back to the view
 * through the httpResult block.
 */
package com.torlemex.technician.mvp.presenter

import com.torlemex.baselib.ext.httpResult
import com.torlemex.baselib.mvp.BasePresenter
import com.torlemex.technician.mvp.contract.ProjectDetailsContract
import com.torlemex.technician.mvp.model.ProjectDetailsModel

class ProjectDetailsPresenter : BasePresenter<ProjectDetailsContract.View, ProjectDetailsModel>(),
    ProjectDetailsContract.Presenter {

    override fun createModel(): ProjectDetailsModel = ProjectDetailsModel()

    override fun getProjectDetail() {
        mView?.let { view ->
            mModel?.getProjectDetail(view.getTechId(), view.getProjectId())
                ?.httpResult(mView, mModel) {
                    // 项目详情
                    mView?.onGetProjectDetailSuccess(it.data)
                }
        }
    }

}
