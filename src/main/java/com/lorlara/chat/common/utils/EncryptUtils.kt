/*
 * Hashes a string's UTF-8 bytes with MD5 and returns the 16-byte digest as 32 lowercase hex
 * characters.
 */
package com.lorlara.chat.common.utils

import okhttp3.internal.and
import java.io.UnsupportedEncodingException
import java.nio.charset.Charset
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException

object EncryptUtils {

    fun md5(content: String): String {
        var digest: ByteArray
        // Both failures are rethrown unchecked, so callers need no checked exception handling.
        digest = try {
            val md = MessageDigest.getInstance("MD5")
            md.digest(content.toByteArray(Charset.forName("UTF-8")))
        } catch (e: NoSuchAlgorithmException) {
            throw RuntimeException("NoSuchAlgorithmException", e)
        } catch (e: UnsupportedEncodingException) {
            throw RuntimeException("UnsupportedEncodingException", e)
        }
        val hexString = StringBuilder(digest.size * 2)
        for (b in digest) {
            // and 0xFF turns the signed byte into 0 to 255, so -1 prints as "ff". Values under 16
            // get a leading zero, so 10 prints as "0a" rather than "a".
            if (b and 0xFF < 0x10) {
                hexString.append("0")
            }
            hexString.append(Integer.toHexString(b and 0xFF))
        }
        return hexString.toString()
    }
}
