/*
 * Uploads a list of paths one at a time, starting each next upload from inside the previous one's
 * httpResult block. The index and size fields carry progress between these chained calls, so only
 * a fresh call (isReuse false) resets them.
 */
package com.torlemex.common.api.mvp.presenter

import com.torlemex.baselib.ext.httpResult
import com.torlemex.baselib.mvp.BasePresenter
import com.torlemex.common.api.mvp.contract.UploadFileContract
import com.torlemex.common.api.mvp.model.UploadFileModel

/**
 * 描述：文件上传
 **/
class UploadFilePresenter : BasePresenter<UploadFileContract.View, UploadFileModel>(),
    UploadFileContract.Presenter {

    override fun createModel(): UploadFileModel = UploadFileModel()

    private var uploadFileIndex = -1 //当前需要上传的文件下标
    private var uploadFileSize = -1

    override fun httpUpload(list: MutableList<String>,isReuse : Boolean) {
        if (!isReuse){
            uploadFileSize = list.size
            uploadFileIndex = 0
        }

        // An empty list gives size 0 and index 0, so the error is shown and nothing uploads.
        if (uploadFileIndex >= uploadFileSize){
            mView?.showError("上传文件下标越界")
            return
        }

        mModel?.uploadImage(list[uploadFileIndex])
            ?.httpResult(mView, mModel){
                // For three paths isLast is true only at index 2; earlier files start the next
                // upload before the view hears of them.
                val isLast = uploadFileIndex == (uploadFileSize - 1) //详见上传文件的下标，是否直至最后一个

                if (!isLast){
                    uploadFileIndex++
                    httpUpload(list,true)
                }

                mView?.onUploadSuccess(isLast,it.data?.uriAddr ?: "")
            }
    }
}
