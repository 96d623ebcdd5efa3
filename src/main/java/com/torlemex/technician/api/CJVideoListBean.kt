/*
 * Adapts a video record to the video list's source model as a URL-type source. The record's id and
 * cover image serve as its UUID and first frame. The play URL is recovered from the encrypted
 * playList string. getUrlSource builds the UrlSource on its first call and caches it in
 * mUrlSource, so later changes to playList do not affect the returned source.
 */
package com.torlemex.technician.api

import com.aliyun.player.source.UrlSource
import com.aliyun.player.source.VidSts
import com.torlemex.baselib.utils.GsonUtils
import com.torlemex.common.encrypt.SecurityUtil
import com.torlemex.common.video.videolist.IVideoSourceModel
import com.torlemex.common.video.videolist.VideoSourceType

class CJVideoListBean: IVideoSourceModel {
    override fun getUUID(): String {
       // A null videoId is reported as an empty string.
       return videoId?: ""
    }

    override fun getFirstFrame(): String {
        return photoUrl ?: ""
    }

    override fun getSourceType(): VideoSourceType {
        return VideoSourceType.TYPE_URL
    }



    override fun getVidStsSource(): VidSts? {
        return null
    }

    var mUrlSource: UrlSource? = null
    override fun getUrlSource(): UrlSource? {
        if (mUrlSource==null){
            mUrlSource = UrlSource()
            // A null result, from an empty or undecodable playList, becomes an empty list, which
            // leaves a UrlSource with no uri.
            val list = getTransferredPlayList()?: mutableListOf()
            for (e in list) {
                // Every item whose format contains "mp4", ignoring case, overwrites the uri, so
                // the last matching item wins.
                if (e?.format?.contains("mp4", true) == true) {
                    mUrlSource?.uri = e?.playURL
                }
            }
        }
        return mUrlSource
    }

    var videoDetailsBean: CJVideoDetailsBean? = null
    var videoPlayInfoBean : VideoPlayInfoBean? = null
    var description : String? = ""
    var likeNum : Int? = 0
    var photoUrl : String? = ""
    var reason : String? = ""
    var state : Int? = -1
    var techId : Int? = 0
    var videoId : String? = ""
    var playList : String? = ""

    var selectedMusicName: String? = ""

     data class PlayListItem(
         val bitrate: String?,
         val creationTime: String?,
         val definition: String?,
         val duration: String?,
         val encrypt: Int?,
         val format: String?,
         val fps: String?,
         val height: Int?,
         val jobId: String?,
         val modificationTime: String?,
         val narrowBandType: String?,
         val playURL: String?,
         val preprocessStatus: String?,
         val size: Int?,
         val specification: String?,
         val status: String?,
         val streamType: String?,
         val width: Int?
     )

    // playList holds a DES-encrypted JSON array of play list items
    private fun getTransferredPlayList(): List<PlayListItem?>? {
        val playList = this.playList ?: ""
        if (playList.isEmpty()) {
            return null
        }
        /**
         * Any exception from decryption or JSON parsing yields null rather than propagating.
         */
        return try {
            GsonUtils.stringToListJson(SecurityUtil.fromDes(playList), PlayListItem::class.java)
        } catch (e: Exception) {
            null
        }
    }
}
