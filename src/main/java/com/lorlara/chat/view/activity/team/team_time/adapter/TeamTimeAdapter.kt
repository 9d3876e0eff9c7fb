/*
 * Binds a list of entries to RecyclerView rows, each showing a title, a formatted time, like and
 * comment counts shortened to "k" from 1000 up, and a grid of up to six images. Entries are
 * appended through addData and exposed through data/getData. bind reads dataList by position, then
 * getImgView inflates the grid layout matching the image count, and bind places it in the card at
 * a fixed size. Row taps and button taps both go to the shared listener with the position and its
 * entry.
 */
package com.lorlara.chat.view.activity.team.team_time.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.ConvertUtils
import com.lorlara.chat.R
import com.lorlara.chat.base.callback.adapter.BaseClickListener
import com.lorlara.chat.common.utils.expand.formatDate
import com.lorlara.chat.common.utils.expand.setBackGroundByUri
import com.lorlara.chat.common.utils.expand.splitToMutableList
import com.lorlara.chat.data.bean.team.team_time.TeamTimeInfoBean

class TeamTimeAdapter : RecyclerView.Adapter<TeamTimeAdapter.ViewHolder>() {
    /**
     * Both click handlers call it through a safe call, so taps do nothing while it is null.
     */
    var listener: BaseClickListener? = null
    /**
     * The var above already compiles to a JVM setListener, so this function is renamed on the JVM
     * to avoid a signature clash. From Kotlin, both forms set the same field.
     */
    @JvmName("listener") fun setListener(value: BaseClickListener?) { listener = value }
    private val dataList = mutableListOf<TeamTimeInfoBean>()

