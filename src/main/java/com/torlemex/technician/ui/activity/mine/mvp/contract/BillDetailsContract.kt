/*
 * Declares bill detail loading: httpGetBillDetails takes no arguments, the View supplies the bill
 * id through getId, and the Model result reaches onGetBillDetailsSuccess as a possibly null bean.
 */
package com.torlemex.technician.ui.activity.mine.mvp.contract

import com.torlemex.baselib.mvp.BaseContract
import com.torlemex.baselib.mvp.HttpResult
import com.torlemex.technician.api.BillDetailsBean
import io.reactivex.rxjava3.core.Observable

/**
 * <p>文件描述：账单详情Contract<p>
 */
interface BillDetailsContract {
    interface Model : BaseContract.Model {
        fun getBillDetails(techId: Int, id: Int): Observable<HttpResult<BillDetailsBean>>?
    }

    interface View : BaseContract.View {
        fun getId(): Int
        fun onGetBillDetailsSuccess(bean: BillDetailsBean?)
    }

    interface Presenter : BaseContract.Presenter<View> {
        fun httpGetBillDetails()
    }
}
