/* Test steps (not a test) of the service, game and task jobs. */
package com.lorlara.chat

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.lorlara.chat.view.activity.user_center.MoneySteps

object AppsSteps {
    /** The row at [pos] of a list once it is laid out (the looper's clock moves on for the frames). */
    fun row(list: RecyclerView, pos: Int): View {
        list.scrollToPosition(pos)
        AccountSteps.waitFor("row $pos") {
            if (list.findViewHolderForAdapterPosition(pos) == null) {
                list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
                list.layout(0, 0, 1080, 4000)
            }
            list.findViewHolderForAdapterPosition(pos) != null
        }
        return list.findViewHolderForAdapterPosition(pos)!!.itemView
    }
}
