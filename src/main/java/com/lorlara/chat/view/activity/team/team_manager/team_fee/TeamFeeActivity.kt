/*
 * Lets a team manager set membership to free or to a fee charged in beans or money, and submits
 * the result. initView reads the session id and a TeamInfoExtra JSON from the intent. initDate
 * wires the radio group, which rebuilds the option list and rewrites monthCard (10 free, 20 bean,
 * 30 money), then checks the button matching the stored monthCard. On completion the selected
 * TeamFeeBean is copied into teamInfoExtra and sent through TeamManagerTask.teamFeeChange with
 * this activity as the callback.
 */
package com.lorlara.chat.view.activity.team.team_manager.team_fee

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import com.blankj.utilcode.util.ConvertUtils
import com.netease.nim.uikit.common.ui.widget.GridSpacingItemDecoration
import com.lorlara.chat.R
import com.lorlara.chat.base.baseview.BaseHttpActivity
import com.lorlara.chat.base.callback.BaseCallBack
import com.lorlara.chat.common.utils.ToastUtils
import com.lorlara.chat.common.utils.expand.goneHide
import com.lorlara.chat.common.utils.expand.show
import com.lorlara.chat.common.utils.expand.toJsonObject
import com.lorlara.chat.data.bean.team.team_fee.TeamFeeBean
import com.lorlara.chat.data.bean.team.team_info.TeamInfoExtra
import com.lorlara.chat.data.bean.team.team_info.TeamMangerSetEvent
import com.lorlara.chat.view.activity.team.team_manager.task.manager.TeamManagerTask
import kotlinx.android.synthetic.main.activity_team_fee.*

/**
 * <p>description: 群收费管理</p>
 */
class TeamFeeActivity: BaseHttpActivity(),BaseCallBack<Any,String>{

    // Parsed from the intent, changed by the radio listener and the complete button, then sent as
    // it is. If parsing fails it stays null and every ?. write to it is skipped.
    private var teamInfoExtra : TeamInfoExtra? = null
    // Replaced each time the bean or money button is checked, and getSelectData reads whichever
    // adapter is current.
    private var feeAdapter : FeeAdapter? = null
    private var sessionId : String? = null

    override fun setTitleBgColor(): Int {
        return ContextCompat.getColor(this, R.color.main_bg)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_team_fee
    }

    override fun setTitle(): String {
        return getString(R.string.team_fee_title)
    }

    override fun initView() {
        sessionId = intent.getStringExtra("session")
        try {
            val bean = intent.getStringExtra("team_bean_intent")
            teamInfoExtra = bean?.toJsonObject(TeamInfoExtra::class.java)
        }catch (e:Exception){

        }

        // This instance is not attached to rvList, which only gets an adapter when bean or money
        // is checked.
        feeAdapter = FeeAdapter(R.layout.adapter_team_fee_item)

        rvList.layoutManager = GridLayoutManager(this,2)
        // Two columns with 15dp spacing between items.
        rvList.addItemDecoration(GridSpacingItemDecoration(2,ConvertUtils.dp2px(15f),false))
    }

    override fun initDate() {

        // This listener must be set before the monthCard check below, because checking a button in
        // code fires it and builds the first list.
        rgView.setOnCheckedChangeListener { group, checkedId ->
            when(checkedId){
                R.id.rbFree -> {
                    teamInfoExtra?.monthCard = 10
                    rvList.goneHide()
                }
                R.id.rbBean -> {
                    teamInfoExtra?.monthCard = 20
                    rvList.show()
                    // A new adapter is used each time so its feeType matches the checked button,
                    // and any selection in the previous list is dropped.
                    feeAdapter = FeeAdapter(R.layout.adapter_team_fee_item)
                    rvList.adapter = feeAdapter
                    try {
                        // The stored currency preselects its tile: with currency 100 and
                        // currencyConfig ["50","100"], the second tile starts selected.
                        feeAdapter!!.addData(getBeanData(teamInfoExtra?.currency))
                    }catch (e:Exception){

                    }

                }
                R.id.rbMoney -> {
                    teamInfoExtra?.monthCard = 30
                    rvList.show()
                    feeAdapter = FeeAdapter(R.layout.adapter_team_fee_item,FeeAdapter.MONEY_FEE_TYPE)
                    rvList.adapter = feeAdapter
                    feeAdapter!!.addData(getMoneyData(teamInfoExtra?.amount))
                }
                else -> {

                }
            }
        }

        // If monthCard is not 10, 20 or 30, or teamInfoExtra is null, no button is checked and no
        // list is built.
        when(teamInfoExtra?.monthCard){

            10 -> {
                rbFree.isChecked = true
            }

            20 -> {
                rbBean.isChecked = true
            }
            30 -> {
                rbMoney.isChecked = true
            }
        }

        // Only the amount field for the checked type is written, and the other amount keeps its
        // old value.
        btComplete.setOnClickListener {
            if(rbBean.isChecked){
                if(getSelectData() == null){
                    ToastUtils.showToast("请先选择乐豆！")
                    return@setOnClickListener
                }
                teamInfoExtra?.monthCard = 20
                teamInfoExtra?.currency = getSelectData()?.beanNum
            }else if(rbMoney.isChecked){
                if(getSelectData() == null){
                    ToastUtils.showToast("请先选择零钱！")
                    return@setOnClickListener
                }
                teamInfoExtra?.monthCard = 30
                teamInfoExtra?.amount = getSelectData()?.moneyNum
            }else{
                teamInfoExtra?.monthCard = 10
            }

            TeamManagerTask.teamFeeChange(this,teamInfoExtra,sessionId,this)
        }
    }

    // Posts TeamMangerSetEvent on eventBus, then closes the screen.
    override fun onSuccess(data: Any?) {
        eventBus.post(TeamMangerSetEvent())
        ToastUtils.showToast("修改完成！")
        finish()
    }

    override fun onFail(error: String?) {
        ToastUtils.showToast(error)
    }

    // Turns each currencyConfig string into an Int with toInt, marking only entries equal to
    // defaultNum as selected. A null defaultNum selects nothing, and a null config gives an empty
    // list.
    private fun getBeanData(defaultNum:Int?) : List<TeamFeeBean> {
        val list = mutableListOf<TeamFeeBean>()
        teamInfoExtra?.let { it ->
            if(it.currencyConfig != null){

                it.currencyConfig!!.forEach {
                    val num = it.toInt()
                    if(defaultNum == null || defaultNum != num){
                        list.add(TeamFeeBean(false,num,null))
                    }else{
                        list.add(TeamFeeBean(true,num,null))
                    }
                }
            }
        }

        return list
    }

    // Mirrors getBeanData for amountConfig, filling moneyNum instead of beanNum.
    private fun getMoneyData(defaultNum:Int?) : List<TeamFeeBean> {
        val list = mutableListOf<TeamFeeBean>()
        teamInfoExtra?.let { it ->
            if(it.amountConfig != null){

                it.amountConfig!!.forEach {
                    val num = it.toInt()
                    if(defaultNum == null || defaultNum != num){
                        list.add(TeamFeeBean(false,null,num))
                    }else{
                        list.add(TeamFeeBean(true,null,num))
                    }
                }
            }
        }

        return list
    }

    // Returns the first selected item in list order, or null when there is no adapter or nothing
    // is selected.
    fun getSelectData() : TeamFeeBean?{
        feeAdapter?.data?.forEach {
            if(it.isSelect){
                return it
            }
        }

        return null
    }

    override fun needBackIcon(): Boolean {
        return true
    }

    override fun statusBarColor(): Int {
        return R.color.main_bg
    }
}
