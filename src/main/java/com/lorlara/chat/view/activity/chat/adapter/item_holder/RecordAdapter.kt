/*
 * Lists per-player game results in a RecyclerView, one row per UserScoresBean, showing the
 * nickname, a score and a currency count. Binding sets the row layout first and then its texts;
 * only the first row gets the first-place image and a larger top margin. Score and currency
 * strings each begin with a three-character label, and everything after it is coloured and drawn
 * at 15sp.
 */
package com.lorlara.chat.view.activity.chat.adapter.item_holder

import android.content.Context
import android.text.Spannable
import android.text.SpannableString
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ConvertUtils
import com.lorlara.chat.R
import com.lorlara.chat.data.chat.attachment.GameScoreTxtAttachment

/**
 * The context is used only to resolve span colours.
 */
class RecordAdapter(
    private val context: Context, private val list: List<GameScoreTxtAttachment.UserScoresBean>
) : RecyclerView.Adapter<RecordAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecordAdapter.ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.message_game_record_item, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: RecordAdapter.ViewHolder, position: Int) {
        val bean = list[position]
        initLayout(holder, position)
        initData(holder, bean)
    }

    /**
     * Both branches write visibility and margin, so a recycled row is reset whatever it showed
     * before; the cast requires llContent to sit inside a RelativeLayout.
     */
    private fun initLayout(holder: RecordAdapter.ViewHolder, position: Int) {
        val layoutParams = holder.llContent.layoutParams as RelativeLayout.LayoutParams
        if (position == 0) {
            holder.imgFirstPlace.visibility = View.VISIBLE
            layoutParams.topMargin = ConvertUtils.sp2px(10f)
        } else {
            holder.imgFirstPlace.visibility = View.GONE
            layoutParams.topMargin = ConvertUtils.sp2px(5f)
        }
    }

    private fun initData(
        holder: RecordAdapter.ViewHolder, item: GameScoreTxtAttachment.UserScoresBean?
    ) {
        // A null bean leaves the row's texts as previously bound.
        if (item != null) {
            holder.txtName.text = item.nickName
            setScoreData(holder, item.score)
            setLeDouData(holder, item.currency)
        }

    }

    private fun setLeDouData(holder: RecordAdapter.ViewHolder, currency: Int) {
        // The two-character label plus a space fills indices 0 to 2, so the spans run from 3 to
        // the end: currency 40 gives a 5-character string whose last two characters, 40, are
        // styled.
        val str = String.format("乐豆 %s", currency)
        val ss: Spannable = SpannableString(str)
        ss.setSpan(
            ForegroundColorSpan(ContextCompat.getColor(context, R.color._1A91FF)),
            3,
            str.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        ss.setSpan(
            AbsoluteSizeSpan(ConvertUtils.sp2px(15f)),
            3, str.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        holder.txtLeDou.text = ss
    }


    private fun setScoreData(holder: RecordAdapter.ViewHolder, score: Int) {
        // Non-negative scores get an explicit plus sign and negative ones carry their own minus,
        // so the styled part always starts at index 3: score 12 gives 6 characters with +12
        // styled, score -5 gives 5 characters with -5 styled.
        val str: String = if (score < 0) {
            "得分 "
        } else {
            "得分 +"
        }
        val ss: Spannable = SpannableString(str + score)
        ss.setSpan(
            ForegroundColorSpan(ContextCompat.getColor(context, R.color.F15A24)), 3,
            (str + score).length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        ss.setSpan(
            AbsoluteSizeSpan(ConvertUtils.sp2px(15f)),
            3, (str + score).length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        holder.txtScore.text = ss
    }

    override fun getItemCount(): Int {
        return list.size
    }

    /**
     * Looks up all row views once per inflated layout so binding does not search the view tree
     * again.
     */
    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val llContent = view.findViewById<LinearLayout>(R.id.llContent)
        val imgFirstPlace = view.findViewById<ImageView>(R.id.ivFirstPlace)
        val txtName = view.findViewById<TextView>(R.id.tvName)
        val txtScore = view.findViewById<TextView>(R.id.tvScore)
        val txtLeDou = view.findViewById<TextView>(R.id.tvLeDou)

    }

}
