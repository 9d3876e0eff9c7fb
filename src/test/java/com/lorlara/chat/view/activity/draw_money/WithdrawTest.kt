/*
 * Tests withdrawal to WeChat. The first test sets a balance and a pay password, then binds WeChat
 * by handing an OAuth response to `WXEntryActivity`. It checks that an amount above the balance is
 * refused on the form. It then withdraws ￥100 through the budget dialog and the pay password
 * dialog, and checks the result page, the remaining balance and the recorded withdrawal. The
 * second test checks that typing over a full selection replaces the amount rather than adding to
 * it.
 */
package com.lorlara.chat.view.activity.draw_money

import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.lorlara.chat.AccountSteps.waitFor
import com.lorlara.chat.R
import com.lorlara.chat.server.MoneyApi
import com.lorlara.chat.server.TestBackend
import com.lorlara.chat.view.activity.draw_money.wx.WithDrawWxActivity
import com.lorlara.chat.view.activity.user_center.MoneySteps
import com.lorlara.chat.view.activity.user_center.MoneySteps.dialog
import com.lorlara.chat.view.activity.user_center.MoneySteps.open
import com.lorlara.chat.view.activity.user_center.MoneySteps.text
import com.lorlara.chat.view.activity.user_center.user_balance.BalanceActivity
import com.lorlara.chat.view.dialog.ApprovePwdDialog
import com.lorlara.chat.view.dialog.with_draw.WithDrawDialog
import com.lorlara.chat.wxapi.WXEntryActivity
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import java.math.BigDecimal

/** Withdrawing to WeChat: the WeChat account bound first; more than the balance is refused; the budget, the pay
 * password, the request, the result. */
@RunWith(RobolectricTestRunner::class)
class WithdrawTest {
    companion object {
        @BeforeClass @JvmStatic fun backend() { TestBackend.start() }
    }

    @Test
    fun withdrawToWeChat() {
        val main = MoneySteps.main("13900003701", "阿提")
        // 15000 hundredths is shown as "￥150.00". The pay password is set so the password dialog
        // later accepts "112233".
        val me = MoneySteps.account("13900003701").apply { balance = BigDecimal(15000); payPassword = "112233"; isSetPayPassword = 1 }
        val balance = open<BalanceActivity>(MoneySteps.hub(main), R.id.lnMoney)
        val draw = open<WithDrawWxActivity>(balance, R.id.btTakeMoney)
        waitFor("the balance") { text(draw, R.id.tvMoney) == "当前零钱余额  ￥150.00" }

        // no WeChat bound yet: the user authorises it; WeChat answers the app with the OAuth code, which binds it
        assertEquals(View.VISIBLE, draw.findViewById<View>(R.id.gPAuthorization).visibility)
        draw.findViewById<View>(R.id.tvAuthorization).performClick()
        // The WeChat entry screen is built on its own and handed a successful auth response
        // carrying a code, which binds the account.
        Robolectric.buildActivity(WXEntryActivity::class.java).create().get()
            .onResp(SendAuth.Resp().apply { errCode = BaseResp.ErrCode.ERR_OK; code = "wx-auth-3701" })
        waitFor("the withdrawal form") { draw.findViewById<View>(R.id.gPWithDraw).visibility == View.VISIBLE }
        // The binding is checked on the server-side account record, not on the screen.
        assertEquals(1, me.isBindWx)
        draw.findViewById<EditText>(R.id.edtUserName).setText("王小明")

        // ￥180 is more than the ￥150 held: refused on the screen
        val amount = draw.findViewById<EditText>(R.id.etMoney)
        amount.setText("180")
        // The balance line is reused for the over-limit message: 180 is more than 150.
        assertEquals(draw.getString(R.string.input_amount_exceeds_limit), text(draw, R.id.tvMoney))
        // The withdraw button is disabled while the amount exceeds the balance.
        assertFalse(draw.findViewById<View>(R.id.tvWithDraw).isEnabled)

        // ￥100: the budget, the pay password, the request and its result
        amount.setText("100")
        draw.findViewById<View>(R.id.tvWithDraw).performClick()
        waitFor("the budget") { dialog() is WithDrawDialog }
        val budget = dialog()!!
        // Requested ￥100, fee ￥0.00, and ￥100 received.
        assertEquals(listOf("￥100.00", "￥0.00", "￥100.00"), listOf(R.id.tvWRMoney, R.id.tvHandlingFee, R.id.tvCurAmount).map { budget.findViewById<TextView>(it).text.toString() })
        budget.findViewById<View>(R.id.btnSubmit).performClick()
        (dialog() as ApprovePwdDialog).findViewById<EditText>(R.id.etPwd).setText("112233")
        val result = open<DrawMoneyResultActivity>(draw)
        assertEquals(listOf("￥100.00", "￥0.00", "￥100.00"), listOf(R.id.tvDMAmount, R.id.tvHandlingFee, R.id.tvCurAmount).map { text(result, it) })
        // 15000 - 10000 = 5000 left on the account.
        assertEquals(BigDecimal(5000), me.balance)
        val w = TestBackend.start().api<MoneyApi>().withdrawals.single()
        // The request records 10000 hundredths, that is ￥100, and the name typed into the form.
        assertEquals(listOf(10000L, "王小明"), listOf(w.amount, w.name))
    }

    @Test
    fun anAmountTypedOverTheSelectionReplacesIt() {
        val main = MoneySteps.main("13700000100", "阿选")
        // WeChat is marked as bound, so the form shows directly without the authorisation step.
        MoneySteps.account("13700000100").apply { balance = BigDecimal(15000); isBindWx = 1 }
        val draw = open<WithDrawWxActivity>(open<BalanceActivity>(MoneySteps.hub(main), R.id.lnMoney), R.id.btTakeMoney)
        waitFor("the withdrawal form") { draw.findViewById<View>(R.id.gPWithDraw).visibility == View.VISIBLE }

        // ￥100 typed, all of it selected and "50" typed over it: ￥50, within the ￥150 held
        val amount = draw.findViewById<EditText>(R.id.etMoney)
        amount.setText("100")
        amount.selectAll()
        // Replacing the selected range mimics typing over the selected text.
        amount.text.replace(amount.selectionStart, amount.selectionEnd, "50")
        assertEquals("50", amount.text.toString())
        // The balance line still shows the balance, so 50 was accepted. Had "50" been appended to
        // make 10050, the limit message would show instead.
        assertEquals("当前零钱余额  ￥150.00", text(draw, R.id.tvMoney))
    }
}
