/*
 * Downloads an image through Glide, renames the downloaded file and hands it to uploadFile,
 * keeping the resulting URL and the local file in instance state. uploadCoverNim starts this work
 * and returns at once. sharedUrl is set later, from the upload callback, so cover reads "" until a
 * callback succeeds and then keeps the last good URL. clear deletes the renamed file but leaves
 * the URL as it is.
 */
package com.lorlara.chat.common.utils

import android.content.Context
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.netease.nimlib.sdk.RequestCallbackWrapper
import com.lorlara.chat.data.chat.uploadFile
import java.io.File

class CoverTaskUtils {

    private var sharedUrl = ""

    private var sharedFile: File? = null

    /**
     * JvmName gives this getter the JVM name cover, because the default name getCover would clash
     * with the function below.
     */
    val cover @JvmName("cover") get() = getCover()
    fun getCover() = sharedUrl

    fun uploadCoverNim(context: Context, coverUri: String) {
        Glide.with(context)
            .downloadOnly()
            .load(coverUri)
            .addListener(object : RequestListener<File> {
                override fun onResourceReady(
                    resource: File?,
                    model: Any?,
                    target: Target<File>?,
                    dataSource: DataSource?,
                    isFirstResource: Boolean
                ): Boolean {
                    // Inside the object expression, hashCode() is the listener's own, so each
                    // call's file gets its own name next to the downloaded file.
                    val targetFile = File("${resource?.parentFile}/${hashCode()}.png")
                    // If the rename fails, nothing is passed to uploadFile, and sharedFile and
                    // sharedUrl keep their earlier values.
                    if (resource?.renameTo(targetFile) == true) {
                        sharedFile = targetFile
                        uploadFile(targetFile, "image/jpeg", object :RequestCallbackWrapper<String>() {
                            override fun onResult(code: Int, url: String?, exception: Throwable?) {
                                // A non-200 code or an empty URL leaves sharedUrl unchanged.
                                if (code == 200 && !url.isNullOrEmpty()) {
                                    sharedUrl = url
                                }
                            }
                        })
                    }
                    // Returning false lets Glide go on with its normal handling of the result.
                    return false
                }

                override fun onLoadFailed(
                    e: GlideException?,
                    model: Any?,
                    target: Target<File>?,
                    isFirstResource: Boolean
                ): Boolean {
                    return false
                }
            }).preload()
    }

    fun clear() {
        try {
            sharedFile?.delete()
        } catch (e:Exception) {
            e.printStackTrace()
        }
    }

}
