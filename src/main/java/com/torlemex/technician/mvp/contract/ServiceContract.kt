/*
 * Contract for the technician's project list screen. It covers counts per state, a paged project
 * list, and the off-shelf, delete and top actions on a single project. Those three Presenter
 * actions take only a projectId, and the technician id comes from the View.
 */
package com.torlemex.technician.mvp.contract

import com.torlemex.baselib.mvp.BaseContract
import com.torlemex.baselib.mvp.HttpPageResult
import com.torlemex.baselib.mvp.HttpResult
import com.torlemex.technician.api.ProjectBean
import com.torlemex.technician.api.ProjectStateNumberBean
import io.reactivex.rxjava3.core.Observable

interface ServiceContract {
    interface View : BaseContract.View {
        fun onGetProjectStateNumber(bean: ProjectStateNumberBean?)

        fun onGetProjectListSuccess(list: List<ProjectBean>?, total: Int?)

        fun onOffShelfProjectSuccess()

        fun onDeleteProjectSuccess()

        fun onTopProjectSuccess()

        fun getTechId(): Int
        fun getState(): Int
        /**
         * getPn and getPs feed the paging arguments of Model.getProjectList. That method takes ps
         * before pn, so match the values by name and not by position.
         */
        fun getPn(): Int
        fun getPs(): Int

    }

    interface Model : BaseContract.Model {

        fun getProjectStateNumber(techId: Int): Observable<HttpResult<ProjectStateNumberBean>>?

        fun getProjectList(
            techId: Int,
            state: Int,
            ps: Int,
            pn: Int
        ): Observable<HttpPageResult<ProjectBean>>?

        fun offShelfProject(techId: Int, projectId: Int): Observable<HttpResult<Any>>?

        fun deleteProject(techId: Int, projectId: Int): Observable<HttpResult<Any>>?

        fun topProject(techId: Int, projectId: Int): Observable<HttpResult<Any>>?
    }

    interface Presenter : BaseContract.Presenter<View> {
        fun httpGetProjectStateNumber()
        fun getProjectList()
        fun offShelfProject(projectId: Int)
        fun deleteProject(projectId: Int)
        fun topProject(projectId: Int)
    }
}
