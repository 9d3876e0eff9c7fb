/*
 * Binds bank card rows to a RecyclerView, showing each account name and the tail of its card
 * number. Row clicks are forwarded, with the item and its position, to a single listener. The
 * adapter edits the list it is given through removeItem, which keeps the positions already bound
 * in step with the list.
 */
package com.lorlara.chat.view.activity.draw_money

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.lorlara.chat.R
import com.lorlara.chat.data.bean.bank.UserBankListBean

class BankCardListAdapter(private val context: Context, private val list: MutableList<UserBankListBean.UserBankMoudel?>): RecyclerView.Adapter<BankCardListAdapter.ViewHolder>() {

    /**
     * Only one listener is held, so setting a new one replaces the old.
     */
    private var clickListener: OnItemClickListener? = null

    class ViewHolder(view: View): RecyclerView.ViewHolder(view){
        val tvName:TextView = view.findViewById(R.id.tvName)
        val tvCard:TextView = view.findViewById(R.id.tvCard)
    }

    interface OnItemClickListener{
        fun itemClick(item:UserBankListBean.UserBankMoudel, position:Int)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.bank_list_item, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // A null entry clears the row and returns early.
        val moudel = list[position]?: run {
            holder.tvName.text = ""
            holder.tvCard.text = ""
            holder.itemView.setOnClickListener(null)
            return
        }
        holder.tvName.text = moudel.accountName

        val bankNo = moudel.bankNo
        // Only the last four digits are shown, e.g. "1234567890123456" shows "3456". Shorter or
        // missing numbers clear the field.
        if (!bankNo.isNullOrEmpty() && bankNo.length >= 4) {
            holder.tvCard.text = bankNo.substring(bankNo.length - 4)
        } else {
            holder.tvCard.text = ""
        }
        
        // The callback fires on a completed click, so a scroll gesture does not select the row.
        holder.itemView.setOnClickListener {
            // position is captured when the row is bound, which is why removeItem rebinds the rows
            // that follow a removal.
            clickListener?.itemClick(moudel, position)
        }
    }

    fun setItemClickListener(clickListener: OnItemClickListener){
        this.clickListener = clickListener
    }

    override fun getItemCount(): Int {
        return list.size
    }

    /**
     * position must lie in 0 until itemCount, or removeAt throws. itemCount is read after the
     * removal. For example, with 5 rows, removing position 1 leaves 4 rows and rebinds positions 1
     * to 3, so their click lambdas receive their new positions.
     */
    fun removeItem(position:Int){
        list.removeAt(position)
        notifyItemRemoved(position)
        notifyItemRangeChanged(position, itemCount - position)
    }

}
