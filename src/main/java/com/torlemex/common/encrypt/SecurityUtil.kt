package com.torlemex.common.encrypt

import android.util.Base64
import javax.crypto.Cipher
import javax.crypto.SecretKeyFactory
import javax.crypto.spec.DESKeySpec

/**
 * 服务端 DES 加密数据的解密（如视频播放列表 playList）
 *
 * DES/ECB/PKCS5Padding over Base64 text. The key is a setting: the Java system property
 * `des.key` (its first 8 bytes, UTF-8), default "torlemex".
 */
object SecurityUtil {

    private const val ALGORITHM = "DES"
    private const val TRANSFORMATION = "DES/ECB/PKCS5Padding"
    private const val DEFAULT_KEY = "torlemex"

    /**
     * DES 解密：Base64 密文 -> 明文（UTF-8）
     * Throws on bad Base64, a wrong key or broken padding; callers catch and treat it as no data.
     */
    fun fromDes(data: String): String {
        val cipher = Cipher.getInstance(TRANSFORMATION)
        cipher.init(Cipher.DECRYPT_MODE, secretKey())
        val plain = cipher.doFinal(Base64.decode(data, Base64.DEFAULT))
        return String(plain, Charsets.UTF_8)
    }

    private fun secretKey() = SecretKeyFactory.getInstance(ALGORITHM)
        .generateSecret(DESKeySpec(desKey().toByteArray(Charsets.UTF_8)))

    private fun desKey(): String = System.getProperty("des.key", DEFAULT_KEY) ?: DEFAULT_KEY
}
