/*
 * Shows the user's balance in two stages: initDate shows the value cached in GlobalUser, then each
 * onResume sends BalanceTask.userInfo with this activity as the callback, and the result arrives
 * in onSuccess or onFail. onSuccess updates the frozen-withdrawal notice and the balance text,
 * writes the balance back to GlobalUser, and asks for a payment password when none is set. One
 * onClick routes the five tappable views to the bill list, recharge, withdrawal, forgot-password
 * and change-password screens.
 */
package com.lorlara.chat.view.activity.user_center.user_balance

import android.content.Intent
import android.graphics.Typeface
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.core.content.res.ResourcesCompat
import com.netease.nim.uikit.common.ui.widget.NoSpaceTextView
import com.lorlara.chat.R
import com.lorlara.chat.base.baseview.BaseHttpActivity
import com.lorlara.chat.base.callback.BaseCallBack
import com.lorlara.chat.common.utils.DecimalUtils
import com.lorlara.chat.common.utils.expand.fenToYuanByString
import com.lorlara.chat.common.utils.expand.goneHide
import com.lorlara.chat.common.utils.expand.show
import com.lorlara.chat.common.utils.global.GlobalUser
import com.lorlara.chat.data.bean.user.UserBean
import com.lorlara.chat.view.activity.draw_money.wx.WithDrawWxActivity
import com.lorlara.chat.view.activity.user_center.user_balance.task.BalanceTask
import com.lorlara.chat.view.dialog.MessageDialog

/**
 * 类的作用:用户余额
 */
class BalanceActivity : BaseHttpActivity(),View.OnClickListener,BaseCallBack<UserBean,String> {
    override fun setTitleFontStyle(): Typeface? {
        return ResourcesCompat.getFont(this,R.font.oppo_san_b)
    }
    override fun getLayoutId(): Int {
        return R.layout.activity_balance
    }
    override fun setTitle(): String {
        return getString(R.string.balance_title)
    }
    override fun initView() {
        findViewById<TextView>(R.id.tvRight).text = getString(R.string.bili_title)
        findViewById<TextView>(R.id.tvRight).setOnClickListener(this)
        findViewById<Button>(R.id.btRecharge).setOnClickListener(this)
        findViewById<Button>(R.id.btTakeMoney).setOnClickListener(this)
        findViewById<CardView>(R.id.cvForgetPwd).setOnClickListener(this)
        findViewById<CardView>(R.id.cvUpdatePwd).setOnClickListener(this)
    }
    override fun initDate() {
        // The cached value fills the screen before onResume's request returns; it passes through
        // fenToYuanByString and then DecimalUtils.format.
        findViewById<TextView>(R.id.tvBalance).text = DecimalUtils.format(GlobalUser.getUserBalance()?.fenToYuanByString())
    }
    override fun onResume() {
        super.onResume()
        // Runs on every return to this screen, for example after a recharge or a withdrawal, so
        // the balance and the frozen notice are fetched again each time.
        BalanceTask.userInfo(this,this)
    }
    override fun statusBarColor(): Int {
        return R.color.main_bg
    }
    override fun needBackIcon(): Boolean {
        return true
    }
    override fun needRightTv(): Boolean {
        return true
    }
    override fun onClick(v: View?) {
        // The clicked view is compared with fresh findViewById lookups; only the five views
        // registered in initView use this listener.
        if (v == findViewById<TextView>(R.id.tvRight)){
            //账单列表
            startActivity(Intent(this,BiliListActivity::class.java))
        }else if (v == findViewById<Button>(R.id.btRecharge)){
            //充值
            startActivity(Intent(this,RechargeActivity::class.java))
        }else if (v == findViewById<Button>(R.id.btTakeMoney)){
            //提现
            startActivity(Intent(this,WithDrawWxActivity::class.java))
        }else if (v == findViewById<CardView>(R.id.cvForgetPwd)){
            //忘记密码
            startActivity(Intent(this,ForgetPassWordActivity::class.java))
        }else if (v == findViewById<CardView>(R.id.cvUpdatePwd)){
            //修改密码
            startActivity(Intent(this,PassWordSetActivity::class.java).putExtra("intent_pwd_set_type",2))
        }
    }

    override fun onSuccess(data: UserBean?) {
        // Any nonzero frozen amount shows the pending-withdrawal notice with that amount, and zero
        // hides the notice with goneHide.
        if (data?.frozenBalance != 0){
            findViewById<NoSpaceTextView>(R.id.tvFrozenBalance).show()
            findViewById<NoSpaceTextView>(R.id.tvFrozenBalance).text = "您有 ￥${data?.frozenBalance?.fenToYuanByString()} 提现申请待审核"
        }else{
            findViewById<NoSpaceTextView>(R.id.tvFrozenBalance).goneHide()
        }

        findViewById<TextView>(R.id.tvBalance).text = DecimalUtils.format(data?.balance?.fenToYuanByString())
        // Saving the fresh balance lets initDate show it at once the next time this screen is
        // created.
        GlobalUser.setUserBalance(data?.balance)

        // Per the comment below, 0 means no payment password is set; because onSuccess runs on
        // every resume, the prompt comes back each time the user returns without setting one.
        if (data?.isSetPayPassword == 0){
            //未设置则弹窗设置
            try{
                // Any exception while building or showing the dialog is caught and ignored, so the
                // balance update above still stands.
                MessageDialog(this).apply {
                    dialogTitle = getString(R.string.send_red_packet_pwd_dialog_title)
                    dialogMsg = getString(R.string.balance_dialog_msg)
                    confirmText = getString(R.string.balance_dialog_set)
                    setConfirmListener {
                        // Type 0 opens the password screen in its set-up mode, unlike the type 2
                        // used by the change-password card.
                        startActivity(Intent(this@BalanceActivity,PassWordSetActivity::class.java).putExtra("intent_pwd_set_type",0))
                        dismiss()
                    }
                    setCancelListener {
                        // Cancelling closes the whole balance screen, not only the dialog.
                        this@BalanceActivity.finish()
                    }
                    show()
                }
            }catch (e:Exception){
            }
        }
    }
    /**
     * A failed request leaves the cached balance from initDate on screen, with no message.
     */
    override fun onFail(error: String) {

    }
}
