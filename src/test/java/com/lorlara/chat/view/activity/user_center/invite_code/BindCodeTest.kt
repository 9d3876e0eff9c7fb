/*
 * Tests the inviter-code pages against the test backend. For a user with nothing bound, the info
 * page starts the bind page by itself. The confirm helper types a code and accepts the dialog that
 * follows. Each result is checked on the backend's account record, in a toast, and on the info
 * page that the reward dialog leads back to.
 */
package com.lorlara.chat.view.activity.user_center.invite_code

import android.app.Dialog
import android.content.Intent
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.lorlara.chat.AccountSteps
import com.lorlara.chat.R
import com.lorlara.chat.server.TestBackend
import com.lorlara.chat.view.activity.friend.FriendSteps
import com.lorlara.chat.view.activity.main.MainActivity
import com.lorlara.chat.view.dialog.RewardDialog
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** The inviter code's page (no screen of the app opens it: the test starts it): an unbound user binds an
 * inviter's code; a wrong code is refused; the bound code shows. */
@RunWith(RobolectricTestRunner::class)
class BindCodeTest {
    companion object {
        @BeforeClass @JvmStatic fun backend() { TestBackend.start() }
    }

    /**
     * Every bind takes two taps: the page's confirm button, then btnSubmit on the dialog that
     * button opens.
     */
    private fun confirm(bind: BindCodeActivity, code: String) {
        bind.findViewById<EditText>(R.id.etPwd).setText(code)
        bind.findViewById<Button>(R.id.btConfirm).performClick()
        ShadowDialog.getLatestDialog().findViewById<Button>(R.id.btnSubmit).performClick()
    }

    @Test
    fun bindAnInviterCode() {
        val a = TestBackend.start().accounts
        // The inviter is created directly on the backend by logging in with a sent code, and only
        // its ivCode is used afterwards.
        val inviter = a.login("13800000441", a.sendCode("13800000441")).first
        val main = Robolectric.buildActivity(MainActivity::class.java, AccountSteps.loginNewUser("13800000440", "阿梅")).setup().get()
        val me = a.byMobile("13800000440")!!
        // nothing bound yet: the info page sends the user on to bind one
        val info = Robolectric.buildActivity(BindCodeInfoActivity::class.java, Intent(main, BindCodeInfoActivity::class.java)).setup().get()
        // The info page starts the bind page on its own when nothing is bound yet.
        val bind = FriendSteps.next<BindCodeActivity>(info)

        confirm(bind, "ZZZZZZ")
        AccountSteps.waitFor("the refusal") { ShadowToast.getLatestToast()?.view?.findViewById<TextView>(R.id.tvToast)?.text == "邀请码不存在" }
        // A refused code clears the box and leaves the account's bindCode empty.
        assertEquals("", bind.findViewById<EditText>(R.id.etPwd).text.toString())
        assertEquals("", me.bindCode)

        confirm(bind, inviter.ivCode)
        var reward: Dialog? = null
        // The latest dialog is captured inside the wait, so the very RewardDialog that satisfied
        // it is the one tapped below.
        AccountSteps.waitFor("the reward") { ShadowDialog.getLatestDialog().also { reward = it } is RewardDialog }
        assertEquals(inviter.ivCode, me.bindCode)
        // Binding gives the user 100 currency on the backend.
        assertEquals(100, me.currency)
        reward!!.findViewById<Button>(R.id.btConfirm).performClick()
        // Confirming the reward opens the info page, which then shows the code under the
        // bound-code label.
        val shown = FriendSteps.next<BindCodeInfoActivity>(bind)
        AccountSteps.waitFor("the bound code") { shown.findViewById<TextView>(R.id.tvCode).text == inviter.ivCode }
        assertEquals(shown.getString(R.string.bind_code_info_bind_code), shown.findViewById<TextView>(R.id.tvCodeType).text.toString())
    }
}
