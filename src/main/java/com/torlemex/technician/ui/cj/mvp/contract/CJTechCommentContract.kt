/*
 * Groups the model, view and presenter roles for a paged comment list. The presenter asks the view
 * for a page number, the model fetches that page for a tech id, and the view receives the items
 * and the total.
 */
package com.torlemex.technician.ui.cj.mvp.contract

import com.torlemex.baselib.mvp.BaseContract
import com.torlemex.baselib.mvp.HttpPageResult
import com.torlemex.technician.api.CJTechCommentListBean
import io.reactivex.rxjava3.core.Observable

/**
 * @Description：脚技评论列表 契约接口
 */
interface CJTechCommentContract {
    interface Model: BaseContract.Model{
        fun getCJTechCommentList(
            techId: Int,
            pn: Int): Observable<HttpPageResult<CJTechCommentListBean>>?
    }
    interface View: BaseContract.View{
        /**
         * The page number the presenter sends to the model; the view owns the paging state.
         */
        fun getCommentPn():Int
        fun onGetCJTechCommentListSuccess(
            commentList:List<CJTechCommentListBean>?,
            total:Int)
    }
    interface Presenter: BaseContract.Presenter<View>{
        fun httpGetCJTechCommentList(isShowLoading:Boolean = true)
    }
}
