/*
 * Handles the result of joining a circle. On success it may drop that circle's refusal record and
 * save the rest, then shows a toast with the outcome. Success and failure both end by calling
 * pageFinishEvent.
 */
package com.lorlara.chat.view.activity.team_time.info

import com.blankj.utilcode.util.GsonUtils
import com.lorlara.chat.R
import com.lorlara.chat.base.callback.SimpleCallBack
import com.lorlara.chat.common.utils.ToastUtils
import com.lorlara.chat.common.utils.global.GlobalUser
import com.lorlara.chat.data.bean.team.team_update.TeamInviteBean
import com.lorlara.chat.data.bean.team_time.TeamTimeJoinHotBean

/**
 * 退出热门圈子时光页时"加入圈子"的结果。加入成功后不再记录这个圈子的拒绝时间；结果提示后关闭页面。
 * @param code 1 该圈子已有拒绝记录（位于 position），2 没有记录
 */
class JoinTeamCallback(
    private val activity: TeamTimeInfoActivity,
    private val code: Int,
    private val hotLapTimeExitList: MutableList<TeamTimeJoinHotBean>,
    private val position: Int
) : SimpleCallBack<TeamInviteBean, String>() {

    override fun onSuccess(data: TeamInviteBean?) {
        // A record is removed only when the join went through (joinStatus 1), code is 1 and the
        // position is a valid index. The remaining list is then saved as JSON.
        if (data?.joinStatus == 1 && code == 1 && position in hotLapTimeExitList.indices) {
            hotLapTimeExitList.removeAt(position)
            GlobalUser.hotLapTimeExitPageTime = GsonUtils.toJson(hotLapTimeExitList)
        }
        // joinStatus 0 shows the invite text resource and 1 the success text; anything else,
        // including null data, shows the failure text.
        ToastUtils.showToast(
            when (data?.joinStatus) {
                0 -> activity.getString(R.string.team_invite_content)
                1 -> "已成功加入该圈子！"
                else -> "入圈失败！"
            }
        )
        activity.pageFinishEvent()
    }

    /**
     * The error text is shown as given, and the page then closes the same way as on success.
     */
    override fun onFail(error: String?) {
        ToastUtils.showToast(error)
        activity.pageFinishEvent()
    }
}
