/*
 * Shows one history record in detail, rebuilt from the JSON string that HistoryListAdapter puts
 * under "intent_bean". All views are filled once in initView. If the extra is absent or parses to
 * null, the views keep their layout defaults. The status icon and text follow the same rule as the
 * list row's status color.
 */
package com.lorlara.chat.view.activity.square_dance.history

import com.lorlara.chat.R
import com.lorlara.chat.base.baseview.BaseHttpActivity
import com.lorlara.chat.common.utils.TimeUtils
import com.lorlara.chat.common.utils.expand.formatDate
import com.lorlara.chat.common.utils.expand.toJsonObject
import com.lorlara.chat.common.utils.expand.unitW
import com.lorlara.chat.data.bean.square_dance.DancingHistoryBean
import kotlinx.android.synthetic.main.activity_history_task_info.*

class HistoryTaskInfoActivity : BaseHttpActivity() {

    private var data: DancingHistoryBean? = null
    override fun getLayoutId(): Int = R.layout.activity_history_task_info

    override fun setTitle(): String = getString(R.string.history_task_info_title)

    override fun initView() {
        val stringExtra = intent.getStringExtra("intent_bean")
        stringExtra?.let {
            data = it.toJsonObject(DancingHistoryBean::class.java)
        }
        data?.let {
            // Same rule as the list: the finished icon and text appear only for isFailure 0 and
            // isEnd 1; every other combination gets the red close icon and error text.
            if (it.isFailure == 0) {
                if (it.isEnd == 1) {
                    topLeftIv.setImageResource(R.drawable.ic_green_right)
                    tvTaskStatus.text = getString(R.string.history_task_info_task_over)
                } else {
                    topLeftIv.setImageResource(R.drawable.ic_red_close)
                    tvTaskStatus.text = getString(R.string.history_task_info_task_error)
                }
            } else {
                topLeftIv.setImageResource(R.drawable.ic_red_close)
                tvTaskStatus.text = getString(R.string.history_task_info_task_error)
            }
            tvTime.text = it.createTime.formatDate("yyyy-MM-dd HH:mm:ss")
            tvAddress.text = it.danceTeamName
            tvTaskName.text = it.title
            tvAddressInfo.text = it.address
            // activityTime is divided by 1000 before TimeUtils.formatSecond, so a stored value of
            // 90000 is passed as 90.
            tvTaskTime.text = TimeUtils.formatSecond(it.activityTime / 1000)
            // Sign-up count, dance strength and currency all go through the same unitW formatting.
            tvJoinNum.text = it.signNum.unitW()
            tvDancingNum.text = it.danceStrength.unitW()
            tvBeanSendNum.text = it.currency.unitW()
        }

    }

    // Nothing is fetched here; all shown data comes from the intent extra read in initView.
    override fun initDate() {
    }

    override fun needBackIcon(): Boolean = true

    override fun statusBarColor(): Int = R.color.main_bg
}
