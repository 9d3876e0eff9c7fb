/*
 * Wraps Glide in a single object so callers can load images from strings, files, resource ids or
 * bitmaps into ImageViews, into ImageCallBack callbacks, or into a SubsamplingScaleImageView, and
 * can clear Glide's memory and disk caches. Most loaders build their request on the shared
 * ChatApp.context, not on a caller's context. Bitmap-callback loaders hand the decoded bitmap to
 * the callback only on success and report nothing on failure. A second group works on Bitmaps
 * directly: getImageBitmap decodes a file and passes it through rotateBitmapByDegree and
 * zoomBitmap, and those helpers and resizeImage may recycle their input, so callers should keep
 * only the returned bitmap. saveBitmapBackPath writes a bitmap to a JPEG file and returns its
 * path.
 */
package com.lorlara.chat.common.utils.glide

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.graphics.drawable.Drawable
import android.os.Environment
import android.os.Looper
import android.widget.ImageView
import com.blankj.utilcode.util.ConvertUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.target.Target
import com.bumptech.glide.request.transition.Transition
import com.davemorrissey.labs.subscaleview.ImageSource
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView
import com.lorlara.chat.ChatApp
import com.lorlara.chat.R
import com.lorlara.chat.base.callback.BaseCallBack
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import jp.wasabeef.glide.transformations.RoundedCornersTransformation

/**
 * Glide 이미지 로딩 도우미
 */
object GlideHelper {

