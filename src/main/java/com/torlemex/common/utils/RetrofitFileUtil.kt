/*
 * Adds an image or video file to a Retrofit multipart map. The map key holds both the part name
 * and the file name.
 */
package com.torlemex.common.utils

import java.io.File
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.asRequestBody

object RetrofitFileUtil {
    fun toFile(map: MutableMap<String, RequestBody>?,filePath:String,fileName:String,isImage:Boolean = false,isVideo:Boolean = false){
         map?.let {
             // The embedded quotes make the key read as file";filename="name.ext, so a quoted
             // part-name header also carries the file name. For example, fileName "a" with path
             // "/x/b.jpg" gives the key file";filename="a.jpg.
             val fileKey = "file\";filename=\"${toFileName(filePath,fileName,isImage,isVideo)}"
             // When neither flag is set, nothing is added. When both are set, the video body
             // replaces the image body under the same key.
             if (isImage){
                 it[fileKey] = toImageRequestBody(filePath)
             }
             if (isVideo){
                 it[fileKey] = toVideoRequestBody(filePath)
             }
         }
    }

    private fun toFileName(filePath: String, fileName:String,isImage: Boolean = false,isVideo: Boolean = false): String{
        // Known image extensions win over the flags. Otherwise isVideo gives ".MP4" and isImage
        // gives ".PNG", and with no flag the text after the last dot is used, so "/x/c.webp" gives
        // ".webp".
        val suffix = when{
            filePath.endsWith(".png") -> ".png"
            filePath.endsWith(".jpg") -> ".jpg"
            filePath.endsWith(".jpeg") -> ".jpeg"
            isVideo -> ".MP4"
            isImage -> ".PNG"
            else -> "." + filePath.split(".").last()
        }
        return fileName + suffix
    }

    /**
     * 将图片文件处理为RequestBody
     */
    private fun toImageRequestBody(filePath:String): RequestBody{
        val file = File(filePath)
        println("上传文件大小[${file.length()}]")
        return file.asRequestBody("image/jpg".toMediaTypeOrNull())
    }

    private fun toVideoRequestBody(filePath: String): RequestBody{
        val file = File(filePath)
        println("上传文件大小[${file.length()}]")
        return file.asRequestBody("video/mp4".toMediaTypeOrNull())
    }
}
