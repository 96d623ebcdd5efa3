/*
 * Holds one video feed entry and exposes it to a list player as a URL-based video source. The
 * playList field carries an encrypted JSON string. getUrlSource decrypts it with
 * SecurityUtil.fromDes, parses it into Play records through GsonUtils, and sets an mp4 entry's
 * playURL on a reused UrlSource. The unique id and the cover image come straight from videoId and
 * photoUrl.
 */
package com.torlemex.technician.api

import com.aliyun.player.source.UrlSource
import com.aliyun.player.source.VidSts
import com.torlemex.baselib.utils.GsonUtils
import com.torlemex.common.encrypt.SecurityUtil
import com.torlemex.common.video.videolist.IVideoSourceModel
import com.torlemex.common.video.videolist.VideoSourceType

/**
 * 播放数据实体类
 */
data class ListPlayVideoChildBean(
        val address: String?,
        val catalogFirstName: String?,
        val catalogSecondName: String?,
        val cityName: String?,
        var commentNum: Int?,
        val createTime: Int?,
        val description: String?,
        val distanceLevel: Int?,
        val districtName: String?,
        var likeNum: Int?,
        val mediaType: Int?,
        val playList: String?,
        val playNum: Int?,
        val provinceName: String?,
        val reason: String?,
        var shareNum: Int?,
        val techId: Int?,
        val videoId: String,
        val photoUrl: String,
        val photoPath: String?,
        val techName: String?,
        val selectedMusicName: String? = "",
        val videoType: Int?,
        var isLike: Int?
) : IVideoSourceModel {

    /**
     * 当前 播放地址
     */
    var mUrlSource: UrlSource? = null

    /**
     * 获取 playList 解密解析后的播放数据列表
     */
    private fun getTransferredPlayList(): List<Play>? {
        if (playList.isNullOrEmpty()) {
            return null
        } else {
            try {
                // Decryption comes before parsing; an exception from either step ends in the catch
                // below.
                return GsonUtils.stringToListJson(SecurityUtil.fromDes(playList), Play::class.java)
            } catch (e: Exception) {
                // A failed decrypt or parse is treated the same as a missing playList, so callers
                // cannot tell the two apart.
                return null
            }
        }
    }

    /**
     * 数据源类型
     * @return VideoSourceType
     */
    override fun getSourceType(): VideoSourceType {
        // Always TYPE_URL, which fits getUrlSource being the only source filled in while
        // getVidStsSource returns null.
        return VideoSourceType.TYPE_URL
    }

    /**
     * 获取uuid
     * @return String
     */
    override fun getUUID(): String {
        return videoId
    }


    /**
     * 获取播放地址 UrlSource
     * @return UrlSource?
     */
    override fun getUrlSource(): UrlSource? {
        // The UrlSource is created once and reused on later calls; only its URI changes.
        if (mUrlSource == null) {
            mUrlSource = UrlSource()
        }

        // A null result becomes an empty list, so the loop runs zero times and the URI set on an
        // earlier call, if any, is kept.
        val transferredPlayList = getTransferredPlayList() ?: ArrayList<Play>()
        for (play in transferredPlayList) {
            // The match ignores case, so "MP4" counts and a null format is skipped. With several
            // mp4 entries each one overwrites the last, so the final one wins.
            if (play.format?.contains("mp4", true) == true) {
                mUrlSource?.setUri(play.playURL)
            }
        }
        return mUrlSource
    }

    /**
     * 首帧图片地址
     * @return String
     */
    override fun getFirstFrame(): String {
        return photoUrl
    }

    /**
     * 获取sts播放信息
     * @return VidSts?
     */
    override fun getVidStsSource(): VidSts? {
        return null
    }

    /**
     * 播放数据，由 playList 解密后解析得到
     */
    data class Play(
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
}
