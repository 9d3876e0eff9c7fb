/*
 * Serves as a base RecyclerView adapter for chat messages, built over a mutable list passed in by
 * the caller. It edits that list in place on insertion and then notifies the view of the inserted
 * range. It also offers lookups by position and by item, a per-adapter map of progress values
 * keyed by uuid, and layout ids for message rows. When an insertion leaves the list's size equal
 * to the inserted count, meaning the list had been empty, a full refresh follows the range notice.
 */
package com.lorlara.chat.base.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.lorlara.chat.R

abstract class BaseChatAdapter<T>(val data: MutableList<T>?) :
    RecyclerView.Adapter<BaseViewHolder>() {

    /**
     * The view is inflated with attachToRoot set to false, so the caller or RecyclerView decides
     * where it is attached.
     */
    fun getViewById(id: Int, group: ViewGroup): View {
        return LayoutInflater.from(group.context).inflate(id, group, false)
    }


    /**
     * An out-of-range index is caught here, so the method returns null instead of throwing.
     */
    fun getItem(position: Int): T? {
       return try {
           data?.get(position)
        } catch (e: Exception) {
            null
        }
    }


    /**
     * position must lie between 0 and the current size, or addAll throws. A null list or null
     * newData leaves everything unchanged and sends no notice.
     */
    fun addDate(position: Int, newData: List<T>?) {
        data?.let {
            if (newData != null) {
                (data as MutableList<T>?)?.addAll(position,newData)
                notifyItemRangeInserted(position, newData.size)
                needDataSizeChanged(newData.size)
            }
        }
    }

    /**
     * Example: with 5 existing items and 3 new ones, rows 5 to 7 are reported as inserted.
     */
    fun addLastDate(newData: List<T>?) {
        data?.let {
            if (newData != null) {
                // 插入起点为追加前的数据量
                val start = data.size
                (data as MutableList<T>?)?.addAll(start, newData)
                notifyItemRangeInserted(start, newData.size)
                needDataSizeChanged(newData.size)
            }
        }
    }

    /**
     * Inserts at the front. This overload returns early on null newData; if the list is null,
     * nothing happens.
     */
    fun addDate(newData: List<T>?) {
        if (newData == null) return
        data?.let {
            if (data != null) {
                (data as MutableList<T>?)?.addAll(0, newData)
            }
            notifyItemRangeInserted(0, newData.size)
            needDataSizeChanged(newData.size)
        }
    }

    /**
     * Example: adding 3 items to an empty list makes the size 3, which equals 3, so the whole list
     * is refreshed. An empty newData on an empty list also triggers the refresh, since 0 equals 0.
     */
    private fun needDataSizeChanged(size: Int) {
        data?.takeIf { it.size == size }?.apply {
            notifyDataSetChanged()
        }
    }

    /**
     * indexOf matches by equals. The result is -1 for a null item, an empty or null list, or an
     * item not found.
     */
    open fun getItemPosition(item: T?): Int {
        return if (item != null && !data.isNullOrEmpty()) data.indexOf(item) else -1
    }

    /**
     * getOrNull returns null for a negative or too-large position instead of throwing.
     */
    fun getItemOrNull(position: Int?): T? {
        return if (position == null) null else data?.getOrNull(position)
    }

    /**
     * A later value for the same uuid replaces the earlier one.
     */
    fun putProgress(uuid: String,progress:Float){
        progressMap[uuid] = progress
    }

    /**
     * Returns null when no progress has been stored for the uuid.
     */
    fun getProgress(uuid: String):Float?{
        return try {
            progressMap[uuid]
        }catch(e:Exception){
            0f
        }
    }
    /**
     * Progress is kept apart from data and keyed by uuid, so inserting rows does not shift or lose
     * it.
     */
    private val progressMap: MutableMap<String,Float> = mutableMapOf<String,Float>()

    companion object {

        @JvmField
        val VIDEO = R.layout.chat_item_video

        @JvmField
        val VIDEO_SHARED = R.layout.chat_shared_item_video

        @JvmField
        val TEAM_TIME_SHARED = R.layout.chat_shared_item_team_time


        @JvmField
        val TEXT = R.layout.chat_item_text


        @JvmField
        val AUDIO = R.layout.chat_item_audio


        @JvmField
        val MSG_TIP = R.layout.chat_item_tip_msg

        @JvmField
        val EMPTY_MESSAGE = R.layout.chat_item_customize_empty


        //邀请进入圈子
        @JvmField
        val INVITE_INTO_CIRCLE = R.layout.chat_item_invite


        @JvmField
        val IMAGE = R.layout.chat_item_image


        @JvmField
        val RED_PACKET = R.layout.chat_item_red_packet

        @JvmField
        val BEAN_RED_PACKET = R.layout.chat_item_bean_red_packet

        @JvmField
        val GAME_RED_PACKET = R.layout.chat_game_red_packet

        @JvmField
        val NEWBIE_RED_PACKET = R.layout.chat_newbie_red_packet

        @JvmField
        val CHAT_COMMON_MSG = R.layout.chat_item_common_msg

        @JvmField
        val AFTER_FRIENDS = R.layout.chat_item_after_friends

        @JvmField
        val NOTIFICATION = R.layout.chat_item_notification

        @JvmField
        val CALL_AUDIO_VIDEO = R.layout.chat_call_audio_video_item

        @JvmField
        val GAME_TXT_SCORE = R.layout.chat_item_game_txt_score

    }
}
