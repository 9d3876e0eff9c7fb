/*
 * Loads a preview frame for each video URL off the main thread and shows it in the row's
 * videoBgIv, caching the loaded info by adapter position for getVideoInfo. Each load job is stored
 * as the image view's tag, so a recycled view can cancel its previous load. Every job is also kept
 * in jobs, so that clear() can cancel all of them and recycle the cached bitmaps.
 */
package com.lorlara.chat.view.activity.square_dance.match.monthly_info

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.netease.nim.uikit.common.VideoInfoOnLine
import com.netease.nim.uikit.common.util.bitmap.VideoFrameUtils
import com.lorlara.chat.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class DanceStyleInfoAdapter :
    BaseQuickAdapter<String, BaseViewHolder>(R.layout.dance_style_video_item) {

    private val jobs: MutableList<Job> = mutableListOf()
    val videoMap: MutableMap<Int, VideoInfoOnLine> = mutableMapOf()

    override fun convert(holder: BaseViewHolder, item: String) {
        val imageView = holder.getView<ImageView>(R.id.videoBgIv)
        val pos = holder.adapterPosition
        (imageView.getTag(R.id.videoBgIv) as? Job)?.cancel()
        val job = CoroutineScope(Dispatchers.Default).launch {
            // A null result ends the job quietly, leaving both the image and videoMap untouched.
            val info = VideoFrameUtils.getVideoInfoByUrl(item) ?: return@launch
            withContext(Dispatchers.Main) {
                imageView.setImageBitmap(info.bitmap)
                videoMap[pos] = info
            }
        }
        imageView.setTag(R.id.videoBgIv, job)
        jobs.add(job)
    }

    fun getVideoInfo(pos: Int): VideoInfoOnLine? {
        // Returns the cached entry whose key equals pos, or null when that position has not
        // finished loading.
        videoMap.forEach {
            if (it.key == pos) {
                return it.value
            }
        }
        return null
    }

    fun clear() {
        jobs.forEach {
            it.cancel()
        }
        videoMap.forEach {
            try {
                it.value.bitmap.recycle()
            } catch (e: Exception) {
            }
        }
        jobs.clear()
    }
}
