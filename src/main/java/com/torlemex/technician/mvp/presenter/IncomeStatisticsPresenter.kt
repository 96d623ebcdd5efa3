/*
 * Requests order income using getPn and getDays and hands the view the whole response, not just
 * its data.
 */
package com.torlemex.technician.mvp.presenter

import com.torlemex.baselib.api.LoginResultHelp
import com.torlemex.baselib.ext.httpResult
import com.torlemex.baselib.mvp.BasePresenter
import com.torlemex.technician.mvp.contract.IncomeStatisticsContract
import com.torlemex.technician.mvp.model.IncomeStatisticsModel

class IncomeStatisticsPresenter : BasePresenter<IncomeStatisticsContract.View, IncomeStatisticsModel>()
    ,IncomeStatisticsContract.Presenter{
    override fun createModel(): IncomeStatisticsModel {
        return IncomeStatisticsModel()
    }

    override fun getOrderIncome() {
        // A -1 id means no technician is logged in, so the request is dropped before the view is
        // touched.
        if (getTechId() == -1) return
        mView?.run {
            mModel?.getOrderIncome(getTechId(),getPn(),getDays())
                ?.httpResult(mView,mModel){
                    mView?.onGetOrderIncomeSuccess(it)
                }
        }
    }

    private fun getTechId(): Int {
        return LoginResultHelp.getTech()?.techId ?: -1
    }
}
