/*
 * Declares the roles for fetching video upload credentials: the presenter takes only a title and
 * file name and supplies the technician id itself when it calls the model.
 */
package com.torlemex.common.api.mvp.contract

import com.torlemex.baselib.api.UploadVideoCredentialsBean
import com.torlemex.baselib.mvp.BaseContract
import com.torlemex.baselib.mvp.HttpResult
import io.reactivex.rxjava3.core.Observable

interface UploadVideoCredentialsContract {
    interface View : BaseContract.View {
        fun onGetUploadVideoCredentialsSuccess(bean: UploadVideoCredentialsBean?)
    }

    interface Model : BaseContract.Model {
        fun getUploadVideoCredentials(techId: Int, title: String, fileName: String): Observable<HttpResult<UploadVideoCredentialsBean>>?
    }

    interface Presenter : BaseContract.Presenter<View> {
        fun httpGetUploadVideoCredentials(title: String, fileName: String)
    }
}
