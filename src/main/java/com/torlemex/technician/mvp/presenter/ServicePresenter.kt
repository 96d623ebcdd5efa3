/*
 * Drives a technician's service-project screen. It fetches project-state figures, loads pages of
 * projects filtered by state, and runs delete, off-shelf and top actions on single projects. Every
 * call reads the technician id from the view, while the three project actions take the project id
 * as an argument instead. Results go back to the view through the httpResult block.
 */
package com.torlemex.technician.mvp.presenter

import com.torlemex.baselib.ext.httpResult
import com.torlemex.baselib.mvp.BasePresenter
import com.torlemex.technician.mvp.contract.ServiceContract
import com.torlemex.technician.mvp.model.ServiceModel

class ServicePresenter : BasePresenter<ServiceContract.View, ServiceModel>(),
    ServiceContract.Presenter {

    override fun createModel(): ServiceModel = ServiceModel()

    override fun httpGetProjectStateNumber() {
        mView?.let { view ->
            mModel
                ?.getProjectStateNumber(view.getTechId())
                ?.httpResult(mView, mModel, false) {
                    mView?.onGetProjectStateNumber(it.data)
                }
        }
    }

    override fun getProjectList() {
        mView?.let { view ->
            mModel?.getProjectList(view.getTechId(), view.getState(), view.getPs(), view.getPn())
                ?.httpResult(mView, mModel) {
                    mView?.onGetProjectListSuccess(it.data, it.total)
                }
        }
    }

    override fun deleteProject(projectId: Int) {
        mView?.let { view ->
            mModel?.deleteProject(view.getTechId(), projectId)
                ?.httpResult(mView, mModel) {
                    // 删除服务项目
                    mView?.onDeleteProjectSuccess()
                }
        }
    }

    override fun offShelfProject(projectId: Int) {
        mView?.let { view ->
            mModel
                ?.offShelfProject(view.getTechId(), projectId)
                ?.httpResult(mView, mModel) {
                    // 下架服务项目
                    mView?.onOffShelfProjectSuccess()
                }
        }
    }

    override fun topProject(projectId: Int) {
        mView?.let { view ->
            mModel
                ?.topProject(view.getTechId(), projectId)
                ?.httpResult(mView, mModel) {
                    // 服务项目置顶
                    mView?.onTopProjectSuccess()
                }
        }
    }

}
