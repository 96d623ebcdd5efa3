/*
 * MVP contract for fetching an IdCardBean by techId; the Presenter's getIdCard takes no arguments,
 * while the Model needs the techId.
 */
package com.torlemex.technician.mvp.contract

import com.torlemex.baselib.mvp.BaseContract
import com.torlemex.baselib.mvp.HttpResult
import com.torlemex.technician.api.IdCardBean
import io.reactivex.rxjava3.core.Observable

interface IdentityAuthContract {

    /**
     * 继承骑手M层的V层接口，并定义它自己的数据处理逻辑
     */
    interface View : BaseContract.View {

        /**
         * Nullable, so the View must handle a response whose bean is missing.
         */
        fun onGetIdCardSuccess(idCardBean: IdCardBean?)

    }

    /**
     * 继承骑手M层的M层接口，并定义它自己的请求与返回值初始化处理，以及Observable需要观察的数据类型的处理逻辑
     */
    interface Model : BaseContract.Model {

        /**
         * 获取认证信息
         */
        fun getIdCard(techId: Int): Observable<HttpResult<IdCardBean>>?

    }

    /**
     * 继承骑手M层的P层接口，定义它自己的纯抽象函数
     */
    interface Presenter : BaseContract.Presenter<View> {
        /**
         * 获取认证信息
         */
        fun getIdCard()

    }
}
