/*
 * Resolves content and document Uris to file system paths, and writes compressed JPEG copies of
 * bitmaps into the app's external Pictures folder. getPath picks a branch by Uri authority or
 * scheme. For provider-backed Uris it reads the _data column through getDataColumn. Both compress
 * methods share the same setup: they create the folder and a timestamp-named file first, encode
 * the bitmap into memory, then write the bytes, and return null when writing fails.
 */
package com.lorlara.chat.common.utils

import android.content.Context
import android.database.Cursor
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Rect
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.DocumentsContract
import android.provider.MediaStore
import android.content.ContentUris
import com.blankj.utilcode.util.ScreenUtils
import com.lorlara.chat.ChatApp
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

object FileUtils {

    private val appWidth: Int = ScreenUtils.getAppScreenWidth()
    private val appHeight: Int = ScreenUtils.getAppScreenWidth()

    /**
     * @param context 上下文
     * @param uri     图片路径
     * @return 转换后路径
     */
    fun getPath(context: Context?, uri: Uri): String? {
        // DocumentProvider
        if (Build.VERSION.SDK_INT >= 19 && DocumentsContract.isDocumentUri(context, uri)) {
            // ExternalStorageProvider
            if (isExternalStorageDocument(uri)) {
                // External storage document ids look like "primary:DCIM/a.jpg". The part before
                // the colon names the volume and split[1] is the relative path, so that example
                // gives "<external storage root>/DCIM/a.jpg".
                val docId = DocumentsContract.getDocumentId(uri)
                val split = docId.split(":".toRegex()).toTypedArray()
                val type = split[0]
                if ("primary".equals(type, ignoreCase = true)) {
                    return Environment.getExternalStorageDirectory().toString() + "/" + split[1]
                } else if ("5D68-9217".equals(type, ignoreCase = true)) {
                    return Environment.getExternalStorageDirectory().toString() + "/" + split[1]
                }
            } else if (isDownloadsDocument(uri)) { // DownloadsProvider
                val id = DocumentsContract.getDocumentId(uri)
                // The downloads document id is parsed as a Long here, so a non-numeric id throws
                // NumberFormatException.
                val contentUri = ContentUris.withAppendedId(
                    Uri.parse("content://downloads/public_downloads"), java.lang.Long.valueOf(id)
                )
                return getDataColumn(context, contentUri, null, null)
            } else if (isMediaDocument(uri)) { // MediaProvider
                // Media document ids have the form "image:42": the type picks the MediaStore
                // table, and the number is matched against _id.
                val docId = DocumentsContract.getDocumentId(uri)
                val split = docId.split(":".toRegex()).toTypedArray()
                val type = split[0]
                // Any other type leaves contentUri null, and getDataColumn applies uri!! to it.
                var contentUri: Uri? = null
                if ("image" == type) {
                    contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                } else if ("video" == type) {
                    contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                } else if ("audio" == type) {
                    contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
                }
                val selection =
                    "_id=?"
                val selectionArgs = arrayOf(split[1])
                return getDataColumn(context, contentUri, selection, selectionArgs)
            }
        } else if ("content".equals(uri.scheme, ignoreCase = true)) { // MediaStore (and general)
            return getDataColumn(context, uri, null, null)
        } else if ("file".equals(uri.scheme, ignoreCase = true)) { // File
            return uri.path
        }
        return null
    }

    /**
     * Get the value of the data column for this Uri. This is useful for
     * MediaStore Uris, and other file-based ContentProviders.
     *
     * @param context       The context.
     * @param uri           The Uri to query.
     * @param selection     (Optional) Filter used in the query.
     * @param selectionArgs (Optional) Selection arguments used in the query.
     * @return The value of the _data column, which is typically a file path.
     */
    private fun getDataColumn(
        context: Context?,
        uri: Uri?,
        selection: String?,
        selectionArgs: Array<String>?
    ): String? {
        var cursor: Cursor? = null
        val column = "_data"
        val projection = arrayOf(
            column
        )
        try {
            // A null context gives a null cursor and so a null result; an empty result set also
            // returns null.
            cursor = context?.contentResolver?.query(uri!!, projection, selection, selectionArgs, null)
            if (cursor != null && cursor.moveToFirst()) {
                val columnIndex = cursor.getColumnIndexOrThrow(column)
                return cursor.getString(columnIndex)
            }
        } finally {
            // Closing in finally releases the cursor on return and on exceptions too.
            cursor?.close()
        }
        return null
    }

