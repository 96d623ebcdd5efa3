/*
 * Validates a date range and requests the technician's account flow, using the view's tech id and
 * its paging values; the success block returns the list and its total to the view.
 */
package com.torlemex.technician.mvp.presenter

import com.torlemex.baselib.ext.httpResult
import com.torlemex.baselib.mvp.BasePresenter
import com.torlemex.technician.mvp.contract.AccountFlowContract
import com.torlemex.technician.mvp.model.AccountFlowModel

class AccountFlowPresenter :
    BasePresenter<AccountFlowContract.View, AccountFlowModel>(),AccountFlowContract.Presenter {

    override fun createModel() = AccountFlowModel()

    override fun getAccountFlowList(startDate: Long, endDate: Long) {

        val data = mView?: return
        // Any date of 1 or less counts as unset, and the start date is checked first.
        if (startDate<=1){ mView?.onValueEmpty("请选择开始日期");return}
        if (endDate<=1){ mView?.onValueEmpty("请选择结束日期");return}

        (mModel?.getAccountFlowList(data.getTechId(),startDate,endDate,data.getPs(),data.getPn())?:return).httpResult(mView,mModel){
            mView?.onGetAccountFlowListSuccess(it,it.total)
        }

    }


}
