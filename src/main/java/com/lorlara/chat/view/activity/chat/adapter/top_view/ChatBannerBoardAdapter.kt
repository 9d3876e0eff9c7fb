/*
 * Feeds a wrap-around banner with CustomEventData items, showing an activity card for "ACTIVITY"
 * entries and a game-room card for "ROOM" entries. getItemViewType picks the view type from the
 * item's dataType, onCreateHolder inflates the matching layout into an ActiveHolder or GameHolder,
 * and onBindView passes each item to setBannerData, which loads images with Glide and fills the
 * texts. A room card shows one of three seat layouts, chosen by maxUserCount, and a state button
 * chosen by the room's action string. Taps go to the one OnItemClickListener registered through
 * setItemClickListener; until one is set, taps do nothing.
 */
package com.lorlara.chat.view.activity.chat.adapter.top_view

import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.ConvertUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.lorlara.chat.R
import com.lorlara.chat.common.utils.DecimalUtils
import com.lorlara.chat.socket.CustomEventData
import com.youth.banner.adapter.BannerAdapter
import com.youth.banner.util.BannerUtils

/**
 * The list passed in is both handed to BannerAdapter and kept here, so getData() and the data
 * property return that same list object.
 */
class ChatBannerBoardAdapter(private val list: MutableList<CustomEventData>) :
    BannerAdapter<CustomEventData, RecyclerView.ViewHolder>(list) {

    /**
     * Returns an empty holder for any view type other than 1 or 2.
     */
    override fun onCreateHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder? {
        var holder: RecyclerView.ViewHolder? = null
        when (viewType) {
            1 -> {
                val view: View = BannerUtils.getView(parent, R.layout.chat_banner_active_item)
                holder = ActiveHolder(view)
            }
            2 -> {
                val view: View = BannerUtils.getView(parent, R.layout.chat_banner_game_item)
                holder = GameHolder(view)
            }
            else -> {
                // The blank view fills the parent so the slot still takes up the banner's area.
                // setBannerData binds nothing for this view type, because it handles only 1 and 2.
                val view = View(parent.context)
                view.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                holder = object : RecyclerView.ViewHolder(view) {}
            }
        }
        return holder
    }

    override fun getItemViewType(position: Int): Int {
        // The banner wraps around, so the adapter position is mapped to a data index before
        // reading dataType. "ACTIVITY" maps to 1 and "ROOM" maps to 2. Any other value gives 0,
        // for which onCreateHolder creates an empty holder.
        if (getData(getRealPosition(position)).dataType == "ACTIVITY") {
            return 1
        } else if (getData(getRealPosition(position)).dataType == "ROOM") {
            return 2
        }
        return 0
    }

    /**
     * The size argument is not used; all binding is done in setBannerData.
     */
    override fun onBindView(holder: RecyclerView.ViewHolder, data: CustomEventData?, position: Int, size: Int) {
        setBannerData(holder, data, position)
    }

    private fun setBannerData(holder: RecyclerView.ViewHolder, data: CustomEventData?, position: Int) {
        // A null item leaves the holder's views as they are.
        if (data == null) return
        // itemViewType is the value getItemViewType returned when the holder was created, so type
        // 1 always arrives with an ActiveHolder and type 2 with a GameHolder, and the casts below
        // match.
        when (holder.itemViewType) {
            1 -> {
                val activeHolder = holder as ActiveHolder
                // If the item has no activity object, binding stops here, before any image or text
                // is set.
                val activity = data.activity ?: return
                // The creator's head image loads with 2dp rounded corners. A null creator gives a
                // null model, which Glide treats as a failed load, so the portrait error drawable
                // is shown.
                Glide.with(activeHolder.itemView.context).load(data.creator?.headerUrl)
                    .error(R.drawable.ic_user_portrait)
                    .apply(RequestOptions.bitmapTransform(RoundedCorners(ConvertUtils.dp2px(2f))))
                    .into(activeHolder.ivActiveHead)
                activeHolder.tvUserName.text = data.creator?.nickname
                Glide.with(activeHolder.itemView.context).load(activity.activityImage)
                    .error(R.drawable.ic_msg_active_booth_icon)
                    .placeholder(R.drawable.ic_msg_active_booth_icon)
                    .apply(RequestOptions.bitmapTransform(RoundedCorners(ConvertUtils.dp2px(4f))))
                    .into(activeHolder.ivActiveTag)
                activeHolder.tvActiveTitle.text = activity.activityTitle
                // The price label is shown only for a positive amount. The amount is turned into a
                // string, passed through DecimalUtils, and the formatted result is shown; zero or
                // a negative amount hides the label.
                if (activity.activityAmount > 0) {
                    activeHolder.tvPay.visibility = View.VISIBLE
                    activeHolder.tvPay.text =
                        DecimalUtils.formatWithSymbol(DecimalUtils.getBalanceToFormatYuan(activity.activityAmount.toString()))
                } else {
                    activeHolder.tvPay.visibility = View.GONE
                }

                // The listener captures this binding's data and position and reports the item's
                // dataType along with them.
                activeHolder.itemView.setOnClickListener {
                    bannerClickOrsetData?.let {
                        it.itemClick(data, data.dataType, position)
                    }
                }
            }
            2 -> {
                val gameHolder = holder as GameHolder
                // As with the activity card, a room item without a room object stops binding here.
                val room = data.room ?: return
                Glide.with(gameHolder.itemView.context).load(data.creator?.headerUrl)
                    .error(R.drawable.ic_user_portrait)
                    .apply(RequestOptions.bitmapTransform(RoundedCorners(ConvertUtils.dp2px(2f))))
                    .into(gameHolder.ivGameHead)
                gameHolder.tvUserName.text = data.creator?.nickname
                // All three seat layouts are hidden first so a recycled holder never shows two at
                // once. A maxUserCount outside 2 to 5 leaves all three hidden.
                gameHolder.rlTwoUser.visibility = View.GONE
                gameHolder.rlThreeUser.visibility = View.GONE
                gameHolder.rlFourUser.visibility = View.GONE
                when(room.maxUserCount) {
                    2 -> {
                        // Clearing both seats first cancels Glide loads still pending for this
                        // recycled view and empties the images. A seat with no user in this room
                        // therefore shows no head from an earlier binding.
                        Glide.with(gameHolder.itemView.context).clear(gameHolder.ivTwoUserOne)
                        Glide.with(gameHolder.itemView.context).clear(gameHolder.ivTwoUserTwo)
                        Glide.with(gameHolder.itemView.context).load(R.drawable.ic_msg_game_mahjong_icon)
                            .into(gameHolder.ivTwoGameTag)
                        gameHolder.rlTwoUser.visibility = View.VISIBLE
                        room.users?.let {
                            // With no users, no heads are loaded, but the room name and the
                            // state button below are still set.
                            if (it.size == 0) {
                                return@let
                            }
                            if (it.size > 0) {
                                setOneHead(gameHolder, gameHolder.ivTwoUserOne, it[0].headerUrl)
                            }
                            if (it.size > 1) {
                                setTwoHead(gameHolder, gameHolder.ivTwoUserTwo, it[1].headerUrl)
                            }
                        }
                    }
                    // The three-seat case mirrors the two-seat one. For example, two users fill
                    // seats one and two, and seat three stays cleared.
                    3 -> {
                        Glide.with(gameHolder.itemView.context).clear(gameHolder.ivThreeUserOne)
                        Glide.with(gameHolder.itemView.context).clear(gameHolder.ivThreeUserTwo)
                        Glide.with(gameHolder.itemView.context).clear(gameHolder.ivThreeUserThree)
                        Glide.with(gameHolder.itemView.context).load(R.drawable.ic_msg_game_mahjong_icon)
                            .into(gameHolder.ivThreeGameTag)
                        gameHolder.rlThreeUser.visibility = View.VISIBLE
                        room.users?.let {
                            if (it.size == 0) {
                                return@let
                            }
                            if (it.size > 0) {
                                setOneHead(gameHolder, gameHolder.ivThreeUserOne,
                                    it[0].headerUrl)
                            }
                            if (it.size > 1) {
                                setTwoHead(gameHolder, gameHolder.ivThreeUserTwo,
                                    it[1].headerUrl)
                            }
                            if (it.size > 2) {
                                setThreeHead(gameHolder, gameHolder.ivThreeUserThree,
                                    it[2].headerUrl)
                            }
                        }
                    }
                    // Four seats use the four-seat layout. Users beyond the fourth are not shown.
                    4 -> {
                        Glide.with(gameHolder.itemView.context).clear(gameHolder.ivFourUserOne)
                        Glide.with(gameHolder.itemView.context).clear(gameHolder.ivFourUserTwo)
                        Glide.with(gameHolder.itemView.context).clear(gameHolder.ivFourUserThree)
                        Glide.with(gameHolder.itemView.context).clear(gameHolder.ivFourUserFour)
                        Glide.with(gameHolder.itemView.context).load(R.drawable.ic_msg_game_mahjong_icon)
                            .into(gameHolder.ivFourGameTag)
                        gameHolder.rlFourUser.visibility = View.VISIBLE
                        room.users?.let {
                            if (it.size == 0) {
                                return@let
                            }
                            if (it.size > 0) {
                                setOneHead(gameHolder, gameHolder.ivFourUserOne,
                                    it[0].headerUrl)
                            }
                            if (it.size > 1) {
                                setTwoHead(gameHolder, gameHolder.ivFourUserTwo,
                                    it[1].headerUrl)
                            }
                            if (it.size > 2) {
                                setThreeHead(gameHolder, gameHolder.ivFourUserThree,
                                    it[2].headerUrl)
                            }
                            if (it.size > 3) {
                                setFourHead(gameHolder, gameHolder.ivFourUserFour,
                                    it[3].headerUrl)
                            }
                        }
                    }
                    // A five-seat room reuses the four-seat layout. The centre tag image gets the
                    // game-user portrait instead of the mahjong icon, and it is replaced by a
                    // fifth user's head when one is present. For example, five users fill the four
                    // corner seats and the tag image.
                    5 -> {
                        Glide.with(gameHolder.itemView.context).clear(gameHolder.ivFourUserOne)
                        Glide.with(gameHolder.itemView.context).clear(gameHolder.ivFourUserTwo)
                        Glide.with(gameHolder.itemView.context).clear(gameHolder.ivFourUserThree)
                        Glide.with(gameHolder.itemView.context).clear(gameHolder.ivFourUserFour)
                        Glide.with(gameHolder.itemView.context).load(R.drawable.ic_game_user_portrait)
                            .into(gameHolder.ivFourGameTag)
                        gameHolder.rlFourUser.visibility = View.VISIBLE
                        room.users?.let {
                            if (it.size == 0) {
                                return@let
                            }
                            if (it.size > 0) {
                                setOneHead(gameHolder, gameHolder.ivFourUserOne,
                                    it[0].headerUrl)
                            }
                            if (it.size > 1) {
                                setTwoHead(gameHolder, gameHolder.ivFourUserTwo,
                                    it[1].headerUrl)
                            }
                            if (it.size > 2) {
                                setThreeHead(gameHolder, gameHolder.ivFourUserThree,
                                    it[2].headerUrl)
                            }
                            if (it.size > 3) {
                                setFourHead(gameHolder, gameHolder.ivFourUserFour,
                                    it[3].headerUrl)
                            }
                            if (it.size > 4) {
                                setFiveHead(gameHolder, gameHolder.ivFourGameTag,
                                    it[4].headerUrl)
                            }
                        }
                    }
                }
                // The room name and the state button are set for every room, whatever its seat
                // count.
                gameHolder.tvGameName.text = room.roomName
                // The background, visibility and listener are reset first because holders are
                // recycled. Without this, a card could keep the button image or click target of an
                // earlier room. An action not matched below leaves the button hidden and not
                // clickable.
                gameHolder.ivState.setBackgroundResource(0)
                gameHolder.ivState.visibility = View.GONE
                gameHolder.ivState.setOnClickListener(null)
                // A null action keeps the reset state, so the button stays hidden.
                room.action?.let {
                    when (it) {
                        "JOIN" -> {
                            gameHolder.ivState.visibility = View.VISIBLE
                            gameHolder.ivState.setBackgroundResource(R.drawable.join_game_btn_icon)
                            setGameClick(gameHolder, it, data, position)
                        }
                        "NONE" -> {
                            // "NONE" keeps the button gone but still attaches the click listener,
                            // which reports "NONE" if the view is later made visible.
                            gameHolder.ivState.visibility = View.GONE
                            setGameClick(gameHolder, it, data, position)
                        }
                        "LEAVE" -> {
                            gameHolder.ivState.visibility = View.VISIBLE
                            gameHolder.ivState.setBackgroundResource(R.drawable.quit_game_btn_icon)
                            setGameClick(gameHolder, it, data, position)
                        }
                        "WATCH" -> {
                            gameHolder.ivState.visibility = View.VISIBLE
                            gameHolder.ivState.setBackgroundResource(R.drawable.look_game_btn_icon)
                            setGameClick(gameHolder, it, data, position)
                        }
                        "START_UP" -> {
                            gameHolder.ivState.visibility = View.VISIBLE
                            gameHolder.ivState.setBackgroundResource(R.drawable.start_game_btn_icon)
                            setGameClick(gameHolder, it, data, position)
                        }
                    }
                }
            }
        }
    }

    /**
     * The action string is captured at bind time, so btnClick reports the action of the state that
     * was shown when the card was bound.
     */
    private fun setGameClick(gameHolder: GameHolder, action: String, data: CustomEventData, position: Int) {
        gameHolder.ivState.setOnClickListener {
            bannerClickOrsetData?.let {
                it.btnClick(data, action, position)
            }
        }
    }

    /**
     * The five setXHead methods differ only in the log tag. Each logs the URL, or the literal
     * "null", at error level and then loads it through setUrlHead.
     */
    private fun setOneHead(gameHolder: GameHolder, ivOne: ImageView, oneUrl: String?) {
        Log.e("SocketErrone", oneUrl ?: "null")
        setUrlHead(oneUrl, gameHolder, ivOne)
    }
    private fun setTwoHead(gameHolder: GameHolder, ivOne: ImageView, oneUrl: String?) {
        Log.e("SocketErrtwo", oneUrl ?: "null")
        setUrlHead(oneUrl, gameHolder, ivOne)
    }
    private fun setThreeHead(gameHolder: GameHolder, ivOne: ImageView, oneUrl: String?) {
        Log.e("SocketErrthree", oneUrl ?: "null")
        setUrlHead(oneUrl, gameHolder, ivOne)
    }
    private fun setFourHead(gameHolder: GameHolder, ivOne: ImageView, oneUrl: String?) {
        Log.e("SocketErrfour", oneUrl ?: "null")
        setUrlHead(oneUrl, gameHolder, ivOne)
    }
    private fun setFiveHead(gameHolder: GameHolder, ivOne: ImageView, oneUrl: String?) {
        Log.e("SocketErrfive", oneUrl ?: "null")
        setUrlHead(oneUrl, gameHolder, ivOne)

    }
    /**
     * A null or blank URL loads the portrait drawable directly, with no network request. For
     * example, "" or "  " shows ic_user_portrait at once. A URL that fails to load falls back to
     * the same drawable, and the game-user portrait is shown while it loads.
     */
    private fun setUrlHead(url: String?, gameHolder: GameHolder, img: ImageView) {
        val model: Any? = if (url.isNullOrBlank()) R.drawable.ic_user_portrait else url
        Glide.with(gameHolder.itemView.context).load(model)
            .error(R.drawable.ic_user_portrait)
            .placeholder(R.drawable.ic_game_user_portrait)
            .apply(RequestOptions.bitmapTransform(RoundedCorners(ConvertUtils.dp2px(2f))))
            .into(img)
    }

    /**
     * Holds the views for a room card: three seat groups, for two, three and four players, with a
     * centre tag image and seat images in each, plus the room name and the state button. Only one
     * group is visible at a time.
     */
    class GameHolder(view: View): RecyclerView.ViewHolder(view) {
        val ivGameHead: ImageView = view.findViewById(R.id.ivGameHead)
        /**
         * This id comes from another library's R class, not the app's own R, so the game layout
         * has to contain a view with that id or findViewById returns null and construction fails.
         */
        val tvUserName: TextView = view.findViewById(com.netease.nim.uikit.R.id.tvUserName)

        val rlFourUser: RelativeLayout = view.findViewById(R.id.rlFourUser)
        val ivFourGameTag: ImageView = view.findViewById(R.id.ivFourGameTag)
        val ivFourUserOne: ImageView = view.findViewById(R.id.ivFourUserOne)
        val ivFourUserTwo: ImageView = view.findViewById(R.id.ivFourUserTwo)
        val ivFourUserThree: ImageView = view.findViewById(R.id.ivFourUserThree)
        val ivFourUserFour: ImageView = view.findViewById(R.id.ivFourUserFour)

        val rlThreeUser: RelativeLayout = view.findViewById(R.id.rlThreeUser)
        val ivThreeGameTag: ImageView = view.findViewById(R.id.ivThreeGameTag)
        val ivThreeUserOne: ImageView = view.findViewById(R.id.ivThreeUserOne)
        val ivThreeUserTwo: ImageView = view.findViewById(R.id.ivThreeUserTwo)
        val ivThreeUserThree: ImageView = view.findViewById(R.id.ivThreeUserThree)

        val rlTwoUser: RelativeLayout = view.findViewById(R.id.rlTwoUser)
        val ivTwoGameTag: ImageView = view.findViewById(R.id.ivTwoGameTag)
        val ivTwoUserOne: ImageView = view.findViewById(R.id.ivTwoUserOne)
        val ivTwoUserTwo: ImageView = view.findViewById(R.id.ivTwoUserTwo)

        val tvGameName: TextView = view.findViewById(R.id.tvGameName)
        val ivState: ImageView = view.findViewById(R.id.ivState)
    }
    /**
     * Holds the views for an activity card. tvUserName is looked up with the same library id as in
     * GameHolder.
     */
    class ActiveHolder(view: View): RecyclerView.ViewHolder(view) {
        val ivActiveHead: ImageView = view.findViewById(R.id.ivActiveHead)
        val tvUserName: TextView = view.findViewById(com.netease.nim.uikit.R.id.tvUserName)
        val ivActiveTag: ImageView = view.findViewById(R.id.ivActiveTag)
        val tvActiveTitle: TextView = view.findViewById(R.id.tvActiveTitle)
        val tvPay: TextView = view.findViewById(R.id.tvPay)
    }

    /**
     * The JvmName annotation gives this getter a different JVM name, so it does not clash with
     * getData() below, which would otherwise compile to the same signature.
     */
    val data @JvmName("data") get() = getData()
    fun getData(): MutableList<CustomEventData> {
        return list
    }

    /**
     * Only one listener is kept; each call to setItemClickListener replaces the previous one.
     */
    private var bannerClickOrsetData: OnItemClickListener? = null

    fun setItemClickListener(clickListener: OnItemClickListener) {
        this.bannerClickOrsetData = clickListener
    }

    /**
     * itemClick is raised by a tap on an activity card and carries its dataType. btnClick is
     * raised by a tap on a room's state button and carries the action the button showed.
     */
    interface OnItemClickListener {
        fun itemClick(data: CustomEventData, dataType: String?, position: Int)
        fun btnClick(data: CustomEventData, action: String, position: Int)
    }
}
