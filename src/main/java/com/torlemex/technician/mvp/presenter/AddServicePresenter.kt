/*
 * Backs the service editing screen: it loads catalogs, creates or updates a project, updates its
 * SKUs and deletes SKUs one request at a time. Requests are made only while a view and model are
 * attached, and results reach the view through its callbacks. Deletion keeps its place in the
 * batch in two fields, so a new batch must start with isReuse false.
 */
package com.torlemex.technician.mvp.presenter

import com.torlemex.baselib.ext.httpResult
import com.torlemex.baselib.mvp.BasePresenter
import com.torlemex.technician.mvp.contract.AddServiceContract
import com.torlemex.technician.mvp.model.AddServiceModel

import org.json.JSONArray

class AddServicePresenter :BasePresenter<AddServiceContract.View,AddServiceModel>(),AddServiceContract.Presenter {
    // SKUs are deleted one request at a time; these track the position in the current batch
    private var deleteSkuIndex = -1
    private var deleteSkuSize = -1
    override fun createModel() = AddServiceModel()

    override fun catalogList() {
        val data = mView?:return
        (mModel?.catalogList(data.getTechId())?:return).httpResult(mView,mModel){
            mView?.onCatalogListSuccess(it.data)
        }
    }

    override fun addProject(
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
    ) {

        val data = mView?:return

        (mModel?.addProject(data.getTechId(),catalogFirstId,catalogFirstName,catalogSecondId,
            catalogSecondName,name,trafficFee,saleState,description,descriptionImage,skuArr,qualificationArr)?:return).httpResult(mView,mModel,false){
            mView?.onAddProjectSuccess(it.code)
        }

    }

    /**
     * Deletes skuIds in order with one request each. A call with isReuse false resets the index
     * and size; each success callback that is not the last raises the index and calls again with
     * isReuse true. For three ids, indices 0, 1 and 2 are sent, and only the callback for index 2
     * reports true.
     */
    override fun deleteProjectSku(skuIds: List<Int>,isReuse: Boolean) {

        if (!isReuse){
            deleteSkuIndex = 0
            deleteSkuSize = skuIds.size
        }

        // With an empty list the size is 0, so index 0 already fails here and the view gets an
        // error.
        if (deleteSkuIndex>=deleteSkuSize){ mView?.showError("删除sku下标越界"); return}

        val data = mView?:return

        val skuId = skuIds[deleteSkuIndex]

        (mModel?.deleteProjectSku(data.getTechId(),skuId)?:return).httpResult(mView,mModel,false){

            // True only when this SKU is the last of the batch.
            val _continue = deleteSkuIndex == (deleteSkuSize-1)

            // The next delete is started before the view hears about this one.
            if (!_continue) {
                deleteSkuIndex++
                deleteProjectSku(skuIds, true)
            }

            //通知更新skuId
            mView?.onDeleteProjectSku(_continue,skuId)

        }
    }

    override fun updateProject(
        techId: Int,
        projectId: Int,
        name: String,
        trafficFee: Int,
        saleState: Int,
        description: String,
        descriptionImage: List<String>,
        qualificationArr: String,
    ) {

        mView?:return
        (mModel?.updateProject(
            techId,projectId,name,
            trafficFee,saleState,description,descriptionImage,qualificationArr
        )?:return).httpResult(mView,mModel){
            mView?.onUpdateProject()
        }
    }

    override fun updateProjectSku(projectId: Int, skuArr: JSONArray) {
        mView?:return
        (mModel?.updateProjectSku(mView?.getTechId()?:return,projectId,skuArr)?:return).httpResult(mView,mModel,false){
            mView?.onUpdateProjectSku()
        }
    }


}