    /**
     * 이미지 디스크 캐시 삭제 (메인 스레드에서는 별도 스레드로 실행)
     */
    fun clearImageDiskCache() {
        // Glide's clearDiskCache must run off the main thread, so on the main looper it is moved
        // to a new thread; from any other thread it runs inline and blocks the caller until done.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Thread { Glide.get(ChatApp.context).clearDiskCache() }.start()
        } else {
            Glide.get(ChatApp.context).clearDiskCache()
        }
    }

    /**
     * 이미지 메모리 캐시 삭제
     */
    fun clearImageMemoryCache() {
        // Glide's clearMemory must run on the main thread; a call from any other thread does
        // nothing and raises no error.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Glide.get(ChatApp.context).clearMemory()
        }
    }

    /**
     * 메모리 비워 두기
     */
    fun trimImageMemoryCache() {
        // Same rule as clearImageMemoryCache: the memory cache is cleared only when called on the
        // main looper, otherwise nothing happens.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Glide.get(ChatApp.context).clearMemory()
        }
    }

    /**
     * 저장 위치의 주 경로 가져 오기
     */
    private fun getFile(): File {
        // Creates the glide-cache folder, with parents, under the app's external cache dir on
        // first use; a failed mkdirs is not checked and the File is returned anyway.
        val file = File(ChatApp.context.getExternalCacheDir(), "glide-cache")
        if (!file.exists()) {
            file.mkdirs()
        }
        return file
    }

    /**
     * 미리보기 이미지 로드
     */
    fun loadImageView(file: File?, callBack: ImageCallBack) {
        // Decodes the file as RGB_565, 2 bytes per pixel instead of 4, at a 300 by 300 pixel size;
        // the callback runs only once a bitmap is ready, never on failure.
        Glide.with(ChatApp.context)
            .asBitmap()
            .format(DecodeFormat.PREFER_RGB_565)
            .override(300)  //가로, 세로 300 픽셀
            .load(file)
            .placeholder(R.drawable.pic_loading)
            .error(R.drawable.pic_loading)
            .into(object : SimpleTarget<Bitmap>() {
                override fun onResourceReady(
                    resource: Bitmap,
                    transition: Transition<in Bitmap>?
                ) {
                    callBack.success(resource)
                }
            })
    }

    /**
     * 큰 사진 로드, 확대/축소 비활성화
     */
    fun loadLargeImage(context: Context, res: String, imageView: SubsamplingScaleImageView) {
        // download fetches the source into Glide's cache and delivers it as a File, so the scale
        // view can read it by path and tile the image itself; the view is touched only once the
        // file is ready.
        Glide.with(context)
            .download(res)
            .into(object : SimpleTarget<File>() {
                override fun onResourceReady(resource: File, transition: Transition<in File>?) {
                    // Zoom is switched off before the image is set, so the picture is shown at a
                    // fixed scale.
                    imageView.setZoomEnabled(false)
                    imageView.setImage(
                        ImageSource.uri(resource.absolutePath)
                    )
                }
            })
    }

    /**
     * 이미지 로딩 Bitmap
     */
    fun loadImageView(bitmap: Bitmap?, imageView: ImageView) {
        Glide.with(ChatApp.context)
            .load(bitmap)
            .placeholder(R.drawable.ic_user_portrait)
            .error(R.drawable.ic_user_portrait)
            .into(imageView)
    }

    /**
     * 이미지로드 Bitmap
     */
    fun loadImageView(bitmap: Bitmap?, callBack: ImageCallBack) {
        // Before it reaches the callback, the bitmap is cut with a 10 pixel corner radius on all
        // four corners and a margin of 0.
        Glide.with(ChatApp.context)
            .asBitmap()
            .load(bitmap)
            .placeholder(R.drawable.ic_user_portrait)
            .error(R.drawable.ic_user_portrait)
            .apply(
                RequestOptions.bitmapTransform(
                    RoundedCornersTransformation(
                        10,
                        0,
                        RoundedCornersTransformation.CornerType.ALL
                    )
                )
            )
            .into(object : SimpleTarget<Bitmap>() {
                override fun onResourceReady(
                    resource: Bitmap,
                    transition: Transition<in Bitmap>?
                ) {
                    callBack.success(resource)
                }
            })
    }

    /**
     * 로컬 사진로드
     */
    fun loadImageView(file: File?, mImageView: ImageView) {
        Glide.with(ChatApp.context)
            .load(file)
            .placeholder(R.drawable.pic_loading)
            .error(R.drawable.pic_loading)
            .into(mImageView)
    }

    /**
     * 문자열 주소로 이미지 로드
     */
    fun loadImageView(url: String?, callBack: ImageCallBack) {
        // A null url and an empty url both become the same empty string, so load always receives a
        // non-null String.
        val newUrl = if (url.isNullOrEmpty()) "" else url

        Glide.with(ChatApp.context)
            .asBitmap()
            .load(newUrl)
            .into(object : SimpleTarget<Bitmap?>() {
                override fun onResourceReady(
                    resource: Bitmap,
                    transition: Transition<in Bitmap?>?
                ) {
                    callBack.success(resource)
                }
            })
    }

    /**
     * 문자열 주소로 이미지 로드
     */
    fun loadImageView(url: String?, mImageView: ImageView) {
        val newUrl = if (url.isNullOrEmpty()) "" else url
        Glide.with(ChatApp.context)
            .load(newUrl)
            .placeholder(R.drawable.ic_user_portrait)
            .error(R.drawable.ic_user_portrait)
            .into(mImageView)
    }

    /**
     * 리소스 ID 로 이미지 로드, 모서리 처리
     */
    fun loadImageViewByUri(url: Int?, placeHolder: Int, filler: Float, mImageView: ImageView) {
        // dp2px turns the radius from dp into pixels, e.g. filler 8 on a density 2 screen gives a
        // 16 pixel corner radius.
        Glide.with(ChatApp.context)
            .load(url)
            .placeholder(placeHolder)
            .apply(RequestOptions.bitmapTransform(RoundedCorners(ConvertUtils.dp2px(filler))))
            .into(mImageView)
    }

    /**
     * 문자열 주소로 이미지 로드, 모서리 처리
     */
    fun loadImageViewByUri(url: String?, filler: Float, mImageView: ImageView) {
        val newUrl = if (url.isNullOrEmpty()) "" else url
        Glide.with(ChatApp.context)
            .load(newUrl)
            .apply(RequestOptions.bitmapTransform(RoundedCorners(ConvertUtils.dp2px(filler))))
            .into(mImageView)
    }

    /**
     * ID 를 사용하여 이미지로드
     */
    fun loadImageViewByUri(url: Int?, mImageView: ImageView) {
        // A null id is replaced by 0, so load always receives an Int.
        val newUrl = url ?: 0
        Glide.with(ChatApp.context)
            .load(newUrl)
            .into(mImageView)
    }

    /**
     * 문자열 이미지로드 기본 없음
     */
    fun loadImageViewByUri(url: String?, mImageView: ImageView) {
        val newUrl = if (url.isNullOrEmpty()) "" else url
        Glide.with(ChatApp.context)
            .load(newUrl)
            .into(mImageView)
    }

    /**
     * 문자열 이미지로드 기본값을 사용하고, 모서리 처리를 동반합니다
     */
    fun loadImageViewByUri(
        url: String?,
        placeHolder: Int,
        filler: Float,
        mImageView: ImageView
    ) {
        val newUrl = if (url.isNullOrEmpty()) "" else url
        Glide.with(ChatApp.context)
            .load(newUrl)
            .placeholder(placeHolder)
            .apply(RequestOptions.bitmapTransform(RoundedCorners(ConvertUtils.dp2px(filler))))
            .into(mImageView)
    }

    /**
     * 문자열 이미지로드 기본값을 사용하십시오
     */
    fun loadImageViewByUri(url: String?, placeHolder: Int, mImageView: ImageView) {
        val newUrl = if (url.isNullOrEmpty()) "" else url
        Glide.with(ChatApp.context)
            .load(newUrl)
            .placeholder(placeHolder)
            .error(placeHolder)
            .into(mImageView)
    }

    /**
     * 문자열 이미지로드 기본값을 사용하고, 결과를 콜백으로 알립니다
     */
    fun loadImageViewByUri(
        url: String?,
        placeHolder: Int,
        mImageView: ImageView,
        callBack: BaseCallBack<Any, String>?
    ) {
        // The callback is optional; with a null callBack this behaves like the overload with only
        // a placeholder.
        val newUrl = if (url.isNullOrEmpty()) "" else url
        Glide.with(ChatApp.context)
            .load(newUrl)
            .placeholder(placeHolder)
            .error(placeHolder)
            .listener(object : RequestListener<Drawable?> {
                // Returning false lets Glide still put the error drawable into the view; the
                // message is e?.message.toString(), so a missing exception or message reaches
                // onFail as the text null.
                override fun onLoadFailed(
                    e: GlideException?,
                    model: Any?,
                    target: com.bumptech.glide.request.target.Target<Drawable?>?,
                    isFirstResource: Boolean
                ): Boolean {
                    if (callBack != null) {
                        callBack.onFail(e?.message.toString())
                    }
                    return false
                }

                // Glide calls the listener before the target, so onSuccess runs first, and
                // returning false still lets Glide set the drawable on the view.
                override fun onResourceReady(
                    resource: Drawable?,
                    model: Any,
                    target: com.bumptech.glide.request.target.Target<Drawable?>?,
                    dataSource: DataSource?,
                    isFirstResource: Boolean
                ): Boolean {
                    if (callBack != null) {
                        callBack.onSuccess(resource)
                    }
                    return false
                }
            })
            .into(mImageView)
    }

    /**
     * bitmap 사진로드
     */
    fun loadImageViewByBitmap(bitmap: Bitmap?, placeHolder: Int, mImageView: ImageView) {
        Glide.with(ChatApp.context)
            .load(bitmap)
            .placeholder(placeHolder)
            .into(mImageView)
    }

    /**
     * 로컬 이미지 로드
     */
    fun loadImageView(res: Int?, mImageView: ImageView) {
        Glide.with(ChatApp.context)
            .load(res)
            .into(mImageView)
    }

    /**
     * 문자열 이미지로드, 로딩 이미지와 오류 이미지 지정
     */
    fun loadImageView(
        url: String?,
        mImageView: ImageView,
        loadingImg: Int,
        errorImageView: Int
    ) {
        val newUrl = if (url.isNullOrEmpty()) "" else url
        Glide.with(ChatApp.context)
            .load(newUrl)
            .placeholder(loadingImg)
            .error(errorImageView)
            .into(mImageView)
    }

    /**
     * 사용자 아바타 로드 전용
     */
    fun loadUserPortraitView(url: String?, callBack: ImageCallBack) {
        // Uses the same 10 pixel rounded-corner transform as the Bitmap callback loader, with the
        // portrait drawable shown while loading and on error.
        val newUrl = if (url.isNullOrEmpty()) "" else url
        Glide.with(ChatApp.context)
            .asBitmap()
            .load(newUrl)
            .placeholder(R.drawable.ic_user_portrait)
            .error(R.drawable.ic_user_portrait)
            .apply(
                RequestOptions.bitmapTransform(
                    RoundedCornersTransformation(
                        10,
                        0,
                        RoundedCornersTransformation.CornerType.ALL
                    )
                )
            )
            .into(object : SimpleTarget<Bitmap?>() {
                override fun onResourceReady(
                    bitmap: Bitmap,
                    transition: Transition<in Bitmap?>?
                ) {
                    callBack.success(bitmap)
                }
            })
    }

    /**
     * 사용자 아바타 로드 전용
     */
    fun loadUserPortraitView(url: String?, mImageView: ImageView) {
        val newUrl = if (url.isNullOrEmpty()) "" else url
        // Both listener methods return false, so the listener does not change what the view shows.
        Glide.with(ChatApp.context)
            .load(newUrl)
            .listener(object : RequestListener<Drawable> {
                override fun onLoadFailed(
                    e: GlideException?,
                    model: Any?,
                    target: Target<Drawable>?,
                    isFirstResource: Boolean
                ): Boolean {
                    return false
                }

                override fun onResourceReady(
                    resource: Drawable?,
                    model: Any?,
                    target: Target<Drawable>?,
                    dataSource: DataSource?,
                    isFirstResource: Boolean
                ): Boolean {
                    return false
                }
            })
            .placeholder(R.drawable.ic_user_portrait)
            .error(R.drawable.ic_user_portrait)
            .into(mImageView)
    }

    /**
     * 사용자 아바타 로드 전용 (원형 모서리)
     */
    fun loadUserPortraitRoundedView(url: String?, mImageView: ImageView) {
        // The corner radius is 100 pixels, ten times the radius the other portrait loaders use.
        val newUrl = if (url.isNullOrEmpty()) "" else url
        Glide.with(ChatApp.context)
            .load(newUrl)
            .apply(
                RequestOptions.bitmapTransform(
                    RoundedCornersTransformation(
                        100,
                        0,
                        RoundedCornersTransformation.CornerType.ALL
                    )
                )
            )
            .placeholder(R.drawable.ic_user_portrait)
            .error(R.drawable.ic_user_portrait)
            .into(mImageView)
    }

    /**
     * 이미지를 .jpeg 형식으로 저장하고 경로를 반환합니다.
     */
    @Throws(IOException::class)
    fun saveBitmapBackPath(context: Context, bm: Bitmap): String {
        // Images go to the app-specific Pictures folder on external storage.
        val path = "${context.getExternalFilesDir(Environment.DIRECTORY_PICTURES)}"
        //Open file manipulation
        val file = File(path)
        // A failing mkdirs only prints a stack trace; createNewFile below then throws an
        // IOException to the caller.
        if (!file.exists()) {
            try {
                file.mkdirs() // create folders
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        //Create a file if it does not exist
        val f = File(path + File.separator + "temp_LongPictureShare_" + System.currentTimeMillis() + ".jpeg")
        // The name carries the current time in milliseconds, so repeated saves do not overwrite
        // each other unless two fall within the same millisecond.
        if (!f.exists()) {
            f.createNewFile()
        }
        // Quality 100 is the highest JPEG quality; the finally block closes the stream even if
        // compress or flush throws, and that exception still reaches the caller.
        val bos = BufferedOutputStream(FileOutputStream(f))
        try {
            bm.compress(Bitmap.CompressFormat.JPEG, 100, bos)
            bos.flush()
        } finally {
            bos.close()
        }
        return f.getAbsolutePath()
    }

    /**
     * 경로에서 그림을 로드하고 회전한 뒤, 너비가 1080 이상이면 너비 1080으로 변경합니다.
     *
     * @param srcPath 주소
     * @param degree 각도
     * @return 얻은 그림
     */
    fun getImageBitmap(srcPath: String?, degree: Int): Bitmap? {
        var bitmap: Bitmap?
        val opt = BitmapFactory.Options()
        // With inJustDecodeBounds set, the decoder reads only the image header into opt.outWidth
        // and opt.outHeight and returns no bitmap.
        opt.inJustDecodeBounds = true
        bitmap = BitmapFactory.decodeFile(srcPath, opt)
        opt.inJustDecodeBounds = false
        // A sample size of 1 decodes at full resolution; RGB_565 drops alpha and halves memory
        // compared with ARGB_8888.
        val size = 1f
        opt.inSampleSize = size.toInt()
        opt.inPreferredConfig = Bitmap.Config.RGB_565
        opt.inDither = false
        opt.inPurgeable = true
        opt.inInputShareable = true
        var success = false
        if (null != bitmap && !bitmap.isRecycled) {
            bitmap.recycle()
        }
        // On an OutOfMemoryError any bitmap is recycled and a GC is requested, and the same decode
        // is then tried again below.
        try {
            bitmap = BitmapFactory.decodeFile(srcPath, opt)
            success = true
        } catch (e: OutOfMemoryError) {
            success = false
            if (null != bitmap && !bitmap.isRecycled) {
                bitmap.recycle()
            }
            Runtime.getRuntime().gc()
        } catch (e: Exception) {
            Runtime.getRuntime().gc()
        }
        // The retry uses the same options; if it throws an Exception, the config is set again and
        // a third decode runs, and any error from that one reaches the caller.
        if (!success) {
            try {
                bitmap = BitmapFactory.decodeFile(srcPath, opt)
            } catch (throwable: Exception) {
                opt.inPreferredConfig = Bitmap.Config.RGB_565
                bitmap = BitmapFactory.decodeFile(srcPath, opt)
            }
        }
        if (null != bitmap) {
            // A degree of 90 becomes 270 before rotating; every other value, including 0, is
            // passed through unchanged.
            var d = degree
            if (d == 90) {
                d += 180
            }
            bitmap = rotateBitmapByDegree(bitmap, d)
            // hh keeps the aspect ratio at width 1080 using integer division, e.g. a 2160 by 1440
            // bitmap gives hh = 1440 * 1080 / 2160 = 720 and becomes 1080 by 720; bitmaps narrower
            // than 1080 keep their size.
            val hh = bitmap.height * 1080 / bitmap.width
            if (bitmap.width >= 1080) {
                bitmap = zoomBitmap(
                    bitmap,
                    1080,
                    hh
                )
            }
        }
        return bitmap
    }

    /**
     * 그림을 각도만큼 회전하고 새 그림을 획득합니다.
     *
     * @param bm 원래 그림
     * @param degree 각도
     * @return 회전 그림
     */
    fun rotateBitmapByDegree(bm: Bitmap, degree: Int): Bitmap {
        var returnBm: Bitmap?
        val m = Matrix()
        // For 90 or 270 degrees createBitmap returns a bitmap with width and height swapped;
        // filter true smooths the rotated pixels.
        m.postRotate(degree.toFloat())
        try {
            returnBm = Bitmap.createBitmap(bm, 0, 0, bm.width, bm.height, m, true)
        } catch (e: OutOfMemoryError) {
            e.printStackTrace()
            returnBm = null
        }
        // If rotation ran out of memory, the original bitmap is returned unrotated.
        if (null == returnBm) {
            returnBm = bm
        }
        // The source is recycled only when a distinct bitmap came back, so callers must use the
        // return value and not bm afterwards.
        if (bm != returnBm) {
            bm.recycle()
        }
        return returnBm
    }

    /**
     * 그림의 너비와 높이를 확대/축소합니다.
     *
     * @param bitmap 원래 그림
     * @param newWidth 새로운 너비
     * @param newHeight 새로운 높이
     * @return 크기가 변경된 새 그림
     */
    private fun zoomBitmap(bitmap: Bitmap, newWidth: Int, newHeight: Int): Bitmap? {
        val width = bitmap.width
        val height = bitmap.height
        val matrix = Matrix()
        // Each factor is target size over current size, e.g. 1080 / 2160 = 0.5; the input bitmap
        // is not recycled here.
        val scaleWidth = newWidth.toFloat() / width
        val scaleHeight = newHeight.toFloat() / height
        matrix.postScale(scaleWidth, scaleHeight)
        return Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true)
    }

    /**
     * 이미지 크기 변경 (원본 이미지는 재활용됩니다)
     *
     * @param origin 원본 이미지, 처리 후 재활용합니다.
     * @param newWidth 새로운 너비
     * @param newHeight 새로운 높이
     * @return origin 이 null 이면 null 을 반환합니다.
     */
    fun resizeImage(origin: Bitmap?, newWidth: Int, newHeight: Int): Bitmap? {
        // A null origin returns null at once, and nothing is allocated.
        if (origin == null) {
            return null
        }
        val height = origin.height
        val width = origin.width
        val matrix = Matrix()
        // The two factors are independent, so the aspect ratio changes when the target ratio
        // differs; filtering is off, which makes scaling faster but coarser.
        val scaleWidth = newWidth.toFloat() / width
        val scaleHeight = newHeight.toFloat() / height
        val scaleMatrix = matrix
        scaleMatrix.postScale(scaleWidth, scaleHeight)
        val newBM: Bitmap? =
            Bitmap.createBitmap(origin, 0, 0, width, height, scaleMatrix, false)
        // The origin is recycled after scaling, so callers must not draw or read it afterwards.
        if (!origin.isRecycled) {
            origin.recycle()
        }
        return newBM
    }

    /**
     * 이미지를 로드하고 ImageView 너비에 맞춰 높이를 비율대로 조정합니다.
     */
    fun loadGameScoreView(url: String?, mImageView: ImageView) {
        val newUrl = if (url.isNullOrEmpty()) "" else url
        Glide.with(ChatApp.context)
            .asBitmap()
            .load(newUrl)
            .into(object : CustomTarget<Bitmap?>() {
                override fun onResourceReady(
                    resource: Bitmap,
                    transition: Transition<in Bitmap?>?
                ) {
                    mImageView.setImageBitmap(resource)
                    val bitmapWidth = resource.width
                    val bitmapHeight = resource.height
                    // The two 0.1 factors cancel, so ratio is layout width over bitmap width; e.g.
                    // a 600 pixel layout width and a 1200 by 800 bitmap give ratio 0.5 and height
                    // 400. layoutParams.width is read as a pixel count, so the view needs a fixed
                    // width.
                    val ratio =
                        (mImageView.layoutParams.width * 0.1).toFloat() / (bitmapWidth * 0.1).toFloat()
                    val b = (bitmapHeight * ratio).toInt()
                    val refreshLayoutParams = mImageView.layoutParams
                    refreshLayoutParams.height = b
                    mImageView.layoutParams = refreshLayoutParams
                }

                // Nothing is removed from the view when Glide clears the request, so the last
                // bitmap stays set.
                override fun onLoadCleared(placeholder: Drawable?) {}
            })
    }
}
