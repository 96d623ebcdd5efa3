/*
 * MVP contract for two independent requests keyed by techId, one returning a TechInfoBean and one
 * a TechMineFragmentBean. Each has its own Model Observable and View success callback. The
 * Presenter methods take only a loading-indicator flag that defaults to true, and neither they nor
 * this View carry a techId.
 */
package com.torlemex.technician.mvp.contract

import com.torlemex.baselib.mvp.BaseContract
import com.torlemex.baselib.mvp.HttpResult
import com.torlemex.technician.api.TechInfoBean
import com.torlemex.technician.api.TechMineFragmentBean
import io.reactivex.rxjava3.core.Observable

/**
 * 功能描述：
 * 获取骑手信息与我的界面数据的契约类
 */
interface GetTechInfoContract {
    /**
     * 继承骑手M层的V层接口，并定义它自己的数据处理逻辑
     */
    interface View : BaseContract.View {

        /**
         * The bean is nullable, so the View must handle a response without data.
         */
        fun onGetTechInfoSuccess(techInfo:TechInfoBean?)

        fun onGetTechMineFragmentSuccess(techMineInfo:TechMineFragmentBean?)

    }

    /**
     * 继承骑手M层的M层接口，并定义它自己的请求与返回值初始化处理，以及Observable需要观察的数据类型的处理逻辑
     */
    interface Model : BaseContract.Model {
        /**
         * 骑手信息获取
         */
        fun getTechInfo(techId: Int): Observable<HttpResult<TechInfoBean>>?

        /**
         * 骑手我的界面数据获取
         */
        fun getTechMineFragment(techId: Int): Observable<HttpResult<TechMineFragmentBean>>?
    }

    /**
     * 继承骑手M层的P层接口，定义它自己的纯抽象函数
     */
    interface Presenter : BaseContract.Presenter<View> {


        /**
         * 骑手信息获取
         */
        fun httpGetTechInfo(showProgressLoading: Boolean = true)

        /**
         * 骑手我的界面数据获取
         */
        fun httpGetTechMineFragment(showProgressLoading: Boolean = true)
    }
}
