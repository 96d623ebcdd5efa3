/*
 * Opens when an OPPO push notification is tapped and acts on the intent extras. It first logs
 * every extra as "key = value class = type". A dataType of "2" plays the clip matched from
 * voiceContent, and any other value sends link and data to CMPushUtil. The activity then finishes
 * in both branches.
 */
package com.torlemex.app.technician.push

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.blankj.utilcode.util.LogUtils
import com.torlemex.baselib.utils.StatusBarUtil
import com.torlemex.common.voice.VoiceMange

class OPPOPushMessageActivity: AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        StatusBarUtil.setTranslucentForImageViewInFragment(this, null)

        // Builds one log line per extra, joined by newlines.
        val bundle = StringBuilder()
        val extras = intent.extras
        if (extras != null) {
            val keySet = extras.keySet()
            if (keySet != null) {
                for (key in keySet) {
                    // The newline goes before every entry except the first, so there is no
                    // trailing newline.
                    if (bundle.isNotEmpty()) {
                        bundle.append("\n")
                    }
                    // A null value is logged as an empty string with class String.
                    val value = intent.extras?.get(key) ?: ""
                    bundle.append("$key = $value class = ${value.javaClass.name}")
                }
            }
        }

        LogUtils.dTag("OPPOPushMessageActivity", bundle.toString())
        val msgData = intent.extras
        if (msgData != null) {
            // A missing dataType reads as "", which falls to the navigation branch.
            val dataType = msgData.getString("dataType", "")
            println("dataType= $dataType   ${dataType?.javaClass}")
            // Same phrase-to-clip mapping as the Xiaomi receiver; the first matching phrase wins,
            // and no match plays nothing.
            if (dataType == "2") {
                val voiceContent = msgData.getString("voiceContent", "")
                println("voiceContent= $voiceContent   ${voiceContent.javaClass}")
                var voiceStr = ""
                when {
                    voiceContent.contains("新订单") -> {
                        voiceStr = "voice_jiedan.wav"
                    }
                    voiceContent.contains("服务已开始") -> {
                        voiceStr = "voice_dianjikaishi.wav"
                    }
                    voiceContent.contains("即将结束") -> {
                        voiceStr = "voice_daojishi.wav"
                    }
                    voiceContent.contains("服务已完成") -> {
                        voiceStr = "voice_dianjiwancheng.wav"
                    }
                    voiceContent.contains("点击服务完成") -> {
                        voiceStr = "voice_chaoshi.wav"
                    }
                }
                if (voiceStr.isNotEmpty()) {
                    VoiceMange.createVoiceMange()?.playWav(this,voiceStr)
                }
                finish()
            }else {
                //  跳转地址
                val link = msgData.get("link") ?: ""
                //  跳转参数
                val data = msgData.get("data") ?: ""

                // Bundle.get returns Any, so values are converted to strings, and absent keys
                // become "".
                CMPushUtil.get().toJumpActivity(link.toString(), data.toString())
                finish()
            }
        }
    }
}
