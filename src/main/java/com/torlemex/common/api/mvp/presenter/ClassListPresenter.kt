/*
 * Fetches the class list through ClassListModel and, on success, reports the list to the attached
 * view.
 */
package com.torlemex.common.api.mvp.presenter

import com.torlemex.baselib.ext.httpResult
import com.torlemex.baselib.mvp.BasePresenter
import com.torlemex.common.api.mvp.contract.ClassListContract
import com.torlemex.common.api.mvp.model.ClassListModel

class ClassListPresenter : BasePresenter<ClassListContract.View, ClassListModel>(), ClassListContract.Presenter {
    override fun createModel(): ClassListModel {
        return ClassListModel()
    }

    override fun httpGetClassList() {
        mModel?.getClassList()?.httpResult(mView, mModel, false) {
            // The list is forwarded as received, so the view must accept null.
            mView?.onGetClassListSuccess(it.data)
        }
    }
}