    /**
     * The getter would compile to getData and clash with the function below, hence the JVM rename.
     * It returns the live backing list, so edits through it change what the rows show.
     */
    val data @JvmName("data") get() = getData()
    fun getData(): MutableList<TeamTimeInfoBean> {
        return dataList
    }
    /**
     * Appends after existing entries. Null or empty input leaves the list unchanged, and no
     * adapter notify call is made here.
     */
    fun addData(data: List<TeamTimeInfoBean>?) {
        if (!data.isNullOrEmpty()) {
            dataList.addAll(data)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.team_picture_adapter_item, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return dataList.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(position)
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        /**
         * Every branch below writes each view, so a recycled holder keeps nothing from its
         * previous entry.
         */
        fun bind(position: Int) {
            val data = dataList[position]
            val taskTitleTv: TextView = itemView.findViewById(R.id.taskTitleTv)
            val timeTv: TextView = itemView.findViewById(R.id.timeTv)
            val likeNumTv: TextView = itemView.findViewById(R.id.likeNumTv)
            val commentNumTv: TextView = itemView.findViewById(R.id.commentNumTv)
            val openPicBtn: Button = itemView.findViewById(R.id.openPicBtn)
            val cvPic: CardView = itemView.findViewById(R.id.cvPic)


            taskTitleTv.text = data.activityTitle
            // A null creatTime sets null text, which a TextView shows as empty.
            timeTv.text = data.creatTime?.formatDate("yyyy·MM·dd HH:mm")
            // 数量达到 1000 时以 k 为单位显示
            if (data.likeNumber!=null){
                // Counts below 1000 are shown as they are. Otherwise the count is divided as a
                // double without rounding, e.g. 999 -> "999", 1500 -> "1.5k", 1234 -> "1.234k".
                likeNumTv.text = if ((data.likeNumber!! / 1000.0) < 1) data.likeNumber.toString() else "${data.likeNumber!! / 1000.0}k"
            }else{
                // This branch is reached only when likeNumber is null, so toString on null sets
                // the text "null".
                likeNumTv.text = data.likeNumber.toString()
            }
            if (data.commentNumber!=null){
                // Uses the same rule as likes, e.g. 2000 -> "2.0k".
                commentNumTv.text = if ((data.commentNumber / 1000.0) < 1) data.commentNumber.toString() else "${data.commentNumber / 1000.0}k"
            }else{
                commentNumTv.text = data.commentNumber.toString()
            }

            val imgStringList = data.imageUrls
            if (!imgStringList.isNullOrEmpty()){
                // The string is split with the "," separator and capped at six, e.g. eight URLs
                // show only the first six, the largest grid layout below.
                var imgList = imgStringList.splitToMutableList(",")
                if (imgList.size>6){
                    imgList = imgList.subList(0,6)
                }
                // Cleared first because holders are reused and would otherwise stack a previous
                // entry's grid.
                cvPic.removeAllViews()

                // 306 x 405 dp are converted to pixels. The grid is inflated without a parent, so
                // this addView size is what sizes it.
                val width = ConvertUtils.dp2px(306f) // 直接设置宽度
                val height = ConvertUtils.dp2px(405f)

                cvPic.addView(getImgView(imgList,itemView),width,height)
            }else{
                // Removes a grid left over from an earlier entry bound to this recycled holder.
                cvPic.removeAllViews()
            }

            // Both listeners pass the position captured at bind time and the entry currently at
            // that index.
            itemView.setOnClickListener {
                // 处理点击事件的逻辑
                listener?.onItemClick(position,dataList[position])
            }
            openPicBtn.setOnClickListener {
                listener?.onItemClick(position,dataList[position])
            }
        }
        
        /**
         * Picks a layout by image count, from 1 to 6. Each layout's ImageViews are filled in list
         * order. Any other count matches no branch and returns null.
         */
        private fun getImgView(imgList:List<String>,itemView: View):View?{
            var view: View? = null
            val inflater = LayoutInflater.from(itemView.context) // 使用 itemView 的 Context
            
            when(imgList.size){
                1->{
                    // With a null root, the layout's own root layout params are dropped and the
                    // size given by bind applies.
                    view = inflater.inflate(R.layout.team_one_picture_item, null)
                    val imgViewOne = view.findViewById<ImageView>(R.id.ivPicOne)
                    imgViewOne.setBackGroundByUri(imgList[0])
                }
                2->{
                    view = inflater.inflate(R.layout.team_two_picture_item, null)
                    val imgViewOne = view.findViewById<ImageView>(R.id.ivPicOne)
                    val imgViewTwo = view.findViewById<ImageView>(R.id.ivPicTwo)
                    imgViewOne.setBackGroundByUri(imgList[0])
                    imgViewTwo.setBackGroundByUri(imgList[1])
                }
                3->{
                    view = inflater.inflate(R.layout.team_three_picture_item, null)
                    val imgViewOne = view.findViewById<ImageView>(R.id.ivPicOne)
                    val imgViewTwo = view.findViewById<ImageView>(R.id.ivPicTwo)
                    val imgViewThree = view.findViewById<ImageView>(R.id.ivPicThree)
                    imgViewOne.setBackGroundByUri(imgList[0])
                    imgViewTwo.setBackGroundByUri(imgList[1])
                    imgViewThree.setBackGroundByUri(imgList[2])

                }
                4->{
                    view = inflater.inflate(R.layout.team_four_picture_item, null)
                    val imgViewOne = view.findViewById<ImageView>(R.id.ivPicOne)
                    val imgViewTwo = view.findViewById<ImageView>(R.id.ivPicTwo)
                    val imgViewThree = view.findViewById<ImageView>(R.id.ivPicThree)
                    val imgViewFour = view.findViewById<ImageView>(R.id.ivPicFour)

                    imgViewOne.setBackGroundByUri(imgList[0])
                    imgViewTwo.setBackGroundByUri(imgList[1])
                    imgViewThree.setBackGroundByUri(imgList[2])
                    imgViewFour.setBackGroundByUri(imgList[3])
                }
                5->{
                    view = inflater.inflate(R.layout.team_five_picture_item, null)
                    val imgViewOne = view.findViewById<ImageView>(R.id.ivPicOne)
                    val imgViewTwo = view.findViewById<ImageView>(R.id.ivPicTwo)
                    val imgViewThree = view.findViewById<ImageView>(R.id.ivPicThree)
                    val imgViewFour = view.findViewById<ImageView>(R.id.ivPicFour)
                    val imgViewFive = view.findViewById<ImageView>(R.id.ivPicFive)

                    imgViewOne.setBackGroundByUri(imgList[0])
                    imgViewTwo.setBackGroundByUri(imgList[1])
                    imgViewThree.setBackGroundByUri(imgList[2])
                    imgViewFour.setBackGroundByUri(imgList[3])
                    imgViewFive.setBackGroundByUri(imgList[4])
                }
                6->{
                    view = inflater.inflate(R.layout.team_six_picture_item, null)
                    val imgViewOne = view.findViewById<ImageView>(R.id.ivPicOne)
                    val imgViewTwo = view.findViewById<ImageView>(R.id.ivPicTwo)
                    val imgViewThree = view.findViewById<ImageView>(R.id.ivPicThree)
                    val imgViewFour = view.findViewById<ImageView>(R.id.ivPicFour)
                    val imgViewFive = view.findViewById<ImageView>(R.id.ivPicFive)
                    val imgViewSix = view.findViewById<ImageView>(R.id.ivPicSix)

                    imgViewOne.setBackGroundByUri(imgList[0])
                    imgViewTwo.setBackGroundByUri(imgList[1])
                    imgViewThree.setBackGroundByUri(imgList[2])
                    imgViewFour.setBackGroundByUri(imgList[3])
                    imgViewFive.setBackGroundByUri(imgList[4])
                    imgViewSix.setBackGroundByUri(imgList[5])
                }
            }
            
            return view // 返回对应的 View
        }

    }


}
