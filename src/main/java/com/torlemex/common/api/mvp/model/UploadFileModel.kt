/*
 * Implements the image upload model by building a multipart map of request bodies from a file path
 * and sending it to the public API service.
 */
package com.torlemex.common.api.mvp.model

import com.torlemex.baselib.api.ApiPublicService
import com.torlemex.baselib.api.FileUploadBean
import com.torlemex.baselib.mvp.BaseModel
import com.torlemex.baselib.mvp.HttpResult
import com.torlemex.common.api.mvp.contract.UploadFileContract
import com.torlemex.common.utils.RetrofitFileUtil

import io.reactivex.rxjava3.core.Observable

import java.util.HashMap
import okhttp3.RequestBody

class UploadFileModel : BaseModel(), UploadFileContract.Model {

    override fun uploadImage(path: String): Observable<HttpResult<FileUploadBean>>? {
        val fileMap = HashMap<String, RequestBody>()
        // The current time in milliseconds, as a string, is handed to RetrofitFileUtil.toFile
        // together with the path.
        val timeStamp = System.currentTimeMillis().toString()
        // fileMap is passed into toFile and then sent unchanged, so whatever parts toFile puts
        // into it form the upload.
        RetrofitFileUtil.toFile(fileMap, path, timeStamp, true)
        // This prints the map to standard output on every upload.
        println("UploadImageModel map【$fileMap】")
        return retrofitFactory?.obtainRetrofitPublicService(ApiPublicService::class.java)
            ?.uploadImage(fileMap)
    }
}
