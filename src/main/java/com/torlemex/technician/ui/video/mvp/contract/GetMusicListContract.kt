/*
 * Declares a paged music-list request for a technician: the Presenter takes a page number, the
 * Model fetches that page, and the View gets the items with the total count.
 */
package com.torlemex.technician.ui.video.mvp.contract

import com.torlemex.baselib.mvp.BaseContract
import com.torlemex.baselib.mvp.HttpPageResult
import com.torlemex.technician.api.MusicListBean
import io.reactivex.rxjava3.core.Observable

interface GetMusicListContract {
    interface Model : BaseContract.Model {
        fun getMusicList(techId: Int, page: Int): Observable<HttpPageResult<MusicListBean>>?
    }

    interface View : BaseContract.View {
        fun onGetMusicListSuccess(list: MutableList<MusicListBean>?, total: Int)
    }

    interface Presenter : BaseContract.Presenter<View> {
        fun httpGetMusicList(page: Int)
    }
}
