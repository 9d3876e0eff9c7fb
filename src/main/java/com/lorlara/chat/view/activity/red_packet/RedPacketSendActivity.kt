/*
 * Runs the screen for sending a red packet into a one-to-one or team chat, checking the amount and
 * count as the user types and then paying through RedPacketTask. The intent sets the starting
 * mode. For team packets, tvChangeType switches between the normal and luck modes, and each switch
 * relabels the screen with initContentView and revalidates with checkInput. checkInput is the only
 * place that sets singleAmount and redPacketNum, so submit calls it right before reading them.
 * Submit runs prePay first, and only its go-ahead answer opens the pay-password dialog, whose
 * verified result triggers sendRedPacket with this activity as the callback.
 */
package com.lorlara.chat.view.activity.red_packet

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.content.Intent
import android.graphics.Typeface
import android.text.Editable
import android.text.TextWatcher
import android.view.View

import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat

import com.blankj.utilcode.util.KeyboardUtils
import com.github.anzewei.parallaxbacklayout.ParallaxHelper
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum
import com.lorlara.chat.R
import com.lorlara.chat.base.baseview.BaseHttpActivity
import com.lorlara.chat.base.callback.BaseCallBack
import com.lorlara.chat.common.utils.NumberInputFilter
import com.lorlara.chat.common.utils.ToastUtils
import com.lorlara.chat.common.utils.expand.showAnim
import com.lorlara.chat.common.utils.expand.hideAnim
import com.lorlara.chat.data.bean.chat.red_packet.RedPacketSendBean
import com.lorlara.chat.data.chat.queryLocalTeam
import com.lorlara.chat.view.activity.user_center.user_balance.PassWordSetActivity
import com.lorlara.chat.view.activity.user_center.user_balance.RechargeActivity
import com.lorlara.chat.view.dialog.MessageDialog
import com.lorlara.chat.view.dialog.PayPasswordDialog
import com.lorlara.chat.view.dialog.task.RedPacketTask
import kotlinx.android.synthetic.main.activity_send_red_packet.*

import java.math.BigDecimal
import java.math.RoundingMode
import java.text.DecimalFormat

/**
 * The activity is the click listener, the text watcher for both input fields and the callback for
 * the final send request.
 */
class RedPacketSendActivity:BaseHttpActivity(),View.OnClickListener,TextWatcher,BaseCallBack<RedPacketSendBean,String>{

    private var sessionId:String? = null
    private var sessionType:SessionTypeEnum? = null
    /**
     * Per-packet amount in yuan as last computed by checkInput; for a luck packet it is the total
     * divided by the count, rounded down to two decimals.
     */
    private var singleAmount:BigDecimal? = null
    /**
     * Per-packet bounds used by checkInput; both amount checks compare strictly, so exactly 0.01
     * and exactly 200 are accepted.
     */
    private var singleMinAmount: BigDecimal = BigDecimal.valueOf(0.01)
    private var singleMaxAmount: BigDecimal = BigDecimal.valueOf(200)
    /**
     * Count taken from the last input that got past the empty and zero checks; one-to-one chats
     * always use a count of 1.
     */
    private var redPacketNum = 1
    /**
     * True while the hide animation of tvTips runs; showTips clears it so that a hide already in
     * progress does not set the tip to GONE when it ends.
     */
    private var tipsHiding = false

    // 1单聊普通红包   2群组普通红包  3群组手气红包
    private var type = 1

    override fun needBackEvent(): Boolean = false

    override fun needBackIcon(): Boolean = true

    override fun setTitleFontStyle(): Typeface? {
        return ResourcesCompat.getFont(this,R.font.oppo_san_b)
    }

    override fun statusBarColor(): Int=R.color.main_bg

    override fun getLayoutId(): Int =R.layout.activity_send_red_packet

    override fun setTitle(): String =getString(R.string.send_red_packet_title)

    override fun initView() {
        sessionId = intent.getStringExtra("session")
        // Any session_type other than session_type_p2p, including a missing extra, is treated as a
        // team session.
        sessionType = if(this.intent.getStringExtra("session_type") == "session_type_p2p") SessionTypeEnum.P2P else SessionTypeEnum.Team
        // Team sessions start as normal packets (type 2); the luck type 3 is only reached through
        // tvChangeType.
        if(sessionType == SessionTypeEnum.Team){
            type = 2
        }
        initContentView()
        etAmount.filters = arrayOf(NumberInputFilter())
        etAmount.requestFocus()
        ParallaxHelper.disableParallaxBack(this)
    }

