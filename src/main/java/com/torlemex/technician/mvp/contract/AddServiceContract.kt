/*
 * MVP contract for creating and editing a service project and its SKUs. The View supplies techId,
 * so Presenter.addProject and updateProjectSku omit it while their Model counterparts require it.
 * Each Model call returns a nullable Observable of HttpResult. Category lists, project add and
 * update, and SKU delete and update each report back through their own View callback.
 */
package com.torlemex.technician.mvp.contract

import com.torlemex.baselib.mvp.BaseContract
import com.torlemex.baselib.mvp.HttpResult
import com.torlemex.technician.api.CatalogListBean
import io.reactivex.rxjava3.core.Observable
import org.json.JSONArray

interface AddServiceContract {

    interface View: BaseContract.View {

        fun onCatalogListSuccess(catalogList: ArrayList<CatalogListBean>?)

        /**
         * Nullable, so callers must handle a missing project id.
         */
        fun onAddProjectSuccess(projectId: Int?)

        fun getTechId(): Int

        fun onUpdateProject()

        /**
         * Reports a SKU deletion as its id plus a boolean isOver.
         */
        fun onDeleteProjectSku(isOver: Boolean,deleteSkuId: Int)

        fun onUpdateProjectSku()

    }

    interface Model: BaseContract.Model {

        fun catalogList(techId: Int): Observable<HttpResult<ArrayList<CatalogListBean>>>?

        fun addProject(
            techId: Int,
            catalogFirstId: Int,
            catalogFirstName: String,
            catalogSecondId: Int,
            catalogSecondName: String,
            name: String,
            trafficFee: Int,
            saleState: Int,
            description: String,
            descriptionImage: List<String>,
            skuArr: JSONArray,
            qualificationArr: JSONArray
        ): Observable<HttpResult<Any>>?

        fun updateProject(
            techId: Int,
            projectId: Int,
            name: String,
            trafficFee: Int,
            saleState: Int,
            description: String,
            descriptionImage: List<String>,
            qualificationArr: String
        ): Observable<HttpResult<Any>>?

        fun deleteProjectSku(techId: Int, skuId: Int): Observable<HttpResult<Any>>?

        fun updateProjectSku(
            techId: Int,
            projectId: Int,
            skuArr: JSONArray
        ): Observable<HttpResult<Any>>?

    }

    interface Presenter: BaseContract.Presenter<View> {

        fun catalogList()

        /**
         * Takes the SKUs and qualifications as JSONArray, while updateProject takes qualifications
         * as a String, so callers must serialize each one to match.
         */
        fun addProject(
            catalogFirstId: Int,
            catalogFirstName: String,
            catalogSecondId: Int,
            catalogSecondName: String,
            name: String,
            trafficFee: Int,
            saleState: Int,
            description: String,
            descriptionImage: List<String>,
            skuArr: JSONArray,
            qualificationArr: JSONArray
        )

        /**
         * Unlike addProject, this Presenter method asks for techId explicitly.
         */
        fun updateProject(
            techId: Int,
            projectId: Int,
            name: String,
            trafficFee: Int,
            saleState: Int,
            description: String,
            descriptionImage: List<String>,
            qualificationArr: String
        )

        /**
         * Accepts a list of SKU ids, while the Model deletes one skuId per call; isReuse defaults
         * to false.
         */
        fun deleteProjectSku(skuIds: List<Int>,isReuse: Boolean = false)

        fun updateProjectSku(
            projectId: Int,
            skuArr: JSONArray
        )

    }
}
