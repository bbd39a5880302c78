/*
 * Derives a device identifier from the Android ID: an uppercase MD5 hex digest of it, or an empty
 * string when the ID is missing. Hashing happens only inside this class, and the result is rebuilt
 * on each call.
 */
package com.drabenex.ads.core.utils

import android.annotation.SuppressLint
import android.content.Context
import android.provider.Settings
import android.text.TextUtils

import java.security.MessageDigest
import java.security.NoSuchAlgorithmException

class TestDeviceInfo(private val context: Context) {
    @SuppressLint("HardwareIds")
    fun getDeviceId(): String {
        val androidId = Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
        // A null or empty ID returns "" and skips hashing.
        return if (TextUtils.isEmpty(androidId)) {
            ""
        } else md5(androidId).toUpperCase()
    }

    private fun md5(s: String): String {
        try {
            // Create MD5 Hash
            val digest = MessageDigest.getInstance("MD5")
            // Kotlin encodes the string as UTF-8 before hashing.
            digest.update(s.toByteArray())
            val messageDigest = digest.digest()

            // Create Hex String
            val hexString = StringBuilder()
            for (aMessageDigest in messageDigest) {
                // The mask turns the signed byte into 0 to 255, so -1 becomes ff rather than
                // ffffffff.
                val h = StringBuilder(Integer.toHexString(0xFF and aMessageDigest.toInt()))
                // Single-digit values are padded, so 0x0A becomes 0a and the digest is always 32
                // characters long.
                while (h.length < 2) h.insert(0, "0")
                hexString.append(h)
            }
            return hexString.toString()
        } catch (e: NoSuchAlgorithmException) {
            e.printStackTrace()
        }
        // Reached only when the runtime lacks MD5.
        return ""
    }
}