    /**
     * Only sets labels and visibility for the current type, so switching between types 2 and 3
     * leaves the team-count views as type 2 set them.
     */
    private fun initContentView(){
        when(type){
            // 单聊红包
            1->{
                tvAmount.text = getString(R.string.send_red_packet_money)
                lnNum.visibility=View.GONE
                tvTeamNum.visibility=View.GONE
                lnType.visibility=View.GONE
            }
            // 群组普通红包
            2->{
                tvTeamNum.text = "本群共${queryLocalTeam(sessionId)?.memberCount}人"
                tvAmount.text = getString(R.string.send_red_packet_single_amount)
                tvCurrentType.text = getString(R.string.send_red_packet_normal)
                tvChangeType.text = getString(R.string.send_red_packet_change_type_luck)
            }
            // 群组手气红包
            3->{
                tvAmount.text = getString(R.string.send_red_packet_all_amount)
                tvCurrentType.text = getString(R.string.send_red_packet_type_luck)
                tvChangeType.text = getString(R.string.send_red_packet_change_type_normal)
            }
        }
    }

    /**
     * Both text fields share one watcher, so editing either one reruns checkInput.
     */
    override fun initDate() {
        tvChangeType.setOnClickListener(this)
        btnSubmit.setOnClickListener(this)
        etAmount.addTextChangedListener(this)
        etNum.addTextChangedListener(this)
        imgLeft.setOnClickListener(this)
    }


    override fun onClick(v: View?) {
        if(v == tvChangeType){
            // Toggles between the two team modes; the amount field is a per-packet amount in type
            // 2 but a total in type 3, so validation reruns after relabeling.
            type = if(type == 2) 3 else 2
            initContentView()
            checkInput()
        }else if(v == btnSubmit) {
            if (etAmount.text.isEmpty()) {
                ToastUtils.showToast(getString(R.string.send_red_packet_input_amount))
                return
            }
            // One-to-one packets skip the count check because checkInput uses a fixed count of 1
            // for type 1.
            if (etNum.text.isEmpty() && type != 1) {
                ToastUtils.showToast(getString(R.string.send_red_packet_input_num))
                return
            }
            // Revalidating here also refreshes singleAmount and redPacketNum, which the total
            // below depends on.
            if(!checkInput()){
                return
            }

            // Total in yuan: the typed total for a luck packet, otherwise per-packet amount times
            // count; e.g. 1.5 for 4 packets gives 6.0, which the next line multiplies to 600.0
            // before prePay.
            val fenAmount =  if(type == 3) etAmount.text.trim().toString().toBigDecimal() else singleAmount?.multiply(redPacketNum.toBigDecimal())

            RedPacketTask.prePay(this,fenAmount!!.multiply(BigDecimal(100)),object :BaseCallBack<String,String>{
                override fun onSuccess(data: String) {
                    // unset_pwd leads to the set-password prompt, poor to the recharge prompt, and
                    // any other string opens the password dialog with the same hundredfold amount.
                    if(data == "unset_pwd"){
                        showSetPwdDialog()
                    }else if(data == "poor"){
                        showRechargeDialog()
                    }else{
                        showPayPwdDialog(fenAmount.multiply(BigDecimal(100)))
                    }
                }
                override fun onFail(error: String) {
                    ToastUtils.showToast(error)
                }
            })

        }else if(v == imgLeft){
            onBackPressed()
        }
    }

    override fun onBackPressed() {
        // With the keyboard open, it is hidden first and the default back handling runs 100 ms
        // later, posted through imgLeft.
        if(KeyboardUtils.isSoftInputVisible(this)){
            KeyboardUtils.hideSoftInput(etAmount)
            imgLeft.postDelayed({ super.onBackPressed() },100)
        }else{
            super.onBackPressed()
        }
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        checkInput()
    }

    override fun afterTextChanged(s: Editable?) {}

