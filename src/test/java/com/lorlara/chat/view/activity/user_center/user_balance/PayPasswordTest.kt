/*
 * Covers the pay-password pages reached from the balance page, run through MoneySteps on a backend
 * started once for the class. PassWordSetActivity is a single page whose title and tip change with
 * each step. Filling its box with six digits is what moves it on, and the page clears the box
 * before the next step. The first test sets, changes and resets the password, checking the backend
 * account after each. The other two check the SMS-code page's failure path and the bank-card
 * variant after its countdown.
 */
package com.lorlara.chat.view.activity.user_center.user_balance

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import com.lorlara.chat.AccountSteps.waitFor
import com.lorlara.chat.R
import com.lorlara.chat.server.TestBackend
import com.lorlara.chat.view.activity.user_center.MoneySteps
import com.lorlara.chat.view.activity.user_center.MoneySteps.dialog
import com.lorlara.chat.view.activity.user_center.MoneySteps.open
import com.lorlara.chat.view.activity.user_center.MoneySteps.text
import com.lorlara.chat.view.activity.user_center.MoneySteps.toast
import com.lorlara.chat.view.dialog.MessageDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/** The 6-digit pay password set from the balance page (a different confirmation starts over), changed with the
 * old one (a wrong one is refused) and reset with an SMS code. */
@RunWith(RobolectricTestRunner::class)
class PayPasswordTest {
    companion object {
        @BeforeClass @JvmStatic fun backend() { TestBackend.start() }
    }

    /** Types six digits into the password page, once it has cleared the box for this step. */
    private fun type(page: PassWordSetActivity, pwd: String) {
        val box = page.findViewById<EditText>(R.id.etPwd)
        // Without this wait, the next six digits could land before the page has cleared the
        // previous entry and be taken for the wrong step.
        waitFor("the empty box") { box.text.isEmpty() }
        box.setText(pwd)
    }

    @Test
    fun setChangeAndResetThePayPassword() {
        val main = MoneySteps.main("13900003801", "阿密")
        val me = MoneySteps.account("13900003801")
        // start() keeps the controller so the balance screen can be paused and resumed later.
        val balanceScreen = MoneySteps.start<BalanceActivity>(MoneySteps.hub(main), R.id.lnMoney)
        val balance = balanceScreen.get()
        // no password yet: the balance page asks to set one
        waitFor("the set-password prompt") { dialog() is MessageDialog }
        // Confirming the prompt starts the password page.
        dialog()!!.findViewById<View>(R.id.tvConfirm).performClick()
        var page = open<PassWordSetActivity>(balance)
        assertEquals(page.getString(R.string.psw_set_title), text(page, R.id.tvTitle))
        type(page, "123456")
        type(page, "123450")
        // The entries 123456 and 123450 don't match, so a toast reports it and the tip asks for
        // the first entry again; the next two entries start the step over.
        assertEquals(page.getString(R.string.psw_set_reset), toast())
        assertEquals(page.getString(R.string.psw_set_verify_first), text(page, R.id.tvTip))
        type(page, "123456")
        type(page, "123456")
        waitFor("the password set") { page.isFinishing }
        assertEquals("123456", me.payPassword)

        // change it: a wrong old password is refused, the right one lets a new one in
        balanceScreen.pause().resume()
        // The change flow first asks for the old password.
        page = open(balance, R.id.cvUpdatePwd)
        type(page, "000000")
        // A wrong old password is refused with a toast, and the page stays on the old-password
        // step.
        waitFor("the refusal") { toast() == "支付密码错误" }
        assertEquals(page.getString(R.string.pws_set_input_verify), text(page, R.id.tvTip))
        type(page, "123456")
        // The right old password moves the tip on to the step for the new password, which is then
        // entered twice.
        waitFor("the next step") { text(page, R.id.tvTip) == page.getString(R.string.psw_set_verify) }
        type(page, "654321")
        type(page, "654321")
        waitFor("the password changed") { page.isFinishing }
        assertEquals("654321", me.payPassword)

        // forgotten: an SMS code to the user's phone, checked, then a new password
        val forget = open<ForgetPassWordActivity>(balance, R.id.cvForgetPwd)
        // TestBackend.start() is used here to reach the running backend, whose lastCode holds the
        // SMS code sent when the page opened.
        val server = TestBackend.start()
        waitFor("the SMS code") { server.lastCode("13900003801") != null }
        // Next stays disabled until a code is typed.
        assertFalse(forget.findViewById<View>(R.id.btnNext).isEnabled)
        forget.findViewById<EditText>(R.id.etCode).setText(server.lastCode("13900003801"))
        forget.findViewById<View>(R.id.btnNext).performClick()
        // Called without a click, open() takes the activity the forget page already started once
        // the code was checked, and the forget page itself finishes.
        page = open(forget)
        assertTrue(forget.isFinishing)
        // The same password page, now titled for the forgotten-password flow, asks only for the
        // new password, twice.
        assertEquals(page.getString(R.string.psw_set_forget), text(page, R.id.tvTitle))
        type(page, "778899")
        type(page, "778899")
        waitFor("the password reset") { page.isFinishing }
        assertEquals("778899", me.payPassword)
    }

    @Test
    fun aWrongSmsCodeShowsOnlyTheFailure() {
        val main = MoneySteps.main("13600002000", "阿错")
        val balance = open<BalanceActivity>(MoneySteps.hub(main), R.id.lnMoney)
        val forget = open<ForgetPassWordActivity>(balance, R.id.cvForgetPwd)
        waitFor("the SMS code") { TestBackend.start().lastCode("13600002000") != null }
        forget.findViewById<EditText>(R.id.etCode).setText("000000")
        forget.findViewById<View>(R.id.btnNext).performClick()
        waitFor("the refusal") { toast() == forget.getString(R.string.forget_psw_verify_fail) }
        // The success toast must never have been shown at all, not merely be absent from the
        // latest toast.
        assertFalse(ShadowToast.showedCustomToast(forget.getString(R.string.forget_psw_verify_success), R.id.tvToast))
        // The page stays open for another try.
        assertFalse(forget.isFinishing)
    }

    @Test
    fun theBankCardCodePageKeepsItsTipAfterTheCountdown() {
        val main = MoneySteps.main("13600002001", "阿卡")
        // With this extra, the page shows the bank-card tip that is checked below.
        val forget = Robolectric.buildActivity(ForgetPassWordActivity::class.java,
            Intent(main, ForgetPassWordActivity::class.java).putExtra("intent_forget_pwd_type", 4)).setup().get()
        // The countdown has started once tvPhone is gone.
        waitFor("the countdown") { forget.findViewById<View>(R.id.tvPhone).visibility == View.GONE }
        // Sixty-one seconds of main-looper time run the countdown out. After that the code button
        // reads as resend, while the bank-card tip must stay unchanged.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61))
        assertEquals(forget.getString(R.string.forget_psw_resent), text(forget, R.id.tvCode))
        assertEquals(forget.getString(R.string.forget_psw_bank_code_verify), text(forget, R.id.tvTips))
    }
}
