/*
 * Hosts a square screen with two tabs, recommend and attention, each in its own frame layout;
 * tapping a tab swaps the layouts by visibility instead of replacing fragments. initDate starts a
 * follow-count request with the activity as callback and adds the recommend container once. The
 * attention fragment is added only on the first tap of its tab. The count comes back through
 * onSuccess as a MsgCountBean and drives the red badge, an AttentionRedPointEvent reaching
 * onMessageEvent repeats the request, and a failed request shows a toast.
 */
package com.lorlara.chat.view.activity.main.square

import android.content.Intent
import android.view.View

import com.lorlara.chat.R
import com.lorlara.chat.base.baseview.BaseHttpActivity
import com.lorlara.chat.base.callback.BaseCallBack
import com.lorlara.chat.common.utils.ToastUtils
import com.lorlara.chat.common.utils.expand.goneHide
import com.lorlara.chat.common.utils.expand.show
import com.lorlara.chat.data.bean.team.team_time.AttentionRedPointEvent
import com.lorlara.chat.data.bean.team_time.MsgCountBean
import com.lorlara.chat.view.activity.main.square.fragment.SquareAttentionFragment
import com.lorlara.chat.view.activity.main.square.fragment.SquareRecommendContainer
import com.lorlara.chat.view.activity.main.square.task.squareFollowCount
import kotlinx.android.synthetic.main.activity_square_activity.*

class SquareTimeActivity : BaseHttpActivity(), View.OnClickListener, BaseCallBack<Any, String> {
    private var squareAttentionFragment: SquareAttentionFragment? = null

    override fun getLayoutId() = R.layout.activity_square_activity

    override fun setTitle() = ""

    override fun statusBarColor() = R.color.FCF7F5

    override fun initView() {
        imgBack.setOnClickListener(this)

        recommendTv.setOnClickListener(this)

        attentionTv.setOnClickListener(this)

        ivSquareSearch.setOnClickListener(this)

    }

    override fun initDate() {
        squareFollowCount(this, this)

        // The add is skipped when the FragmentManager already holds a fragment in flRecommend, as
        // after the activity is recreated, so the container is not stacked twice.
        if (supportFragmentManager.findFragmentById(R.id.flRecommend) == null) {
            supportFragmentManager.beginTransaction()
                .add(R.id.flRecommend, SquareRecommendContainer())
                .commit()
        }

        flRecommend.show()
        flAttention.goneHide()
    }


    override fun onClick(v: View?) {
        if (v == ivSquareSearch) {
            startActivity(Intent(this, SquareSearchActivity::class.java))
        } else if (v == imgBack) {
            finish()
        } else if (v == recommendTv) {
            // Full alpha marks the selected tab and 0.5 the other; both layouts stay attached, so
            // each tab keeps its fragment while hidden.
            recommendTv.alpha = 1f
            attentionTv.alpha = 0.5f
            flRecommend.show()
            flAttention.goneHide()
        } else if (v == attentionTv) {
            recommendTv.alpha = 0.5f
            attentionTv.alpha = 1f
            flRecommend.goneHide()
            flAttention.show()

            // The attention page is only created the first time it is opened
            if (squareAttentionFragment == null && supportFragmentManager.findFragmentById(R.id.flAttention) == null) {
                squareAttentionFragment = SquareAttentionFragment()

                supportFragmentManager.beginTransaction()
                    .add(R.id.flAttention, squareAttentionFragment!!)
                    .commit()

            }

        }
    }

    override fun onMessageEvent(any: Any?) {
        super.onMessageEvent(any)
        if (any is AttentionRedPointEvent) {
            // Refreshes the badge through the same request as initDate, passing null where
            // initDate passes the activity.
            squareFollowCount(null, this)
        }
    }

    override fun onSuccess(data: Any) {
        // Only MsgCountBean results are handled; any other success payload is ignored.
        when (data) {
            is MsgCountBean -> {
                initAttentionRedPoint(data.followCount)
            }
        }
    }

    private fun initAttentionRedPoint(num: Int?) {
        redView?.apply {
            // A missing count or a count of 0 hides the badge. redView?. makes this a no-op when the view is
            // absent.
            visibility = if ((num ?: 0) != 0) View.VISIBLE else View.GONE
            // For example, a count of 3 shows the badge reading 3, while null leaves it gone with
            // its text set to 0.
            text = (num ?: 0).toString()
        }
    }

    override fun onFail(error: String) {
        ToastUtils.showToast(error)
    }

}
