/*
 * Plays .wav files from the app's assets one after another through a single MediaPlayer held by a
 * shared instance. playWav queues a file name and calls startPlay, which starts the head of the
 * queue only when nothing is playing. The completion listener then starts the next name, or
 * releases the player once the queue is empty. release drops both the player and the stored
 * context, so the next playWav builds a fresh player.
 */
package com.torlemex.common.voice

import android.content.Context
import android.media.MediaPlayer
import com.blankj.utilcode.util.LogUtils

class VoiceMange {


    private var mMediaPlayer: MediaPlayer? = null

    private var mContext: Context? = null

    /**
     * Any playback error tears down the player; returning false reports the error as not handled.
     */
    private val mOnErrorListener: MediaPlayer.OnErrorListener by lazy {
        MediaPlayer.OnErrorListener { _, _, _ ->
            release()
            false
        }
    }

    private var voiceFileNameList: MutableList<String> = ArrayList()

    companion object {
        private var instance: VoiceMange? = null
        // Creates the shared instance on the first call, checking again inside the class lock so
        // that concurrent first calls build only one.
        fun createVoiceMange(): VoiceMange? {
            return instance ?: synchronized(VoiceMange::class.java) {
                instance ?: let {
                    instance = VoiceMange()
                    instance
                }
            }
        }
    }

    /**
     * 播放 assets 文件夹下的 .wav 文件
     */
    fun playWav(context: Context?, fileName: String) {
        if (mMediaPlayer == null) {
            mMediaPlayer = MediaPlayer()
            mMediaPlayer?.setOnErrorListener(mOnErrorListener)
            mMediaPlayer?.setOnCompletionListener {
                if (voiceFileNameList.isNotEmpty()) {
                    startPlay()
                } else {
                    release()
                }
            }
        }

        mContext = context?.applicationContext
        voiceFileNameList.add(fileName)

        if (voiceFileNameList.isNotEmpty()) {
            startPlay()
        }

        LogUtils.d("推送---播放语音文件", voiceFileNameList, fileName)
    }

    private fun startPlay() {
        // Example: while a.wav plays, queuing b.wav only adds it to the list, and b.wav starts
        // later from the completion listener.
        if (!isPlay()) {
            val assetFileDescriptor = mContext?.assets?.openFd(voiceFileNameList[0])
            if (assetFileDescriptor != null) {
                // Reset returns a completed or used player to idle before it accepts a new data
                // source.
                mMediaPlayer?.reset()

                mMediaPlayer?.setDataSource(assetFileDescriptor.fileDescriptor,
                        assetFileDescriptor.startOffset,
                        assetFileDescriptor.length)
                assetFileDescriptor.close()
                mMediaPlayer?.prepare()
                mMediaPlayer?.start()

                voiceFileNameList.removeAt(0)
            } else {
                LogUtils.d("推送---未获取到语音文件", voiceFileNameList)
            }
        }
    }

    internal fun release() {
        mMediaPlayer?.stop()
        mMediaPlayer?.release()
        mMediaPlayer = null
        mContext = null
    }

    private fun isPlay(): Boolean {
        return mMediaPlayer?.isPlaying == true
    }
}