    /**
     * Returns true only when amount and count are present and within limits. Along the way it
     * updates singleAmount, redPacketNum, the total in tvAmountAll, the tip and the field colors.
     * Colors are reset to normal first and turned red only by the failing check.
     */
    fun checkInput():Boolean{
        reSetMoneyTvColor(true)
        reSetNumTvColor(true)
        val df = DecimalFormat("0.00")
        val amount = etAmount.text.trim().toString()
        val num = if(type == 1) "1" else etNum.text.trim().toString()

        // For types 1 and 2 the typed amount is already per packet, so 250 fails at once:
        // upper-limit tip, singleAmount 250, total 0.00. A luck packet's total may exceed 200
        // because it is split later.
        if (type != 3 && amount.isNotEmpty() && singleMaxAmount < amount.toBigDecimal()) {
            tvAmountAll.text = "0.00"
            singleAmount = amount.toBigDecimal()
            tvTips.text ="单个红包金额不可超过${df.format(singleMaxAmount)}元"
            showTips()
            reSetMoneyTvColor(false)
            return false
        }
        // Incomplete input, including a count of 0, fails quietly: the tip is hidden and no field
        // turns red.
        if (amount.isEmpty() || num.isEmpty() || num == "0") {
            hiddenTips()
            if (amount.isEmpty() || singleMaxAmount > amount.toBigDecimal()) {
                reSetMoneyTvColor(true)
            }
            if (num.isEmpty() || 100 > num.toInt()) {
                reSetNumTvColor(true)
            }
            return false
        }
        val realAmount = amount.toBigDecimal()
        redPacketNum = num.toInt()
        // Catches a typed amount below 0.01 before any division.
        if(singleMinAmount > realAmount || redPacketNum <=0){
            tvAmountAll.text = "0.00"
            tvTips.text = "单个红包金额不可低于${df.format(singleMinAmount)}元"
            showTips()
            reSetMoneyTvColor(false)
            return false
        }
        // Luck example: total 10 over 3 packets gives singleAmount 3.33 while the shown total
        // stays 10.00; normal example: 1.5 each for 4 packets shows 6.00.
        if (type == 3) {
            singleAmount = realAmount.divide(redPacketNum.toBigDecimal(), 2, RoundingMode.DOWN)
            tvAmountAll.text = df.format(realAmount)
        } else {
            singleAmount = realAmount
            tvAmountAll.text = df.format(singleAmount?.multiply(redPacketNum.toBigDecimal()))
        }
        // Needed again for luck packets, where the split can fall below the minimum although the
        // total passed: 0.05 over 10 packets gives 0.00.
        if (singleMinAmount > singleAmount!!) {
            tvTips.text = "单个红包金额不可低于${df.format(singleMinAmount)}元"
            showTips()
            reSetMoneyTvColor(false)
            return false
        }
        // Catches a luck share that is too large: 1000 over 4 gives 250.00 and fails, while 1000
        // over 5 gives exactly 200.00 and passes.
        if (singleMaxAmount < singleAmount!!) {
            tvTips.text = "单个红包金额不可超过${df.format(singleMaxAmount)}元"
            showTips()
            reSetMoneyTvColor(false)
            return false
        }
        // The count limit is checked last, so amount errors take priority in the tip.
        if (redPacketNum > 100) {
            tvTips.text = "一次最多可发100个红包"
            showTips()
            reSetNumTvColor(false)
            return false
        }
        reSetMoneyTvColor(true)
        reSetNumTvColor(true)
        hiddenTips()
        return true
    }

    private fun showTips(){
        // The tip only animates in when it is currently hidden or fading out, so repeated errors
        // while typing do not restart the animation.
        if(tvTips.visibility == View.GONE || tipsHiding){
            // Clearing tipsHiding makes a pending hide animation's end callback leave the tip
            // visible.
            tipsHiding = false
            tvTips.visibility = View.VISIBLE
            tvTips.showAnim(200,object : AnimatorListenerAdapter() {})
        }
    }

