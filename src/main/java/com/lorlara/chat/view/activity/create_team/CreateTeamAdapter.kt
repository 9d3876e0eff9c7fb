/*
 * Shows contacts in a list where each can be picked for a new team, grouping rows by each
 * contact's first letter. Callers pass the list through setData, and onBindViewHolder then fills
 * each row's letter header, divider, name, rounded avatar and checkbox from the Contact at that
 * position. Row clicks go to the registered OnItemClickListener with the whole list, the contact
 * and its position. The adapter never changes isSelect itself, so the checkbox only shows a new
 * state after the caller updates the contact and rebinds. getSelectData reads isSelect back to
 * collect the chosen contacts.
 */
package com.lorlara.chat.view.activity.create_team

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ConvertUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.lorlara.chat.R
import com.lorlara.chat.data.bean.contact.Contact

class CreateTeamAdapter(
  private val context: Context
) : RecyclerView.Adapter<CreateTeamAdapter.ViewHolder>(){
  /**
   * Must be set through setData before RecyclerView asks for getItemCount or binds a row, or a
   * lateinit access error is thrown.
   */
  private lateinit var contacts: List<Contact>
  
  /**
   * Calls no notify method, so the caller must refresh the list after swapping data.
   */
  fun setData(contacts: List<Contact>){
    this.contacts = contacts
  }
  
  override fun onCreateViewHolder(
    parent: ViewGroup,
    viewType: Int
  ): ViewHolder {
    return ViewHolder(
        LayoutInflater.from(parent.context)
            .inflate(
                R.layout.create_team_item,
                parent,
                false
            )
    )
  }
  
  override fun onBindViewHolder(
    holder: ViewHolder,
    position: Int
  ) {
    var contact = contacts[position]
    
    setLetter(contacts,position,holder.tvLetter)
    setLine(contacts,position,holder.line)
    
    holder.tvName.text = contact.displayName
  
    // The view's current drawable serves as the placeholder during loading, the portrait icon is
    // used if loading fails, and corners are rounded by 8dp converted to pixels.
    Glide.with(context).load(contact.avatar).placeholder(holder.ivHead.drawable).
    error(R.drawable.ic_user_portrait).apply(
        RequestOptions.bitmapTransform(RoundedCorners(ConvertUtils.dp2px(8f)))
    )
        .into(holder.ivHead)
    
    setSelect(contact,position,holder)
  }
  
  private fun setSelect(
    contact: Contact,
    position: Int,
    holder: ViewHolder
  ) {
    holder.cbSelect.isChecked = contact.isSelect
    holder.cbSelect.isEnabled = contact.isEnabled
    // Set again on every bind so the click passes the contact and position now held by this row.
    holder.itemView.setOnClickListener {
      clickListener?.itemClick(contacts,contact,position)
    }
  }
  
  // Show the letter header only on the first item of each letter group
  private fun setLetter(
    contacts: List<Contact>,
    position: Int,
    tvLetter: TextView
  ) {
    if (position == 0){
      tvLetter.visibility = View.VISIBLE
      tvLetter.text = contacts[position].firstLetter
    }else{
      // With letters A, A, B, row 1 hides its header and row 2 shows "B".
      if (contacts[position - 1].firstLetter.equals(contacts[position].firstLetter)){
        tvLetter.visibility = View.GONE
      }else{
        tvLetter.visibility = View.VISIBLE
        tvLetter.text = contacts[position].firstLetter
      }
    }
  }
  
  // Show the divider only between items of the same letter group
  private fun setLine(
    contacts: List<Contact>,
    position: Int,
    tvLine: View
  ) {
    // The last row never has a divider; with A, A, B, only row 0 shows one.
    if (position == itemCount - 1){
      tvLine.visibility = View.GONE
    }else{
      if (contacts[position].firstLetter.equals(contacts[position+1].firstLetter)){
        tvLine.visibility = View.VISIBLE
      }else{
        tvLine.visibility = View.GONE
      }
    }
  }
  
  override fun getItemCount(): Int {
    return contacts.size
  }
  
  val data @JvmName("data") get() = getData()
  fun getData():List<Contact>{
    return contacts
  }
  
  val selectData @JvmName("selectData") get() = getSelectData()
  /**
   * Returns a new list of the contacts whose isSelect is true, kept in display order.
   */
  fun getSelectData():List<Contact>{
    val list = ArrayList<Contact>()
    contacts.forEach {
      if (it.isSelect)list.add(it)
    }
    return list
  }
  
  class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    val tvLetter: TextView = view.findViewById(R.id.tvLetter)
    val ivHead: ImageView = view.findViewById(R.id.ivHead)
    val tvName: TextView = view.findViewById(R.id.tvName)
    val cbSelect: CheckBox = view.findViewById(R.id.cbSelect)
    val line: View = view.findViewById(com.netease.nim.uikit.R.id.line)
  }
  
  
  interface OnItemClickListener{
    fun itemClick(contacts:List<Contact>,contact: Contact, position: Int)
  }
  
  /**
   * While this is null, row clicks do nothing.
   */
  private var clickListener: OnItemClickListener? = null
  
  fun setItemClickListener(clickListener: OnItemClickListener){
    this.clickListener = clickListener
  }
  
}
