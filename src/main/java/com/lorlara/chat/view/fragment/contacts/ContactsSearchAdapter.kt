/*
 * Shows contact search results as rows with avatar and display name, and forwards row taps to a
 * listener. setData keeps the caller's list object itself, and removeItem and cleanData change
 * that same list. Each change then sends the matching RecyclerView notification.
 */
package com.lorlara.chat.view.fragment.contacts

import android.content.Context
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
import com.lorlara.chat.data.bean.contact.Contact

class ContactsSearchAdapter(private val context: Context) :
    RecyclerView.Adapter<ContactsSearchAdapter.ViewHolder>() {

    /**
     * Holds the same list object passed to setData, so getData and the caller share it.
     */
    private var contacts: MutableList<Contact> = mutableListOf()

    private var clickListener: OnItemClickListener? = null

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val rlContent: RelativeLayout = view.findViewById(R.id.rlContent)
        val ivHead: ImageView = view.findViewById(R.id.ivHead)


        val tvName: TextView = view.findViewById(R.id.tvName)
    }

    interface OnItemClickListener {
        fun itemClick(contact: Contact, position: Int)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val itemView =
            LayoutInflater.from(parent.context)
                .inflate(R.layout.contacts_search_item, parent, false)
        return ViewHolder(itemView)

    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = contacts[position]
        holder.tvName.text = item.displayName

        setAvatar(item.avatar,holder.ivHead)
        // The position is captured when the row is bound, so it goes stale if rows shift without a
        // rebind.
        holder.rlContent.setOnClickListener {
            clickListener?.itemClick(item, position)
        }
    }

    private fun setAvatar(avatar: String?,ivHead:ImageView) {
        // Cancels any earlier load on this recycled view, so an old avatar cannot arrive late over
        // the new one.
        Glide.with(ivHead).clear(ivHead)
        // A null avatar shows the default portrait; a failed load falls back to it too. Loaded
        // images get 8 dp rounded corners.
        if (null == avatar) {
            ivHead.setImageResource(R.drawable.ic_user_portrait)
            return
        }
        Glide.with(context)
            .load(avatar)
            .error(R.drawable.ic_user_portrait)
            .apply(RequestOptions.bitmapTransform(RoundedCorners(ConvertUtils.dp2px(8f))))
            .into(ivHead)
    }

    override fun getItemCount(): Int {
        return contacts.size
    }

    fun getData(): MutableList<Contact> {
        return contacts
    }

    fun setData(contacts: MutableList<Contact>) {
        this.contacts = contacts
        notifyDataSetChanged()
    }

    /**
     * Removes only the first contact whose account matches. It then rebinds the rows that follow
     * so their click positions stay right: with 5 rows, removing index 1 leaves 4 and rebinds the
     * range starting at 1 with 3 rows.
     */
    fun removeItem(sessionId: String) {
        for (i in contacts.indices) {
            if (contacts[i].account.equals(sessionId)) {
                contacts.removeAt(i)
                notifyItemRemoved(i)
                notifyItemRangeChanged(i, itemCount - i)
                break
            }
        }
    }

    fun cleanData() {
        contacts.clear()
        notifyDataSetChanged()
    }

    fun setItemClickListener(clickListener: OnItemClickListener) {
        this.clickListener = clickListener
    }

}
