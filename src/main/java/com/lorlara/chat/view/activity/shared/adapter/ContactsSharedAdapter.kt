/*
 * Binds a list of Contact items into checkable RecyclerView rows, each with an avatar, a name and
 * a favourite icon, and keeps a separate list of the contacts whose boxes are checked. setData
 * replaces the backing list and redraws all rows, and onBindViewHolder then fills each row
 * according to the contact's type. Tapping a row flips its checkbox, whose listener updates the
 * checked list and calls OnCheckListener before OnItemClickListener is told of the click. Neither
 * setData nor removeItem touches the checked list, so selection is matched by Contact equality
 * rather than by position.
 */
package com.lorlara.chat.view.activity.shared.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.ConvertUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.lorlara.chat.R
import com.lorlara.chat.common.utils.global.GlobalUser
import com.lorlara.chat.data.bean.contact.Contact
import com.lorlara.chat.data.bean.contact.ContactTypeEnum
import com.lorlara.chat.data.chat.getFriendsSize

class ContactsSharedAdapter(private val context: Context) :
    RecyclerView.Adapter<ContactsSharedAdapter.ViewHolder>() {
    /**
     * setData stores the caller's list object itself, not a copy.
     */
    private var contacts: MutableList<Contact> = mutableListOf()
    /**
     * Contacts currently checked, in the order they were checked; addCheckDataToList keeps it free
     * of duplicates.
     */
    private val checkDataList = arrayListOf<Contact>()
    private var clickListener: OnItemClickListener? = null
    private var checkListener: OnCheckListener? = null
    /**
     * Removes the first contact whose account equals sessionId, then rebinds every later row so
     * their captured positions and the last-row friend count refresh. For example, with 5 contacts
     * and a match at index 2, itemCount is already 4, so rows 2 and 3 are rebound. If nothing
     * matches, the list is left as is.
     */
    fun removeItem(sessionId: String) {
        val size = contacts.size - 1
        if (size < 0) {
            return
        }
        for (index in 0..size) {
            val contact = contacts[index]
            if (contact.account == sessionId) {
                contacts.removeAt(index)
                notifyItemRemoved(index)
                notifyItemRangeChanged(
                    index,
                    itemCount - index
                )
                // Stopping at the first match matters: the range was fixed to the old size, so
                // carrying on would index past the shortened list.
                break
            }
        }
    }

    fun setItemClickListener(clickListener: OnItemClickListener) {
        this.clickListener = clickListener
    }


    fun setOnCheckListener(checkListener: OnCheckListener) {
        this.checkListener = checkListener
    }

    /**
     * Returns the live checked list, not a copy, so a caller's changes show up on the next bind.
     */
    fun getCheckData(): MutableList<Contact> {
        return checkDataList
    }

    interface OnItemClickListener {
        fun itemClick(contact: Contact, position: Int)
        /**
         * Receives the whole backing list along with the tapped contact and its position.
         */
        fun favClick(
            contacts: List<Contact?>?,
            contact: Contact?,
            position: Int
        )
    }

    interface OnCheckListener {
        /**
         * checkSize is the size of the checked list after this change has been applied.
         */
        fun onCheck(position: Int, contact: Contact, checkSize: Int)

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val v =
            LayoutInflater.from(parent.context).inflate(R.layout.contacts_friends_item, parent, false)
        return ViewHolder(v)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // The old listener is detached before isChecked is set; otherwise a recycled holder's
        // previous listener would fire and add or remove the contact from an earlier row.
        holder.cBox.setOnCheckedChangeListener(null)
        val item = contacts[position]
        // Checked state comes from checkDataList through Contact equality, not from the view,
        // because the holder is reused across positions.
        holder.cBox.isChecked = checkDataList.contains(item)
        holder.cBox.setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) {
                addCheckDataToList(item)
            } else {
                removeCheckData(item)
            }

            // position is the value captured when this row was bound.
            checkListener?.onCheck(position, item, checkDataList.size)
        }
        holder.tvName.text = item.displayName
        // Only favLike and content rows have their header, badge and icon visibility set here.
        if (item.type === ContactTypeEnum.favLike) {
            setFavLikeItem(item, position, holder)
        }
        if (item.type === ContactTypeEnum.content) {
            setFriendsItem(item, position, holder)
        }
        // A tap anywhere on the row toggles the checkbox, which runs the check listener above
        // first, and then reports itemClick.
        holder.rlContent.setOnClickListener { v: View? ->
            holder.cBox.isChecked = !holder.cBox.isChecked
            if (clickListener != null) {
                clickListener?.itemClick(item, position)
            }
        }
        // Only the final row shows the friend-count footer, so after a removal the new last row
        // has to be rebound; removeItem's range notify does this.
        if (position == contacts.size - 1) {
            holder.tvFriendNum.visibility = View.VISIBLE
            holder.tvFriendNum.text =
                String.format("%s位好友", getFriendsSize())
        } else {
            holder.tvFriendNum.visibility = View.GONE
        }
    }

    /**
     * Together with removeCheckData, this makes repeated check or uncheck events harmless.
     */
    private fun addCheckDataToList(dataItem: Contact) {
        if (!checkDataList.contains(dataItem)) {
            checkDataList.add(dataItem)
        }
    }

    private fun removeCheckData(dataItem: Contact) {
        if (checkDataList.contains(dataItem)) {
            checkDataList.remove(dataItem)
        }
    }

    /**
     * Favourite rows hide the letter header and the request badge, and they show the favourite
     * header label only at position 0.
     */
    private fun setFavLikeItem(item: Contact, position: Int, holder: ViewHolder) {
        holder.tvFriendReq.visibility = View.GONE
        holder.tvLetter.visibility = View.GONE
        if (position == 0) {
            holder.tvFavLike.visibility = View.VISIBLE
        } else {
            holder.tvFavLike.visibility = View.GONE
        }
        setAvatar(item.avatar, holder.ivHead)
        holder.ivRightView.visibility = View.VISIBLE
        setFavImg(item, position, holder.ivRightView)
    }


    private fun setAvatar(avatar: String?, ivHead: ImageView) {
        // Cancel any load still pending for this recycled view so it cannot land after the new
        // avatar. A null avatar shows the default portrait.
        Glide.with(ivHead).clear(ivHead)
        if (avatar == null) {
            ivHead.setImageResource(R.drawable.ic_user_portrait)
            return
        }
        // Loads the remote avatar with 4dp corners, converted to pixels for the device; a failed
        // load falls back to the default portrait.
        Glide.with(context).load(avatar)
            .error(R.drawable.ic_user_portrait)
            .apply(RequestOptions.bitmapTransform(RoundedCorners(ConvertUtils.dp2px(4f))))
            .into(ivHead)
    }

    /**
     * Friend rows show a letter header, decided by setLetter against the previous row.
     */
    private fun setFriendsItem(item: Contact, position: Int, holder: ViewHolder) {
        holder.tvFavLike.visibility = View.GONE
        holder.tvFriendReq.visibility = View.GONE
        holder.tvLetter.visibility = View.VISIBLE
        holder.ivRightView.visibility = View.VISIBLE
        setFavImg(item, position, holder.ivRightView)
        setLetter(contacts, position, holder.tvLetter)
        setAvatar(item.avatar, holder.ivHead)
    }

    /**
     * Picks the filled or empty favourite icon from isFav and wires the icon's click to favClick,
     * passing the full list.
     */
    private fun setFavImg(
        item: Contact,
        position: Int,
        ivRightView: ImageView
    ) {
        if (!item.isFav) {
            ivRightView.setImageResource(R.drawable.ic_contact_fav_0)
        } else {
            ivRightView.setImageResource(R.drawable.ic_contact_fav_1)
        }
        ivRightView.setOnClickListener { v: View? ->
            if (clickListener != null) {
                clickListener?.favClick(contacts, item, position)
            }
        }
        ivRightView.visibility = View.GONE

    }

    private fun setTopItem(item: Contact, position: Int, holder: ViewHolder) {
        holder.tvFavLike.visibility = View.GONE
        holder.tvLetter.visibility = View.GONE
        holder.ivRightView.visibility = View.GONE
        Glide.with(holder.ivHead).clear(holder.ivHead)
        Glide.with(context).load(item.icon).into(holder.ivHead)
    }

    private fun setUnread(item: Contact?, position: Int, holder: ViewHolder) {
        if (position == 0) {
            val notVerifyNum: Int? = GlobalUser.getApplyNoVerifyNum()
            if (notVerifyNum != 0) {
                holder.tvFriendReq.visibility = View.VISIBLE
                holder.tvFriendReq.text = notVerifyNum.toString()
            } else {
                holder.tvFriendReq.visibility = View.GONE
            }
        } else {
            holder.tvFriendReq.visibility = View.GONE
        }
    }

    /**
     * Shows the header only on the first row or where firstLetter differs from the previous row,
     * compared case-sensitively; for example, letters A, A, B give headers at rows 0 and 2.
     * Headers group correctly only when the list is ordered by firstLetter.
     */
    private fun setLetter(contacts: MutableList<Contact>, position: Int, tvTitle: TextView) {
        if (position == 0 || !contacts[position - 1].firstLetter.equals(
                contacts[position].firstLetter,
                false
            )
        ) {
            tvTitle.visibility = View.VISIBLE
            tvTitle.text = contacts[position].firstLetter
        } else {
            tvTitle.visibility = View.GONE
        }
    }

    /**
     * A read-only view of the same backing list, not a snapshot.
     */
    val data: List<Contact>
        get() = contacts

    /**
     * Replaces the list and rebinds every row. The checked list is kept, so any contact equal to
     * one checked before stays checked.
     */
    fun setData(contacts: MutableList<Contact>) {
        this.contacts = contacts
        notifyDataSetChanged()
    }


    override fun getItemCount(): Int {
        return contacts.size
    }

    /**
     * Looks up each row view once, when the holder is created, so binding does not repeat
     * findViewById.
     */
    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val rlContent: RelativeLayout
        val tvFavLike: TextView
        val tvLetter: TextView
        val ivHead: ImageView
        val tvName: TextView
        val ivRightView: ImageView
        val tvFriendReq: TextView
        val tvFriendNum: TextView
        val cBox: CheckBox

        init {
            rlContent = view.findViewById(R.id.rlContent)
            tvFavLike = view.findViewById(R.id.tvFavLike)
            tvLetter = view.findViewById(R.id.tvLetter)
            ivHead = view.findViewById(R.id.ivHead)
            tvName = view.findViewById(R.id.tvName)
            ivRightView = view.findViewById(R.id.ivRightView)
            tvFriendReq = view.findViewById(R.id.tvFriendReq)
            tvFriendNum = view.findViewById(R.id.tvFriendNum)
            cBox = view.findViewById(R.id.cBox)

        }
    }
}
