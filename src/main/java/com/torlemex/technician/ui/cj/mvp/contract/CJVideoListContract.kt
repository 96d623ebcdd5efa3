/*
 * Contract for a paged video list. The view reports which page to fetch, the model loads that page
 * for a tech id, and the view gets the items plus a total count.
 */
package com.torlemex.technician.ui.cj.mvp.contract

import com.torlemex.baselib.mvp.BaseContract
import com.torlemex.baselib.mvp.HttpPageResult
import com.torlemex.technician.api.CJVideoListBean
import io.reactivex.rxjava3.core.Observable

/**
 * @Description：视频列表 契约接口
 */
interface CJVideoListContract {
    interface Model: BaseContract.Model{
        fun getCJVideoList(techId: Int, pn: Int): Observable<HttpPageResult<CJVideoListBean>>?
    }
    interface View: BaseContract.View{
        fun getVideoListPn():Int
        /**
         * cjVideoList may be null, and CJVideoListPresenter passes total as 0 when the server
         * omits it.
         */
        fun onGetCJVideoListSuccess(cjVideoList:List<CJVideoListBean>?, total: Int)
    }
    interface Presenter: BaseContract.Presenter<View>{
        fun httpGetCJVideoList(isShowLoading:Boolean = true)
    }
}
