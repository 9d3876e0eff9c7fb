/*
 * Shows two pages of the user's activities in a ViewPager2, with two tab labels kept in step with
 * the pager, a search box, and a button that opens the activity-creation web page. Searches are
 * not run here: the query is posted on eventBus as a TaskEvent typed 1 or 2, matching the type
 * given to each SelfTaskFragment. When a team id is passed, GroupPublishTask checks publishing
 * permission. If permission is granted, onSuccess shows the create button and changes the title.
 */
package com.lorlara.chat.view.activity.team.team_task

import android.content.Intent
import android.view.View
import android.view.inputmethod.EditorInfo

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2

import cn.hutool.core.codec.Base64
import cn.hutool.core.util.URLUtil

import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.KeyboardUtils
import com.lorlara.chat.R
import com.lorlara.chat.base.baseview.BaseHttpActivity
import com.lorlara.chat.base.callback.BaseCallBack
import com.lorlara.chat.common.utils.ToastUtils
import com.lorlara.chat.common.utils.animator.AnimatorUtils
import com.lorlara.chat.common.utils.expand.goneHide
import com.lorlara.chat.common.utils.expand.show
import com.lorlara.chat.common.utils.global.START_ACTIVE_URL
import com.lorlara.chat.data.bean.WebUrlDataBean
import com.lorlara.chat.data.bean.team.team_task.TaskEvent
import com.lorlara.chat.data.bean.team_time.GroupPublishPermissions
import com.lorlara.chat.view.activity.team.team_task.adapter.SelfTaskFragmentAdapter
import com.lorlara.chat.view.activity.team.team_task.fragment.SelfTaskFragment
import com.lorlara.chat.view.activity.team.team_task.task.GroupPublishTask
import com.lorlara.chat.view.activity.web.CommonWebActivity

import kotlinx.android.synthetic.main.activity_my_task.*

/**
 * 我的活动
 */
class SelfTaskActivity: BaseHttpActivity() , View.OnClickListener, BaseCallBack<GroupPublishPermissions, String> {
    // Read from the intent_team_id extra. If it is null or empty, the permission check is skipped
    // and the create button stays hidden; it is also sent to the web page, possibly as null.
    var teamId : String? = null
    override fun getLayoutId(): Int? = R.layout.activity_my_task

    override fun setTitle(): String = getString(R.string.self_task_title)

    override fun needBackIcon(): Boolean = true

    override fun statusBarColor(): Int = R.color.main_bg

    override fun initView() {
        teamId = intent.getStringExtra("intent_team_id")
        selectTab(0)
        tvJoin.setOnClickListener (this)
        tvOriginate.setOnClickListener(this)
        // ViewPager2 keeps its pages in an internal RecyclerView as its first child, and turning
        // off that child's over-scroll removes the edge glow at either end.
        if (viewpager.getChildAt(0) is RecyclerView) {
            viewpager.getChildAt(0).overScrollMode = View.OVER_SCROLL_NEVER
        }
        // Kept hidden until onSuccess confirms permission; nothing in this class hides it again
        // once shown.
        tvRight.goneHide()
        tvRight.text = "搞活动"

    }

    override fun initDate() {
        edtSearch.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH){
                startSearch()
            }
            // Returning false leaves the editor action unconsumed, so the default IME handling
            // still runs after the search.
            false
        }
        tvSearch.setOnClickListener { startSearch() }
        viewpager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {

            // position is the page at the left edge, so a swipe from page 0 to 1 keeps tab 0 lit
            // until page 1 settles, while a swipe back lights tab 0 as soon as the drag starts.
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels)
                selectTab(position)
            }
        })
        // Index 0 holds type 1 and index 1 holds type 2; startSearch relies on this order.
        viewpager.adapter = SelfTaskFragmentAdapter(
            this,
            mutableListOf<Fragment>(SelfTaskFragment.newInstance(1), SelfTaskFragment.newInstance(2))
        )
        teamId?.let {
            if (it.isNotEmpty()){
                GroupPublishTask.activityAuth(it, this@SelfTaskActivity)
            }
        }

        tvRight.setOnClickListener(this)
    }

    private fun startSearch() {
        val value = edtSearch.text.toString().trim()
        if (value.isNotEmpty()) {
            // Page 0 maps to type 1 and page 1 to type 2. A blank query only shakes the field and
            // posts nothing, and the keyboard is hidden in both cases.
            if (viewpager.currentItem == 0){
                eventBus.post(TaskEvent(value, 1))
            }else{
                eventBus.post(TaskEvent(value, 2))
            }
        }else{
            AnimatorUtils.startShakeAnimate(edtSearch)
        }
        KeyboardUtils.hideSoftInput(tvSearch)
    }

    private fun selectTab(position: Int) {
        when (position) {
            0 -> {
                tvJoin.setTextColor(resources.getColor(R.color._4A4A4A))
                viewJoin.visibility = View.VISIBLE
                tvOriginate.setTextColor(resources.getColor(R.color._919191))
                viewMyUpdate.visibility = View.GONE
            }

            1 -> {
                tvJoin.setTextColor(resources.getColor(R.color._919191))
                viewJoin.visibility = View.GONE
                tvOriginate.setTextColor(resources.getColor(R.color._4A4A4A))
                viewMyUpdate.visibility = View.VISIBLE
            }
        }
    }

    override fun onClick(v: View?) {
        if (v == tvRight){
            val json = GsonUtils.toJson(WebUrlDataBean.CreateActiveBean(teamId,null))
            // The JSON of the team id and a null second field is Base64-encoded, then URL-encoded,
            // because Base64 output can contain plus, slash and equals signs that are not safe in
            // a URL.
            val urlValue= URLUtil.encodeAll(Base64.encode(json))
            val content = START_ACTIVE_URL
            startActivity(
                Intent(this, CommonWebActivity::class.java)
                    .putExtra("web_domain", content)
                    .putExtra("web_parameter",urlValue)
                    .putExtra("is_chat_page",true)
            )
        }
        if (v == tvJoin) {
            viewpager.currentItem = 0
        }
        if (v == tvOriginate) {
            viewpager.currentItem = 1
        }
    }

    override fun onSuccess(data: GroupPublishPermissions?) {
        // UI changes happen only while isActivityEnable is true. A null result, or any isAuth
        // value other than 1, counts as no permission and leaves the button hidden.
        if (isActivityEnable){
            val isAuthStatus = if (data != null) {
                1 == data.isAuth
            } else {
                false
            }
            if (isAuthStatus){
                tvTitle.text = "活动"
                tvRight.show()
            }
        }
    }

    // A failure only shows the message; the create button stays hidden.
    override fun onFail(error: String?) {
        ToastUtils.showToast(error)
    }

}
