/*
 * Submits a technician's suggestion, built from the view's id, type, detail text and file paths,
 * through the model and hands the response code back to the view.
 */
package com.torlemex.technician.mvp.presenter

import com.torlemex.baselib.ext.httpResult
import com.torlemex.baselib.mvp.BasePresenter
import com.torlemex.technician.mvp.contract.SuggestContract
import com.torlemex.technician.mvp.model.SuggestModel

class SuggestPresenter : BasePresenter<SuggestContract.View, SuggestModel>(), SuggestContract.Presenter {
    override fun createModel(): SuggestModel = SuggestModel()

    override fun addSuggest() {
        // Returns without a request when the view or the model is missing.
        mView?.let { v ->
            (mModel ?: return)
                .addSuggest(v.getTechId(), v.getSuggestType(), v.getDetail(), v.getFilePaths())
                ?.httpResult(mView, mModel, true, {
                    mView?.onAddSuggestSuccess(it.code)
                }) ?: return
        }
    }
}