    private fun hiddenTips(){
        // Does nothing when the tip is already GONE, so checkInput can call it on every keystroke.
        if(tvTips.visibility ==View.VISIBLE){
            tipsHiding = true
            tvTips.hideAnim(200,object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    super.onAnimationEnd(animation)
                    // Skips hiding if showTips ran while the animation was playing.
                    if(tipsHiding){
                        tipsHiding = false
                        tvTips.visibility = View.GONE
                    }
                }
            })
        }
    }

    /**
     * true paints the amount label, field and tip black; false paints them with the EC3D3D color.
     */
    private fun reSetMoneyTvColor(normal: Boolean){
        if(normal){
            tvAmount.setTextColor(ContextCompat.getColor(this, R.color.black))
            etAmount.setTextColor(ContextCompat.getColor(this, R.color.black))
            tvMoneyTip.setTextColor(ContextCompat.getColor(this, R.color.black))
        }else{
            tvAmount.setTextColor(ContextCompat.getColor(this, R.color.EC3D3D))
            etAmount.setTextColor(ContextCompat.getColor(this, R.color.EC3D3D))
            tvMoneyTip.setTextColor(ContextCompat.getColor(this, R.color.EC3D3D))
        }
    }

    /**
     * Same coloring as reSetMoneyTvColor, applied to the count row.
     */
    private fun reSetNumTvColor(normal: Boolean){
        if(normal){
            tvNum.setTextColor(ContextCompat.getColor(this, R.color.black))
            etNum.setTextColor(ContextCompat.getColor(this, R.color.black))
            tvSingleTip.setTextColor(ContextCompat.getColor(this, R.color.black))
        }else{
            tvNum.setTextColor(ContextCompat.getColor(this, R.color.EC3D3D))
            etNum.setTextColor(ContextCompat.getColor(this, R.color.EC3D3D))
            tvSingleTip.setTextColor(ContextCompat.getColor(this, R.color.EC3D3D))
        }
    }

    fun showSetPwdDialog(){
        val dialog = MessageDialog(this)
        dialog.setDialogTitle(getString(R.string.send_red_packet_pwd_dialog_title))
        dialog.setDialogMsg(getString(R.string.send_red_packet_pwd_dialog_content))
        dialog.setConfirmText(getString(R.string.send_red_packet_pwd_dialog_ok))
        dialog.setConfirmListener{
            // Opens password setup with intent_pwd_set_type 0 without finishing this screen, so
            // the entered values remain on return.
            this.startActivity(Intent(this,PassWordSetActivity::class.java).putExtra("intent_pwd_set_type",0))
            dialog.dismiss()
        }
        dialog.show()
    }

    fun showRechargeDialog(){
        val dialog = MessageDialog(this)
        dialog.setDialogTitle(getString(R.string.send_red_packet_pwd_dialog_title))
        dialog.setDialogMsg(getString(R.string.send_red_packet_dialog_recharge_content))
        dialog.setConfirmText(getString(R.string.send_red_packet_dialog_recharge_ok))
        dialog.setConfirmListener{
            // This screen is not finished, so after recharging the user comes back to the same
            // input and must submit again to rerun prePay.
            this.startActivity(Intent(this,RechargeActivity::class.java))
            dialog.dismiss()
        }
        dialog.show()
    }

    /**
     * 红包支付
     */
    private fun showPayPwdDialog(amount:BigDecimal){
        // Receives the amount in hundredths of a yuan; focus is cleared and the keyboard hidden
        // for all three fields before the dialog shows.
        this.etAmount.clearFocus()
        this.etNum.clearFocus()
        this.etMessage.clearFocus()
        KeyboardUtils.hideSoftInput(etAmount)
        KeyboardUtils.hideSoftInput(etNum)
        KeyboardUtils.hideSoftInput(etMessage)
        val payDialog = PayPasswordDialog(this)
        payDialog.setTitle(getString(R.string.send_red_packet_title))
        // Converts back to yuan for display, e.g. 600.0 becomes 6.00.
        payDialog.setPayMoney(amount.divide(BigDecimal(100),2,RoundingMode.DOWN))
        payDialog.setCloseListener { payDialog.dismiss()}
        payDialog.setPwdVerifyListener(object :BaseCallBack<String,String>{
            override fun onSuccess(data: String) {
                // An empty blessing message is replaced by the default hint string.
                var blessingStr = etMessage.text.trim().toString()
                if(blessingStr.isEmpty())blessingStr = getString(R.string.send_red_packet_default_hint)
                // Sends the type, the hundredfold amount, redPacketNum, the blessing and the
                // dialog's verified result string; the outcome arrives in this activity's
                // onSuccess or onFail.
                RedPacketTask.sendRedPacket(this@RedPacketSendActivity,sessionId,type,amount,redPacketNum,blessingStr,data,this@RedPacketSendActivity)
                payDialog.dismiss()
            }

            override fun onFail(error: String) {
                ToastUtils.showToast(error)
            }
        })
        payDialog.show()
    }

    override fun onSuccess(data: RedPacketSendBean) {
        // A successful send closes the screen; a failure only shows a long toast and keeps the
        // input.
        finish()
    }

    override fun onFail(error: String) {
        ToastUtils.showLongToast(error)
    }

}
