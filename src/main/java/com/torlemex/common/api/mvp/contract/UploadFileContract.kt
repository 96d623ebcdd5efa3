/*
 * Declares file upload. The Model uploads one local path per call, while the Presenter takes the
 * whole list of paths. The View is called with each uploaded file's server path.
 */
package com.torlemex.common.api.mvp.contract

import com.torlemex.baselib.api.FileUploadBean
import com.torlemex.baselib.mvp.BaseContract
import com.torlemex.baselib.mvp.HttpResult
import io.reactivex.rxjava3.core.Observable

/** 文件上传：逐个上传，isOver 为最后一个 */
interface UploadFileContract {
    interface View : BaseContract.View {
        fun onUploadSuccess(isOver: Boolean, httpPath: String)
    }

    interface Model : BaseContract.Model {
        fun uploadImage(path: String): Observable<HttpResult<FileUploadBean>>?
    }

    interface Presenter : BaseContract.Presenter<View> {
        fun httpUpload(list: MutableList<String>, isReuse: Boolean = false)
    }
}
