/*
 * Shows a list of location search suggestions, marks one row as selected and lets the caller read
 * that row back. addData replaces the whole list and moves the selection back to the first entry.
 * Tapping a row moves selectPos and redraws every row. getSelectData returns the entry at
 * selectPos, or null when there is none.
 */
package com.lorlara.chat.view.activity.map.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.lorlara.chat.R
import com.tencent.lbssearch.`object`.result.SuggestionResultObject.SuggestionData

class MapAdapter :RecyclerView.Adapter<MapAdapter.MapHolder>() {
   /**
    * Holds the rows shown; only addData changes it, and always as a full replacement.
    */
   private val data= mutableListOf<SuggestionData>()
    //选中索引
    private var selectPos=0
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MapHolder {
        val inflate=LayoutInflater.from(parent.context).inflate(R.layout.adapter_map_item,parent,false)
        return MapHolder(inflate)
    }

    override fun onBindViewHolder(holder: MapHolder, position: Int) {
         holder.bind(position)
    }

    override fun getItemCount()= data.size

    inner class MapHolder(itemView: View):RecyclerView.ViewHolder(itemView){
        /**
         * The title is orange when this row is selectPos and grey otherwise; with three rows and
         * selectPos 1, row 1 is orange and rows 0 and 2 are grey.
         */
        fun bind(pos:Int)=with(itemView){

            val mData= data[pos]
            val ivHeader=findViewById<ImageView>(R.id.ivHeader)
            val tvAddressTitle=findViewById<TextView>(R.id.tvAddressTitle)
            val tvAddressDetail=findViewById<TextView>(R.id.tvAddressDetail)
            val line=findViewById<View>(R.id.bom_line)
            tvAddressTitle.text=mData.title
            tvAddressDetail.text=mData.address
            if (selectPos==pos){
                tvAddressTitle.setTextColor(ContextCompat.getColor(context,R.color.ED6A0C))
            }else{
                tvAddressTitle.setTextColor(ContextCompat.getColor(context,R.color._666666))
            }
            // The first row always gets the location icon, whichever row is selected.
            if (pos==0){
                ivHeader.setImageResource(R.drawable.ic_location)
            }else{
                ivHeader.setImageResource(R.drawable.ic_map_search_point)
            }
            // Hides the divider only under the last row, e.g. row 2 of a three-row list.
            if (pos==data.size-1){
                line.visibility=View.GONE
            }else{
                line.visibility=View.VISIBLE
            }
            setOnClickListener {
                // Reads bindingAdapterPosition at tap time rather than the pos captured at bind
                // time; tapping the row that is already selected does nothing.
                if (selectPos==bindingAdapterPosition){
                    return@setOnClickListener
                }
                //更新选择索引
                selectPos=bindingAdapterPosition
                // Both the old and the new selected rows change colour, so every row is rebound.
                notifyDataSetChanged()
            }



        }


    }
     fun addData(newData:MutableList<SuggestionData>?){
         // A null or empty list is ignored, so the previous rows and selection stay as they were.
         if (newData?.isNotEmpty()==true){
             // Moves the selection back to 0 so it points into the new list, not at an index from
             // the old one.
             selectPos=0
             data.clear()
             data.addAll(newData)
             notifyDataSetChanged()
         }
     }
    fun getSelectData():SuggestionData?{
        return try {
            // With an empty list, index 0 is out of range; the exception is caught and null is
            // returned.
            data[selectPos]
        }catch (e:Exception){
            e.printStackTrace()
            null
        }

    }
}