    /**
     * @param uri The Uri to check.
     * @return Whether the Uri authority is ExternalStorageProvider.
     */
    private fun isExternalStorageDocument(uri: Uri): Boolean {
        return "com.android.externalstorage.documents" == uri.authority
    }

    /**
     * @param uri The Uri to check.
     * @return Whether the Uri authority is DownloadsProvider.
     */
    private fun isDownloadsDocument(uri: Uri): Boolean {
        return "com.android.providers.downloads.documents" == uri.authority
    }

    /**
     * @param uri The Uri to check.
     * @return Whether the Uri authority is MediaProvider.
     */
    private fun isMediaDocument(uri: Uri): Boolean {
        return "com.android.providers.media.documents" == uri.authority
    }

    @Throws(IOException::class)
    fun qualityCompress(bmp: Bitmap): File? {
        // Files go to the app-specific Pictures folder on external storage.
        val storePath = ChatApp.getContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES).toString()
        val dirFile = File(storePath)
        if (!dirFile.exists()) {
            try {
                dirFile.mkdirs()
            } catch (e:Exception) {
                e.printStackTrace()
            }
        }
        // Names use the current time in milliseconds, so two calls in the same millisecond target
        // the same file.
        val fileName = "qiqile_time${System.currentTimeMillis()}.jpeg"
        val file = File(storePath, fileName)
        // The file is created before encoding, so a later write failure can leave an empty file
        // behind.
        if (!file.exists()) {
            file.createNewFile()
        }
        // Starts at quality 70. Each pass of the loop re-encodes and then lowers the quality by
        // 10, until the output is at most 300 KiB (307200 bytes) or the quality drops below 0, so
        // a very detailed image can still end up larger.
        var quality = 70
        val outputStream = ByteArrayOutputStream()
        bmp.compress(Bitmap.CompressFormat.JPEG, quality, outputStream)
        while (outputStream.size() > 300 * 1024 && quality >= 0) {
            outputStream.reset()
            bmp.compress(Bitmap.CompressFormat.JPEG, quality, outputStream)
            quality -= 10
        }
        // A write failure is logged and reported as null, while a createNewFile failure above
        // propagates as IOException.
        return try {
            FileOutputStream(file).use { fos ->
                fos.write(outputStream.toByteArray())
                fos.flush()
            }
            file
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    @Throws(IOException::class)
    fun sizeCompress(bmp: Bitmap, multiple: Int): File? {
        val storePath:String = ChatApp.getContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES).toString()
        var dirFile = File(storePath)
        if (!dirFile.exists()) {
            try {
                dirFile.mkdirs()
            } catch (e:Exception) {
                e.printStackTrace()
            }
        }
        val fileName = "qiqile_time${System.currentTimeMillis()}.jpeg"
        var file = File(storePath, fileName)
        if (!file.exists()) {
            file.createNewFile()
        }
        // Integer division scales both sides down: a 1080x1920 bitmap with multiple 2 becomes
        // 540x960. A multiple of 0 throws ArithmeticException, and a multiple larger than a side
        // gives a zero size, which createBitmap rejects.
        val outBitmap = Bitmap.createBitmap(bmp.width/multiple, bmp.height/multiple, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(outBitmap)
        // A null source rect draws the whole bitmap, scaled into the smaller destination rect.
        canvas.drawBitmap(bmp, null, Rect(0, 0, bmp.width/multiple, bmp.height/multiple), null)
        val baos = ByteArrayOutputStream()
        // Quality 100 means the size reduction comes from the scaling alone.
        outBitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos)
        return try {
            FileOutputStream(file).use { fos ->
                fos.write(baos.toByteArray())
                fos.flush()
            }
            file
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }
}
