/*
 * Shows a non-cancelable dialog that lists dance entries in ranked order beneath theme and
 * dance-type labels. The caller passes the entries when constructing it and should set themeType
 * and danceType before the dialog is first shown, because onCreate copies them into their labels
 * only once. initRV attaches a vertical RecyclerView to an inner adapter that reads the dialog's
 * own list, so the rows follow that list's order and size. Tapping confirm closes the dialog and
 * then calls any listener registered through addOnConfirmListener.
 */
package com.lorlara.chat.view.activity.square_dance.match.monthly_info

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.lorlara.chat.R
import com.lorlara.chat.common.utils.expand.getColor
import com.lorlara.chat.data.bean.square_dance.DanceCountryRaceVideoVo

class DanceMatchRankingNoticeDialog(
    context: Context, val list: List<DanceCountryRaceVideoVo>
) : Dialog(context, R.style.dialog_style) {

    private var danceMatchRankingNoticeAdapter: DanceMatchRankingNoticeAdapter? = null
    /**
     * Read only in onCreate, so a value set after the dialog has been created is not shown.
     */
    var danceType: String? = null
    var themeType: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_dance_match_ranking_notice)
        // The back key and outside taps do not close it, so the user leaves through the confirm
        // button.
        setCancelable(false)

        findViewById<TextView>(R.id.tvThemeType).text = themeType
        findViewById<TextView>(R.id.tvDanceType).text = danceType

        initRV(list)
        //初始化确定按钮
        findViewById<TextView>(R.id.tvConfirm).setOnClickListener {
            // Dismiss runs before the listener is called; with no listener set, the tap only
            // closes the dialog.
            dismiss()
            confirmListener?.onClick(it)
        }
    }

    /**
     * Holds at most one listener, and each call to addOnConfirmListener replaces the previous one.
     */
    private var confirmListener: View.OnClickListener? = null

    fun addOnConfirmListener(listener: View.OnClickListener) {
        this.confirmListener = listener
    }

    //初始化recycle
    private fun initRV(list: List<DanceCountryRaceVideoVo>) {

        val manager = LinearLayoutManager(context)
        manager.orientation = LinearLayoutManager.VERTICAL

        findViewById<RecyclerView>(R.id.rvContentList).layoutManager = manager

        danceMatchRankingNoticeAdapter = DanceMatchRankingNoticeAdapter(list)
        findViewById<RecyclerView>(R.id.rvContentList).adapter = danceMatchRankingNoticeAdapter
    }

    inner class DanceMatchRankingNoticeAdapter(
        list: List<DanceCountryRaceVideoVo>,
    ) :
        RecyclerView.Adapter<DanceMatchRankingNoticeAdapter.ViewHolder>() {

        inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
            val tvContent: TextView = view.findViewById(R.id.tvContent)
        }

        /**
         * Binds one row by choosing its stripe color from the position's parity and showing the
         * ranking and title joined by 、, so ranking 3 with title T reads 3、T.
         */
        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            // Indexes the dialog's list, the same list getItemCount measures, so every bound
            // position is in range.
            val vo = this@DanceMatchRankingNoticeDialog.list[position] ?: return

            // Positions 0, 2 and 4 get FFF1F1 and positions 1 and 3 get white. Both branches set a
            // color because a recycled holder keeps its previous background.
            if (position % 2 == 0) {
                holder.tvContent.setBackgroundColor(
                    holder.itemView.context.getColor(
                        holder.itemView.context,
                        R.color.FFF1F1
                    )
                )
            } else {
                holder.tvContent.setBackgroundColor(
                    holder.itemView.context.getColor(
                        holder.itemView.context,
                        R.color.white
                    )
                )
            }

            //选手视频名称
            holder.tvContent.text = "${vo.ranking}、${vo.videoTitle}"

        }

        override fun getItemCount(): Int {
            // An empty list gives zero rows, leaving only the labels and the confirm button.
            return this@DanceMatchRankingNoticeDialog.list.size
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.dance_match_ranking_notice_item, parent, false)
            return ViewHolder(view)
        }
    }
}
