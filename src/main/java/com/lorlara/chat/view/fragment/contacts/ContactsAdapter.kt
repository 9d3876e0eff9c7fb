/*
 * Shows a contact list in a RecyclerView, with one extra row after the last contact that shows the
 * friend count. onBindViewHolder picks a setup method by the contact's type. Function rows show an
 * icon and a pending-request badge. Favourite and content rows show an avatar and a favourite
 * toggle, and content rows also get letter headers. Headers and divider lines come from comparing
 * firstLetter with the neighbouring contacts, so a row's look depends on the rows around it. Row
 * clicks and favourite-icon clicks go to the listener given to setItemClickListener.
 */
package com.lorlara.chat.view.fragment.contacts

import android.view.LayoutInflater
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
import com.lorlara.chat.common.utils.global.GlobalUser
import com.lorlara.chat.data.bean.contact.Contact
import com.lorlara.chat.data.bean.contact.ContactTypeEnum
import com.lorlara.chat.data.chat.getFriendsSize

class ContactsAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * The size of this list is also the position of the trailing count row. setData stores the
     * caller's list itself rather than a copy, and favClick passes this same list to the listener.
     */
    private var contacts: MutableList<Contact> =  mutableListOf<Contact>()
    private var clickListener: OnItemClickListener? = null


    companion object {
        // item type of the trailing row that shows the friend count
        const val EMPTY_VIEW = 0x1001

    }


    /**
     * The position one past the last contact is the count row. For example, with 5 contacts there
     * are 6 items, and position 5 gets EMPTY_VIEW while positions 0 to 4 get the default type 0.
     */
    override fun getItemViewType(position: Int): Int {
        return if (position == contacts.size) {
            EMPTY_VIEW
        }
        else
            super.getItemViewType(position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == EMPTY_VIEW) {
            val itemView =
                LayoutInflater.from(parent.context).inflate(R.layout.adapter_empty_item, parent, false)
            EmptyHolder(itemView)
        } else {
            val itemView =
                LayoutInflater.from(parent.context).inflate(R.layout.contacts_item, parent, false)
            ViewHolder(itemView)
        }
    }


    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder.itemViewType == EMPTY_VIEW) {
            val emptyHolder = holder as EmptyHolder
            emptyHolder.tvEmpty.visibility = View.VISIBLE
            // The count is shown only when it is positive. Otherwise the text is blank but the
            // view stays visible.
            val friendsSize: Int? = getFriendsSize()
            emptyHolder.tvEmpty.text = if (friendsSize != null && friendsSize > 0) String.format("%s位好友", getFriendsSize()) else ""
        }
        else {
            (holder as ViewHolder).apply {

                val contact = contacts[position]
                tvName.text = contact.displayName

                // For any other type, only the name and the divider line are set for this row.
                when(contact.type){
                    ContactTypeEnum.function  -> setTopItem(contact, position, this)
                    ContactTypeEnum.favLike   -> setFavLikeItem(contact, position, this)
                    ContactTypeEnum.content   -> setFriendsItem(contact, position, this)
                    else -> {}
                }
                // The divider is set for every contact type, not only for content rows.
                setLine(contacts, position, line)

                // clickListener is read when the click happens, so a listener set after binding
                // still gets the click.
                rlContent.setOnClickListener { clickListener?.itemClick(contact, position) }

            }
        }
    }

    private fun setFavLikeItem(contact: Contact, position: Int, holder: ViewHolder){
        holder.apply {
            tvFriendReq.visibility = View.GONE
            tvLetter.visibility = View.GONE

            // The favourites label appears only on the row at adapter position 2, whatever contact
            // is there.
            if(position == 2) tvFavLike.visibility = View.VISIBLE else tvFavLike.visibility = View.GONE

            setAvatar(contact.avatar, this)

            ivRightView.visibility = View.VISIBLE
            setFavImg(contact, position, ivRightView)
        }
    }

    private fun setAvatar(avatar: String?, viewHolder: ViewHolder) {
        // Clearing first stops an earlier request on a recycled view from filling it later. A null
        // avatar skips Glide and sets the default portrait directly.
        Glide.with(viewHolder.itemView.context).clear(viewHolder.ivHead)
        avatar?.let {
            Glide.with(viewHolder.itemView.context)
                .load(it)
                .error(R.drawable.ic_user_portrait)
                .apply(RequestOptions.bitmapTransform(RoundedCorners(ConvertUtils.dp2px(8f))))
                .into(viewHolder.ivHead)
        } ?: viewHolder.ivHead.setImageResource(R.drawable.ic_user_portrait)
    }

    private fun setFriendsItem(contact: Contact, position: Int, holder: ViewHolder){
        holder.tvFavLike.visibility = View.GONE
        holder.tvFriendReq.visibility = View.GONE
        holder.tvLetter.visibility = View.VISIBLE

        holder.ivRightView.visibility = View.VISIBLE
        setFavImg(contact, position, holder.ivRightView)

        // setLetter reads the previous contact, so it needs position ≥ 1.
        setLetter(contacts, position, holder.tvLetter)
        setAvatar(contact.avatar, holder)
    }

    private fun setFavImg(contact: Contact, position: Int, ivRightView: ImageView){
        if (!contact.isFav) {
            ivRightView.setImageResource(R.drawable.ic_contact_fav_0)
        }
        else ivRightView.setImageResource(R.drawable.ic_contact_fav_1)
        // The listener captures the position at bind time, which is why removeItem rebinds the
        // rows after a removal.
        ivRightView.setOnClickListener { clickListener?.favClick(contacts, contact, position) }
    }

    private fun setTopItem(contact: Contact, position: Int, holder: ViewHolder){
        holder.tvFavLike.visibility = View.GONE
        holder.tvLetter.visibility = View.GONE

        holder.ivRightView.visibility = View.GONE

        // Any earlier request on the recycled view is cleared before the icon is loaded.
        Glide.with(holder.ivHead).clear(holder.ivHead)
        Glide.with(holder.itemView.context).load(contact.icon).into(holder.ivHead)

        setUnread(contact, position, holder)
    }

    private fun setUnread(contact: Contact, position: Int, holder: ViewHolder){
        // Only the row at position 0 can show the badge. Any value other than 0 is shown as text.
        if (position == 0) {
            val applyNoVerifyNum: Int? = GlobalUser.applyNoVerifyNum
            if(applyNoVerifyNum != 0) {
                holder.tvFriendReq.visibility = View.VISIBLE
                holder.tvFriendReq.text = "" + applyNoVerifyNum
            }
            else
                holder.tvFriendReq.visibility = View.GONE
        }
        else {
            holder.tvFriendReq.visibility = View.GONE
        }

    }

    private fun setLetter(contacts: List<Contact>, position: Int, tvTitle: TextView) {
        // Position 2 always shows its letter. Later rows show it only when it differs from the
        // previous row's letter. For example, letters A, A, B at positions 2, 3, 4 show A, then
        // nothing, then B.
        if (position != 2 && contacts[position - 1].firstLetter.equals(contacts[position].firstLetter)) {
            tvTitle.visibility = View.GONE
        } else {
            tvTitle.visibility = View.VISIBLE
            tvTitle.apply { text = contacts[position].firstLetter }
        }
    }

    private fun setLine(contacts: List<Contact>, position: Int, tvLine: View){
        // The line appears only when the next contact has the same first letter. With A, A, B, the
        // first A shows a line, while the second A and B do not. The last contact never shows one.
        if (position != contacts.size - 1 && contacts[position].firstLetter.equals(contacts[position + 1].firstLetter)) {
            tvLine.visibility = View.VISIBLE
        } else {
            tvLine.visibility = View.GONE
        }
    }

    override fun getItemCount(): Int {
        // The extra item is the count row, so an empty list still gives 1 item.
        return contacts.size + 1
    }

    fun getData(): List<Contact> {
        return contacts
    }

    fun removeItem(sessionId: String) {
        (0 until contacts.size).forEach {
            if (contacts[it].account.equals(sessionId)){
                contacts.removeAt(it)
                notifyItemRemoved(it)
                // Rows after the removed one are rebound because their click listeners captured
                // old positions and their letter headers and lines depend on neighbours. The row
                // before it is rebound too, since its line depends on its next neighbour. Example:
                // 10 contacts, remove index 3, leaving 9; this rebinds 7 rows, positions 2 to 8.
                val start = if (it > 0) it - 1 else it
                notifyItemRangeChanged(start, contacts.size - start)
                return
            }
        }
    }

    fun setData(contacts: List<Contact>) {
        // Every row is rebound, because headers, lines and captured positions may all change.
        this.contacts = contacts as MutableList<Contact>
        notifyDataSetChanged()
    }

    fun setItemClickListener(clickListener: OnItemClickListener) {
        this.clickListener = clickListener
    }

    interface OnItemClickListener {
        fun itemClick(contact: Contact, position: Int)
        /**
         * favClick gets the adapter's own list together with the contact and its position at bind
         * time.
         */
        fun favClick(contacts: MutableList<Contact>, contact: Contact, position: Int)
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val rlContent: RelativeLayout = itemView.findViewById(R.id.rlContent)
        val tvFavLike: TextView = itemView.findViewById(R.id.tvFavLike)
        val tvLetter: TextView = itemView.findViewById(R.id.tvLetter)
        val ivHead: ImageView = itemView.findViewById(R.id.ivHead)
        val tvName: TextView = itemView.findViewById(R.id.tvName)

        val ivRightView: ImageView = itemView.findViewById(R.id.ivRightView)
        val tvFriendReq: TextView = itemView.findViewById(R.id.tvFriendReq)

        /**
         * This id comes from the uikit module's R class, not from the app's own R.
         */
        val line: View = itemView.findViewById(com.netease.nim.uikit.R.id.line)

    }

    class EmptyHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Holds the text view of the trailing row that shows the friend count.
         */
        val tvEmpty: TextView = itemView.findViewById(R.id.tvEmpty)
    }

}
